/*
 * Binds a device or group selection to a page-number callback, so each requested page reloads NAT
 * rules through the overview view model.
 */
package com.calvodex.firewall.modules.rule_management.overview

import com.calvodex.firewall.modules.rule_management.model.RuleManagementDeviceModel

internal class FetchNATRulesPageCallback(
    private val model: OverviewViewModel,
    private val parent: RuleManagementDeviceModel.DeviceParent,
    private val isGroupSelected: Boolean,
) : (Int) -> Unit {
    override fun invoke(page: Int) {
        model.fetchNATRules(parent, isGroupSelected, page)
    }
}
