/*
 * Converts a JSON response into summary statistics and a filtered list of policies. Each companion
 * parser reads one array, maps every object in it to a model, and returns the result. A missing
 * array gives an empty result rather than an error. Missing keys fall back to the `optString` and
 * `optInt` defaults. The two parsers share no state and can be called in any order.
 */
package com.calvodex.firewall.modules.rule_management.overview.model

import com.calvodex.firewall.modules.rule_management.model.RuleManagementDeviceModel
import com.calvodex.firewall.utils.forEachJsonObject
import org.json.JSONObject

class SummaryModel(
    val statistics: List<Companion.StatisticsItemModel>
) {
    companion object {
        fun parseSummary(response: JSONObject): SummaryModel {
            val statistics = mutableListOf<StatisticsItemModel>()
            // The `?.` skips the loop when "statistics" is absent, so the summary holds an empty
            // list.
            response.optJSONArray("statistics")?.forEachJsonObject {
                val rbbName = it.optString("rbbName")
                val rbbOrderId = it.optString("rbbOrderId")
                val title = it.optString("title")
                val i18NTitle = it.optString("i18Ntitle")
                // The key is capitalized "Count" and, unlike the lowercase keys above, an absent
                // value yields 0.
                val count = it.optInt("Count")
                statistics.add(StatisticsItemModel(rbbName, rbbOrderId, title, i18NTitle, count))
            }
            return SummaryModel(statistics)
        }

        fun parsePolicies(response: JSONObject): List<RuleManagementDeviceModel.OverviewDetails.PolicyItemModel> {
            val policies = mutableListOf<RuleManagementDeviceModel.OverviewDetails.PolicyItemModel>()
            response.optJSONArray("policies")?.forEachJsonObject {
                val policyId = it.optString("POLICYID")
                val policyName = it.optString("POLICYNAME")
                // The entry is dropped if either its id or its name equals "All Policies", so one
                // matching field is enough to exclude it.
                val policyItem = RuleManagementDeviceModel.OverviewDetails.PolicyItemModel(policyId, policyName)
                // Skip the aggregate "All Policies" entry
                if(policyItem.id!="All Policies" && policyItem.name!="All Policies") {
                    policies.add(policyItem)
                }
            }
            return policies
        }

        data class StatisticsItemModel(
            val rbbName: String,
            val rbbOrderId: String,
            val title: String,
            val i18NTitle: String,
            val count: Int,
        )
    }
}
