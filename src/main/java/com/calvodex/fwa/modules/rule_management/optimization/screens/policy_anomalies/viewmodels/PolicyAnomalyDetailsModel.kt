/*
 * Holds one policy anomaly's rules and description and turns its first two rules into side-by-side
 * rows for a comparison table. parse builds the model from JSON, and getSupportedParams picks the
 * columns for a vendor or group. asComparisonTableData keeps only those columns from each rule and
 * runs every value through parseItem. getPropertiesKey gives each column's label key.
 */
package com.calvodex.fwa.modules.rule_management.optimization.screens.policy_anomalies.viewmodels

import com.calvodex.fwa.modules.rule_management.overview.CommonOverviewDetails
import com.calvodex.fwa.modules.rule_management.overview.CommonOverviewDetails.Companion.RowValue
import com.calvodex.firewall.utils.forEachJsonObject
import com.calvodex.firewall.utils.toMap
import org.json.JSONArray
import org.json.JSONObject

class PolicyAnomalyDetailsModel(val rules: List<Map<String, String>>, val description: String) {
    companion object {
        fun parse(jsonObject: JSONObject): PolicyAnomalyDetailsModel {

            // A missing description becomes an empty string, and a missing data array gives an
            // empty rule list.
            val description = jsonObject.optString("description")

            val rules = mutableListOf<Map<String, String>>()

            (jsonObject.optJSONArray("data") ?: JSONArray()).forEachJsonObject {
                rules.add(it.toMap())
            }

            return PolicyAnomalyDetailsModel(rules, description)
        }

        fun getSupportedParams(vendorName: String, isGroupSelected: Boolean): List<String> {
            // Group selection and the FortiGate, Paloalto and Firepower vendors get the
            // Application column; every other vendor gets the same columns without it.
            return if (isGroupSelected) {
                listOf("Rule", "Source", "Destination", "SrcInt", "DstInt", "Application", "Service", "Action")
            } else {
                when (vendorName) {
                    "FortiGate", "Paloalto", "Firepower" -> listOf("Rule", "Source", "Destination", "SrcInt", "DstInt", "Application", "Service", "Action")
                    "SonicWall", "SRX Log Format", "Netscreen Native", "HUAWEI" -> listOf("Rule", "Source", "Destination", "SrcInt", "DstInt", "Service", "Action")
                    else -> listOf("Rule", "Source", "Destination", "SrcInt", "DstInt", "Service", "Action")
                }
            }
        }

        fun getPropertiesKey(key: String, vendorName: String?): String {
            // SrcInt and DstInt use zone labels for vendors in CommonOverviewDetails.zoneVendors
            // and interface labels otherwise; unknown keys come back unchanged.
            return when (key) {
                "Source" -> "webclient.admin.eventlog.configrule.source"
                "Destination" -> "NFAWidget.Dst"
                "SrcInt" -> if (CommonOverviewDetails.zoneVendors.contains(vendorName)) "webclient.fwa.source.zone" else "webclient.WAN.SourceInterface"
                "DstInt" -> if (CommonOverviewDetails.zoneVendors.contains(vendorName)) "webclient.fwa.destination.zone" else "fwa.webclient.destination.interface"
                "Service" -> "fwa.rule.service"
                "Application" -> "NFAWidget.App"
                "Action" -> "webclient.admin.traps.action"
                "Rule" -> "webclient.admin.alarmesc.ruleTitle"
                else -> key
            }
        }
    }

    /**
     * Requires at least two rules, because it reads rules[0] and rules[1]; any further rules are
     * ignored.
     */
    fun asComparisonTableData(supportedParams: List<String>): List<Pair<String, Pair<List<RowValue>, List<RowValue>>>> {

        val optimizedRule1 = rules[0]
        val rule1DataItemsMap = mutableMapOf<String, String>().also {
            optimizedRule1.forEach { (key, value) ->
                if (supportedParams.contains(key)) it[key] = value
            }
        }

        val optimizedRule2 = rules[1]
        val rule2DataItemsMap = mutableMapOf<String, String>().also {
            optimizedRule2.forEach { (key, value) ->
                if (supportedParams.contains(key)) it[key] = value
            }
        }


        // Gives one entry per supported parameter in the given order, pairing rule 1's parsed
        // values with rule 2's. A column that a rule lacks shows as "-".
        return supportedParams.map { key ->

            val rule1ParsedData = mutableListOf<RowValue>().also {
                val rule1DataItem = rule1DataItemsMap[key] ?: "-"
                it.addAll(parseItem(rule1DataItem))
            }

            val rule2ParsedData = mutableListOf<RowValue>().also {
                val rule2DataItem = rule2DataItemsMap[key] ?: "-"
                it.addAll(parseItem(rule2DataItem))
            }

            return@map key to (rule1ParsedData to rule2ParsedData)
        }
    }

    private fun parseItem(input: String): List<RowValue> {
        // Empty input and "-" both give a single "-" cell. Text shaped as an <a ...>...</a>
        // element goes to CommonOverviewDetails.parseTableRowHTML with "<br>" in its list, and any
        // other text becomes one cell as it is.
        return if (input.isNotEmpty() && input != "-") {
            if (input.startsWith("<a") && input.endsWith("</a>")) {
                CommonOverviewDetails.parseTableRowHTML(input, listOf("<br>"))
            } else listOf(RowValue().also { it.text = input })
        } else listOf(RowValue().also { it.text = input.ifEmpty { "-" } })
    }
}
