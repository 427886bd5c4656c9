/*
 * Serves as the page-request function for security rules pagination, forwarding each requested
 * page number to viewModel.fetchSecurityRules with the same device or group selection.
 */
package com.calvodex.firewall.modules.rule_management.overview

import com.calvodex.firewall.modules.rule_management.model.RuleManagementDeviceModel

class SecurityRulesPageCallback(private val viewModel: OverviewViewModel, private val selectedDeviceOrGroup: RuleManagementDeviceModel.DeviceParent,
                                private val isGroupSelected: Boolean): (Int)->Unit {
    override fun invoke(page: Int) {
        viewModel.fetchSecurityRules(selectedDeviceOrGroup, isGroupSelected, page)
    }
}
