/*
 * Filters devices ignoring case. A null search term matches every device; otherwise the display
 * name must contain the term.
 */
package com.calvodex.firewall.modules.compliance.change_management

import com.calvodex.firewall.modules.compliance.model.ComplianceDeviceModel

internal object DeviceSearchMatcher : (String?, ComplianceDeviceModel) -> Boolean {
    override fun invoke(searchTerm: String?, device: ComplianceDeviceModel): Boolean =
        searchTerm?.let { device.displayName.contains(it, true) } != false
}
