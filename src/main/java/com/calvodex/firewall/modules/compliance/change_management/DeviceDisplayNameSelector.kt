/*
 * Maps a compliance device to the label shown for it, which is its display name.
 */
package com.calvodex.firewall.modules.compliance.change_management

import com.calvodex.firewall.modules.compliance.model.ComplianceDeviceModel

internal object DeviceDisplayNameSelector : (ComplianceDeviceModel) -> String {
    override fun invoke(device: ComplianceDeviceModel): String = device.displayName
}
