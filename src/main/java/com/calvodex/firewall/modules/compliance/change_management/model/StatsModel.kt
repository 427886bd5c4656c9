/*
 * Builds change-count statistics from one flat JSON object by splitting its counters into a
 * config-change group and a rule-change group of deleted, added and modified totals. The caller's
 * time filter is kept next to them.
 */
package com.calvodex.firewall.modules.compliance.change_management.model

import com.calvodex.firewall.modules.common.filter.model.TimeFilterParamData

import org.json.JSONObject

class StatsModel(
    val configChanges: StatsItemModel,
    val ruleChanges: StatsItemModel,
    val timeFilterParamData: TimeFilterParamData
) {

    data class StatsItemModel(val deleted: Int, val added: Int, val modified: Int)

    companion object {
        /**
         * Keys with the cm_ prefix fill configChanges and the unprefixed keys fill ruleChanges. A
         * missing or non-numeric key reads as 0 through optInt, so absent counts do not make
         * parsing throw.
         */
        fun parse(jsonObject: JSONObject, timeFilterParamData: TimeFilterParamData): StatsModel {
            return StatsModel(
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
    }
}
