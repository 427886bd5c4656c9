/*
 * Turns a JSON response into a list of startup/running conflict rows, each holding who made the
 * change, how many changes there were and when, kept as the strings the response gives.
 */
package com.calvodex.firewall.modules.compliance.change_management.model

import com.calvodex.firewall.utils.forEachJsonObject

import org.json.JSONObject

class StartupRunningConflictsModel(val conflicts: List<StartupRunningConflictItemModel>) {

    data class StartupRunningConflictItemModel(val changedBy: String, val totalChanges: String, val changedOn: String)

    companion object {
        fun parse(jsonObject: JSONObject): StartupRunningConflictsModel {
            val conflicts = mutableListOf<StartupRunningConflictItemModel>()
            // An absent or non-array gridData gives an empty list, and a missing field takes
            // optString's default instead of throwing.
            jsonObject.optJSONArray("gridData")?.forEachJsonObject {
                val changedBy = it.optString("Changed_By")
                val totalChanges = it.optString("Total_Changes")
                val changedOn = it.optString("Changed_On")
                conflicts.add(StartupRunningConflictItemModel(changedBy, totalChanges, changedOn))
            }
            return StartupRunningConflictsModel(conflicts)
        }
    }
}
