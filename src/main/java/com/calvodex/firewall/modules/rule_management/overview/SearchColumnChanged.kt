/*
 * Stores the chosen search column. It reloads the object details only when a search query is
 * already set, so changing the column alone costs no request.
 */
package com.calvodex.firewall.modules.rule_management.overview

import com.calvodex.firewall.modules.rule_management.RuleManagementViewModel

internal class SearchColumnChanged(private val overviewViewModel: OverviewViewModel, private val ruleManagementViewModel: RuleManagementViewModel) : (String) -> Unit {
    override fun invoke(query: String) {
        overviewViewModel.objectDetailsSearchColName.value = query
        if(overviewViewModel.objectDetailsSearchQuery!=null){ // if search query is not null, we fetch again
            fetchObjectDetails(overviewViewModel, ruleManagementViewModel)
        }
    }
}
