package com.calvodex.firewall.modules.compliance.standards

import com.calvodex.firewall.ui.common.components.fwa_page.BottomSheetHost
import com.calvodex.firewall.utils.GlobalConfigs

// Opens the device picker once when requested and no common device is cached yet
internal fun standardsScreenDevicesSelectionCheck(
    viewModel: StandardsViewModel,
    bottomSheetHost: BottomSheetHost
) {
    if (viewModel.showDevicesSelectionFlag.value && GlobalConfigs.commonDeviceRidCache == null) {
        standardsScreenShowDevicesBottomSheet(viewModel, bottomSheetHost)
        // Clearing the flag after opening makes later calls, e.g. on recomposition, skip the sheet
        // instead of reopening it.
        viewModel.showDevicesSelectionFlag.value = false
    }
}
