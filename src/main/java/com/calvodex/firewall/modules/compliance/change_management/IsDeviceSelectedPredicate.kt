/*
 * Tells whether a device is the view model's current selection by comparing their ids.
 */
package com.calvodex.firewall.modules.compliance.change_management

import com.calvodex.firewall.modules.compliance.model.ComplianceDeviceModel

internal class IsDeviceSelectedPredicate(
    private val changeManagementViewModel: ChangeManagementViewModel
) : (ComplianceDeviceModel) -> Boolean {
    override fun invoke(device: ComplianceDeviceModel): Boolean =
        device.id == changeManagementViewModel.selectedDevice?.id
}
