/*
 * Records the chosen search column and reloads the rules only when a search query is set. With a
 * null query it just stores the column for later searches.
 */
package com.calvodex.firewall.modules.rule_management.overview

import com.calvodex.firewall.modules.rule_management.RuleManagementViewModel

class SecurityRulesSearchColumnChanged(
    val overviewViewModel: OverviewViewModel,
    val ruleManagementViewModel: RuleManagementViewModel
): ((String)->Unit) {

   override fun invoke(colName: String) {
        overviewViewModel.securityRulesSearchColName.value = colName
        // An empty but non-null query still counts as set and triggers a fetch.
        if(overviewViewModel.securityRulesSearchQuery != null) {
            fetchSecurityRules(overviewViewModel, ruleManagementViewModel)
        }
    }
}
