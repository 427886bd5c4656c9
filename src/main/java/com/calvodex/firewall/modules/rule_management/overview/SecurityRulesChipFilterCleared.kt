/*
 * Handles clearing one of the two filter chips on the security rules overview. It logs an
 * analytics event, resets the matching filter in the overview view model and reloads the rules.
 */
package com.calvodex.firewall.modules.rule_management.overview

import com.calvodex.firewall.modules.rule_management.RuleManagementViewModel
import com.zoho.apptics.analytics.AppticsEvents
import com.zoho.apptics.analytics.ZAEvents

class SecurityRulesChipFilterCleared(
    val overviewViewModel: OverviewViewModel,
    val ruleManagementViewModel: RuleManagementViewModel
) : ((String) -> Unit) {
    override fun invoke(clickedFilter: String) {
        AppticsEvents.addEvent(ZAEvents.RULE_MANAGEMENT_OVERVIEW.CHIP_FILTER_CLEARED)
        // Only the two keys below change anything. Any other string still logs the event but
        // resets no filter and starts no fetch.
        when (clickedFilter) {
            "rules_filter" -> {
                overviewViewModel.selectedRBBFilter.value = "Total Rules"
                fetchSecurityRules(overviewViewModel, ruleManagementViewModel)
            }

            "policy_filter" -> {
                overviewViewModel.selectedPoliciesCSV.value = null
                fetchSecurityRules(overviewViewModel, ruleManagementViewModel)
            }
        }
    }
}
