/*
 * Opens the device selection bottom sheet automatically when the overview view model's flag
 * requests it and GlobalConfigs has no cached device rid. run() may be called many times, and the
 * flag limits the prompt to one showing.
 */
package com.calvodex.firewall.modules.rule_management.overview

import com.calvodex.firewall.modules.rule_management.RuleManagementViewModel
import com.calvodex.firewall.ui.common.components.fwa_page.BottomSheetHost
import com.calvodex.fwa.modules.rule_management.overview.showDevicesSelectionBottomSheet
import com.calvodex.firewall.utils.GlobalConfigs

class DevicesSelectionPrompt(
    private val overviewViewModel: OverviewViewModel,
    private val ruleManagementViewModel: RuleManagementViewModel,
    private val bottomSheetHost: BottomSheetHost,
) {
    public fun run() {
        // Ask for a device once, only when no device is cached yet
        if (overviewViewModel.showDevicesSelectionFlag.value && (GlobalConfigs.commonDeviceRidCache == null)) {
            // Clearing the flag before the sheet opens means later run() calls skip the prompt,
            // even if no device is chosen and the cache stays null.
            overviewViewModel.showDevicesSelectionFlag.value = false;
            showDevicesSelectionBottomSheet(
                ruleManagementViewModel = ruleManagementViewModel,
                bottomSheetHost = bottomSheetHost,
            );
        };
    }
}
