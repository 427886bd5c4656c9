/*
 * Refetches the device and group lists through the rule management view model. The Boolean
 * argument is ignored, so every call triggers the same fetch.
 */
package com.calvodex.firewall.modules.rule_management.overview

import com.calvodex.firewall.modules.rule_management.RuleManagementViewModel
import com.calvodex.fwa.modules.rule_management.overview.fetchDevicesNGroups

class DevicesNGroupsRefresher(
    private val ruleManagementViewModel: RuleManagementViewModel,
) : Function1<Boolean, Unit> {
    public override operator fun invoke(selected: Boolean) {
        fetchDevicesNGroups(ruleManagementViewModel = ruleManagementViewModel);
    }
}
