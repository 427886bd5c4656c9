/*
 * Turns a JSON response into an anomaly summary: category names and counts under policyOptGraph
 * are paired by position into an index-keyed map and summed into a total, and the three column
 * lists are read from top-level arrays.
 */
package com.calvodex.firewall.modules.rule_management.optimization.model

import com.calvodex.firewall.utils.asStringList
import org.json.JSONObject

class PolicyAnomalyOverviewModel(
    val total: Int,
    val anomaliesData: Map<Int, Pair<String, Int>>,
    val selectedColumn: List<String>,
    val allColumn: List<String>,
    val columnIndex: List<String>
) {
    companion object{
        fun parse(jsonObject: JSONObject): PolicyAnomalyOverviewModel{
            var total = 0
            val anomaliesData = mutableMapOf<Int, Pair<String, Int>>()
            val anomalyValue = jsonObject.optJSONObject("policyOptGraph")?.optJSONArray("count").asStringList()
            // Each count must parse as an Int and sit at the same position as its category; e.g.
            // categories [A, B] with counts [3, 5] give {0: A to 3, 1: B to 5} and a total of 8.
            jsonObject.optJSONObject("policyOptGraph")?.optJSONArray("Category").asStringList().forEachIndexed { index, s ->
                val v = anomalyValue[index].toInt()
                total+= v
                anomaliesData[index] = s to v
            }
            return PolicyAnomalyOverviewModel(
                total = total,
                anomaliesData = anomaliesData,
                selectedColumn = jsonObject.optJSONArray("selectedColumn").asStringList(),
                allColumn = jsonObject.optJSONArray("allColumn").asStringList(),
                columnIndex = jsonObject.optJSONArray("columnIndex").asStringList()
            )
        }
    }
}
