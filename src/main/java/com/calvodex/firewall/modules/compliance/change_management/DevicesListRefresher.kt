/*
 * Callback taking a popup-visibility flag; each call asks the view model to fetch the device list
 * again.
 */
package com.calvodex.firewall.modules.compliance.change_management

internal class DevicesListRefresher(
    private val changeManagementViewModel: ChangeManagementViewModel,
) : ((Boolean) -> Unit) {

    override fun invoke(isDeviceSelectionPopUpVisible: Boolean) {
        changeManagementViewModel.fetchDevicesList()
    }
}
