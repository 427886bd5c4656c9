/*
 * Turns a picked DeviceParent into a selection change on the view model, passing its id and true
 * only when it is a DeviceGroup.
 */
package com.calvodex.firewall.modules.rule_management.overview

import com.calvodex.firewall.modules.rule_management.RuleManagementViewModel
import com.calvodex.firewall.modules.rule_management.model.RuleManagementDeviceModel

internal class OverviewScreenDeviceSelectionLambda(
	private val ruleManagementViewModel: RuleManagementViewModel
) : (RuleManagementDeviceModel.DeviceParent) -> Unit {
	override fun invoke(device: RuleManagementDeviceModel.DeviceParent) {
		ruleManagementViewModel.changeDeviceSelection(device.id, device is RuleManagementDeviceModel.DeviceGroup)
	}
}
