/*
 * Handles clicks on the device selection dropdown. As a no-argument function it first records an
 * Apptics analytics event, then opens the device selection bottom sheet on the given host.
 */
package com.calvodex.firewall.modules.rule_management.overview

import com.calvodex.firewall.modules.rule_management.RuleManagementViewModel
import com.calvodex.firewall.ui.common.components.fwa_page.BottomSheetHost
import com.calvodex.fwa.modules.rule_management.overview.showDevicesSelectionBottomSheet
import com.zoho.apptics.analytics.AppticsEvents
import com.zoho.apptics.analytics.ZAEvents

class DeviceSelectionDropdownClick(
    private val ruleManagementViewModel: RuleManagementViewModel,
    private val bottomSheetHost: BottomSheetHost,
) : Function0<Unit> {
    public override operator fun invoke() {
        // The event is recorded before the sheet opens, so every click is logged however the sheet
        // is then used.
        AppticsEvents.addEvent(ZAEvents.RULE_MANAGEMENT_OVERVIEW.DEVICE_SELECTION_DROPDOWN_CLICKED);
        showDevicesSelectionBottomSheet(
            ruleManagementViewModel = ruleManagementViewModel,
            bottomSheetHost = bottomSheetHost,
        );
    }
}
