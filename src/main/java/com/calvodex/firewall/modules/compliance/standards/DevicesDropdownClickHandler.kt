/*
 * Handles a tap on the devices dropdown. It records an analytics event and then opens the devices
 * bottom sheet on the given host, which works from the view model's state.
 */
package com.calvodex.firewall.modules.compliance.standards

import com.calvodex.firewall.ui.common.components.fwa_page.BottomSheetHost
import com.zoho.apptics.analytics.AppticsEvents
import com.zoho.apptics.analytics.ZAEvents

internal class DevicesDropdownClickHandler(
    private val viewModel: StandardsViewModel,
    private val bottomSheetHost: BottomSheetHost
) : () -> Unit {
    override fun invoke() {
        AppticsEvents.addEvent(ZAEvents.FWA_COMPLIANCE_STANDARDS.DEVICES_DROPDOWN_CLICKED)
        standardsScreenShowDevicesBottomSheet(viewModel, bottomSheetHost)
    }
}
