/*
 * Turns a picked start/end date pair into a custom time filter on the view model, after logging
 * the custom-filter analytics event.
 */
package com.calvodex.firewall.modules.compliance.change_management

import com.calvodex.firewall.modules.common.filter.model.TimeFilterParamData
import com.zoho.apptics.analytics.AppticsEvents
import com.zoho.apptics.analytics.ZAEvents

internal class TimeRangeSelectionHandler(
    private val changeManagementViewModel: ChangeManagementViewModel
) : (Pair<String, String>) -> Unit {
    override fun invoke(selectedRange: Pair<String, String>) {
        AppticsEvents.addEvent(ZAEvents.CHANGE_MANAGEMENT.CUSTOM_TIME_FILTER_APPLIED)
        val timeFrameStartDate = selectedRange.first
        val timeFrameEndDate = selectedRange.second
        // A new TimeFilterParamData is built and assigned rather than the existing one being
        // mutated, so the state holds a new value.
        changeManagementViewModel.timeFilterParamData.value = TimeFilterParamData().apply {
            timeFrame = "custom"
            startDate = timeFrameStartDate
            endDate = timeFrameEndDate
        }
    }
}
