/*
 * Click handler that logs an analytics event and passes the standard's official website link to
 * the URL callback. When hasLink is false it does nothing.
 */
package com.calvodex.firewall.modules.compliance.standards

import com.calvodex.firewall.api.APIResultWrapper
import com.calvodex.firewall.modules.compliance.standards.model.StandardDetailsModel
import com.zoho.apptics.analytics.AppticsEvents
import com.zoho.apptics.analytics.ZAEvents

class VisitSiteClick(
    private val hasLink: Boolean,
    private val urlClicked: (String) -> Unit,
    private val data: APIResultWrapper<StandardDetailsModel>
) : () -> Unit {
    override operator fun invoke() {
        if (hasLink) {
            AppticsEvents.addEvent(ZAEvents.FWA_COMPLIANCE_DETAILS.VISIT_SITE_CLICKED)
            // hasLink must only be true when data is a Success, because the link is read through a
            // cast to it.
            urlClicked((data as APIResultWrapper.Success<StandardDetailsModel>).data.officialWebsiteLink)
        }
    }
}
