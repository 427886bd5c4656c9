/*
 * Click handler that logs an analytics event and then opens the network details bottom sheet. The
 * sheet receives the standard details result and the device name this handler was built with.
 */
package com.calvodex.firewall.modules.compliance.standards

import com.calvodex.firewall.api.APIResultWrapper
import com.calvodex.firewall.modules.compliance.standards.model.StandardDetailsModel
import com.calvodex.firewall.ui.common.components.fwa_page.BottomSheetHost
import com.zoho.apptics.analytics.AppticsEvents
import com.zoho.apptics.analytics.ZAEvents

class NetworkDetailsClick(
    private val bottomSheetHost: BottomSheetHost,
    private val data: APIResultWrapper<StandardDetailsModel>,
    private val deviceName: String
) : () -> Unit {
    override operator fun invoke() {
        // The event is logged on every click, whether or not the result loaded.
        AppticsEvents.addEvent(ZAEvents.FWA_COMPLIANCE_DETAILS.NETOWRK_DETAILS_OPENED)
        bottomSheetHost.showNetworkDetailsBottomSheet(data, deviceName)
    }
}
