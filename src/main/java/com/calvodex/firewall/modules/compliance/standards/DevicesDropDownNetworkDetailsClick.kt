/*
 * Wraps the dropdown's network-details action so an analytics event is recorded first and the
 * supplied callback runs afterwards.
 */
package com.calvodex.firewall.modules.compliance.standards

import com.zoho.apptics.analytics.AppticsEvents
import com.zoho.apptics.analytics.ZAEvents

internal class DevicesDropDownNetworkDetailsClick(private val onNetworkDetailsClick: () -> Unit) :
    () -> Unit {
    override fun invoke() {
        AppticsEvents.addEvent(ZAEvents.FWA_COMPLIANCE_STANDARDS.NETOWRK_DETAILS_OPENED)
        onNetworkDetailsClick()
    }
}
