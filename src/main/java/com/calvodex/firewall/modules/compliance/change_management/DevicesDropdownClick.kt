/*
 * Click handler for the devices dropdown: each click first opens the device selection bottom
 * sheet, then records a DEVICES_DROPDOWN_CLICKED analytics event.
 */
package com.calvodex.firewall.modules.compliance.change_management

import com.calvodex.firewall.ui.common.components.fwa_page.BottomSheetHost
import com.zoho.apptics.analytics.AppticsEvents
import com.zoho.apptics.analytics.ZAEvents

internal class DevicesDropdownClick(
    private val changeManagementViewModel: ChangeManagementViewModel,
    private val bottomSheetHost: BottomSheetHost,
) : (() -> Unit) {

    override fun invoke() {
        showDevicesSelectionBottomSheet(changeManagementViewModel, bottomSheetHost)
        AppticsEvents.addEvent(ZAEvents.CHANGE_MANAGEMENT.DEVICES_DROPDOWN_CLICKED)
    }
}
