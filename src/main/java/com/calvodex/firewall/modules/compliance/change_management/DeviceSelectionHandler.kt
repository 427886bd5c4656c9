/*
 * Applies a device pick by passing the device id to the view model's selection and to the global
 * device cache, then records the change as an analytics event.
 */
package com.calvodex.firewall.modules.compliance.change_management

import com.calvodex.firewall.modules.compliance.model.ComplianceDeviceModel
import com.calvodex.firewall.utils.GlobalConfigs
import com.zoho.apptics.analytics.AppticsEvents
import com.zoho.apptics.analytics.ZAEvents

internal class DeviceSelectionHandler(
    private val changeManagementViewModel: ChangeManagementViewModel
) : (ComplianceDeviceModel, String?) -> Unit {
    override fun invoke(selectedDevice: ComplianceDeviceModel, searchTerm: String?) {
        changeManagementViewModel.changeDeviceSelection(selectedDevice.id)
        GlobalConfigs.updateDeviceRidCache(selectedDevice.id)
        AppticsEvents.addEvent(ZAEvents.CHANGE_MANAGEMENT.DEVICE_CHANGED)
        // The search event is logged whenever the term is non-null, even when it is empty.
        searchTerm?.let {
            AppticsEvents.addEvent(ZAEvents.CHANGE_MANAGEMENT.DEVICES_SEARCHED)
        }
    }
}
