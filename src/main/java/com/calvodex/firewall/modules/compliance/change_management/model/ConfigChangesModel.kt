/*
 * Builds the grid of configuration changes from a JSON response, with one item per object in
 * gridData, kept in grid order. parse copies each field by key, so a missing text field becomes
 * empty and a missing count becomes zero. Each item parses its Changed_On text on construction
 * with the change input format, and date and time re-format that instant on every read.
 */
package com.calvodex.firewall.modules.compliance.change_management.model

import com.calvodex.firewall.utils.forEachJsonObject

import java.util.Date

import org.json.JSONObject

class ConfigChangesModel(
    // Data List
    val configChanges: MutableList<ConfigChangeItemModel>
) {
    class ConfigChangeItemModel(

        var type: String,
        var changedBy: String,
        var changedFrom: String,
        var totalChanges: Int,
        var versionNo: String,
        var changedOn: String,
        var ruleChangeCount: Int
    ) {
        /**
         * Parsed eagerly with the pattern MMM dd, yyyy HH:mm a, so a Changed_On value that doesn't
         * match makes the constructor throw, and later assignments to changedOn don't refresh this
         * value.
         */
        val dateTime: Date = changesInputFormat.parse(changedOn)!!

        val date: String
            get() {
                return changesOutputDateFormat.format(dateTime)
            }

        val time: String
            get() {
                return changesOutputTimeFormat.format(dateTime)
            }
    }

    companion object {
        fun parse(jsonObject: JSONObject): ConfigChangesModel {
            val configChanges = mutableListOf<ConfigChangeItemModel>()

            jsonObject.optJSONArray("gridData")?.forEachJsonObject {
                val type = it.optString("Type")
                val changedBy = it.optString("Changed_By")
                val changedFrom = it.optString("Changed_From")
                val totalChanges = it.optInt("Total_Changes")
                val versionNo = it.optString("VersionNo")
                val changedOn = it.optString("Changed_On")
                val ruleChangeCount = it.optInt("ruleChangeCount")

                configChanges += ConfigChangeItemModel(
                    type,
                    changedBy,
                    changedFrom,
                    totalChanges,
                    versionNo,
                    changedOn,
                    ruleChangeCount
                )
            }

            return ConfigChangesModel(configChanges)
        }
    }
}
