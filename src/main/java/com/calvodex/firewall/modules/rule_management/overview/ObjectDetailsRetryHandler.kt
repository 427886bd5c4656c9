/*
 * Refresh callback for the error section. Whatever Boolean it receives, it calls
 * fetchObjectDetails with both view models.
 */
package com.calvodex.firewall.modules.rule_management.overview

import com.calvodex.firewall.modules.rule_management.RuleManagementViewModel

internal class ObjectDetailsRetryHandler(
    private val overviewViewModel: OverviewViewModel,
    private val ruleManagementViewModel: RuleManagementViewModel
) : Function1<Boolean, Unit> {
    override fun invoke(retry: Boolean) {
        fetchObjectDetails(overviewViewModel, ruleManagementViewModel)
    }
}
