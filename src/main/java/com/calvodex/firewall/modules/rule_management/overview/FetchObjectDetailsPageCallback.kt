/*
 * Binds a device or group selection to a page-number callback, so each requested page reloads
 * object details through the overview view model.
 */
package com.calvodex.firewall.modules.rule_management.overview

import com.calvodex.firewall.modules.rule_management.model.RuleManagementDeviceModel

internal class FetchObjectDetailsPageCallback(
    private val model: OverviewViewModel,
    private val parent: RuleManagementDeviceModel.DeviceParent,
    private val isGroupSelected: Boolean,
) : (Int) -> Unit {
    override fun invoke(page: Int) {
        model.fetchObjectDetails(parent, isGroupSelected, page)
    }
}
