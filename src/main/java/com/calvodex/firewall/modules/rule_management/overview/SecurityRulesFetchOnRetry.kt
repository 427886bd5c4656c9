/*
 * Callable retry action that refetches security rules using both view models it was built with.
 */
package com.calvodex.firewall.modules.rule_management.overview

import com.calvodex.firewall.modules.rule_management.RuleManagementViewModel

class SecurityRulesFetchOnRetry(
    private val overviewViewModel: OverviewViewModel,
    private val ruleManagementViewModel: RuleManagementViewModel
) : Function1<Boolean, Unit> {
    /**
     * The Boolean argument is ignored, so every call triggers the same fetch.
     */
    override fun invoke(p1: Boolean) {
        fetchSecurityRules(overviewViewModel, ruleManagementViewModel)
    }
}
