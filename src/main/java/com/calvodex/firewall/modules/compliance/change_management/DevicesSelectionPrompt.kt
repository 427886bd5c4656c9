/*
 * Opens the device selection bottom sheet when the view model's flag asks for it and no common
 * device rid is cached globally.
 */
package com.calvodex.firewall.modules.compliance.change_management

import com.calvodex.firewall.ui.common.components.fwa_page.BottomSheetHost
import com.calvodex.firewall.utils.GlobalConfigs

class DevicesSelectionPrompt(
    private val changeManagementViewModel: ChangeManagementViewModel,
    private val bottomSheetHost: BottomSheetHost,
) {

    suspend operator fun invoke() {
        if (changeManagementViewModel.showDevicesSelectionFlag.value && GlobalConfigs.commonDeviceRidCache == null) {
            // The flag is cleared before the sheet is shown, so later calls won't reopen it until
            // the flag is set again.
            changeManagementViewModel.showDevicesSelectionFlag.value = false
            showDevicesSelectionBottomSheet(changeManagementViewModel, bottomSheetHost)
        }
    }
}
