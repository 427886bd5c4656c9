/*
 * Cancel handler for the full report flow. It logs which phase was cancelled, then asks the view
 * model to cancel the download.
 */
package com.calvodex.firewall.modules.compliance.standards

import com.zoho.apptics.analytics.AppticsEvents
import com.zoho.apptics.analytics.ZAEvents
import org.json.JSONObject

class ViewFullReportCancelClick(
    private val viewModel: StandardDetailsViewModel
) : () -> Unit {
    override operator fun invoke() {
        val eventParams = JSONObject()
        // A null count becomes -1. With zero or no bytes the event reports Generating Report,
        // while a count of 512 reports Downloading Report.
        val downloadedBytes = viewModel.downloadedBytes.value ?: -1
        eventParams.put(
            "status",
            if (downloadedBytes > 0) "Downloading Report" else "Generating Report"
        )
        AppticsEvents.addEvent(
            ZAEvents.FWA_COMPLIANCE_DETAILS.VIEW_FULL_REPORT_CANCELLED,
            eventParams
        )
        viewModel.cancelDownload()
    }
}
