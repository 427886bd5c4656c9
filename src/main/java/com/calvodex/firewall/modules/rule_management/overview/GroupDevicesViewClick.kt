/*
 * Handles clicks on "view devices in the selected group". It logs an Apptics analytics event, then
 * shows the bottom sheet listing the group's devices on the given host, using the rule management
 * view model.
 */
package com.calvodex.firewall.modules.rule_management.overview

import com.calvodex.firewall.modules.rule_management.RuleManagementViewModel
import com.calvodex.firewall.ui.common.components.fwa_page.BottomSheetHost
import com.calvodex.fwa.modules.rule_management.overview.showGroupDevicesListBottomSheet
import com.zoho.apptics.analytics.AppticsEvents
import com.zoho.apptics.analytics.ZAEvents

class GroupDevicesViewClick(
    private val ruleManagementViewModel: RuleManagementViewModel,
    private val bottomSheetHost: BottomSheetHost,
) : Function0<Unit> {
    public override operator fun invoke() {
        // Logging happens first, so the event is recorded on every click, before the bottom sheet
        // appears.
        AppticsEvents.addEvent(ZAEvents.RULE_MANAGEMENT_OVERVIEW.VIEW_DEVICES_IN_SELECTED_GROUP_CLICKED);
        showGroupDevicesListBottomSheet(
            ruleManagementViewModel = ruleManagementViewModel,
            bottomSheetHost = bottomSheetHost,
        );
    }
}
