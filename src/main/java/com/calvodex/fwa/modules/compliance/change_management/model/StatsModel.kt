/*
 * Builds a stats snapshot from one JSON object: added, deleted and modified tallies for
 * configuration changes and for rule changes, kept with the time filter the caller passes in.
 */
package com.calvodex.fwa.modules.compliance.change_management.model

import com.calvodex.mes_utils.common.components.filter.TimeFilterParamData
import org.json.JSONObject

class StatsModel(
    val configChanges: StatsItemModel,
    val ruleChanges: StatsItemModel,
    val timeFilterParamData: TimeFilterParamData
) {
    companion object {
        /**
         * Config counts come from the cm_-prefixed keys and rule counts from the unprefixed ones;
         * optInt gives 0 for a missing or non-numeric key, so an empty object yields all zeros.
         */
        fun parse(jsonObject: JSONObject, timeFilterParamData: TimeFilterParamData): StatsModel =
            StatsModel(
                configChanges = StatsItemModel(
                    deleted = jsonObject.optInt("cm_deleted"),
                    added = jsonObject.optInt("cm_added"),
                    modified = jsonObject.optInt("cm_modified")
                ),
                ruleChanges = StatsItemModel(
                    deleted = jsonObject.optInt("deleted"),
                    added = jsonObject.optInt("added"),
                    modified = jsonObject.optInt("modified")
                ),
                timeFilterParamData = timeFilterParamData
            )
    }

    data class StatsItemModel(
        val deleted: Int,
        val added: Int,
        val modified: Int
    )
}
