/*
 * Applies a new security rules search query. A non-null query logs an analytics event tied to the
 * current search column, then the query is stored and the rules are refetched.
 */
package com.calvodex.firewall.modules.rule_management.overview

import com.calvodex.firewall.modules.rule_management.RuleManagementViewModel
import com.zoho.apptics.analytics.AppticsEvents
import com.zoho.apptics.analytics.ZAEvents

class SecurityRulesSearchQueryChanged(
    val overviewViewModel: OverviewViewModel,
    val ruleManagementViewModel: RuleManagementViewModel
): ((String?) -> Unit) {

    override fun invoke(query: String?) {
        // A null query clears the search without logging, but it is still stored and still
        // triggers a fetch. A column outside the three known keys logs nothing.
        query?.let {
            when(overviewViewModel.securityRulesSearchColName.value) {
                OverviewViewModel.searchRuleNumberKeyPair.first -> AppticsEvents.addEvent(ZAEvents.RULE_MANAGEMENT_OVERVIEW.SEARCH_RULE_NUMBER_ID)
                OverviewViewModel.searchDeviceNameKeyPair.first -> AppticsEvents.addEvent(ZAEvents.RULE_MANAGEMENT_OVERVIEW.SEARCH_DEVICE_NAME)
                OverviewViewModel.searchPolicyNameKeyPair.first -> AppticsEvents.addEvent(ZAEvents.RULE_MANAGEMENT_OVERVIEW.SEARCH_POLICY_NAME)
            }
        }
        overviewViewModel.securityRulesSearchQuery = query
        fetchSecurityRules(overviewViewModel,ruleManagementViewModel)
    }
}
