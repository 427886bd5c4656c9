/*
 * Turns a device or device-group selection into a summary result. A single device without a
 * configured rule stops early with RULE_NOT_CONFIGURED; otherwise statistics counts are requested
 * and parsed as JSON, then the view model fetches policies. An error in the statistics response
 * takes precedence over a policy-fetch error, and only when both are empty is the summary parsed.
 */
package com.calvodex.firewall.modules.rule_management.overview

import com.calvodex.firewall.api.API
import com.calvodex.firewall.api.APIResultWrapper
import com.calvodex.firewall.api.APIResultWrapper.ErrorType
import com.calvodex.firewall.modules.rule_management.model.RuleManagementDeviceModel
import com.calvodex.firewall.modules.rule_management.overview.model.SummaryModel
import com.calvodex.firewall.utils.application.ServerConfiguration
import org.json.JSONObject

internal suspend fun fetchSummaryDataResult(
    isGroupSelected: Boolean,
    selectedDeviceOrGroup: RuleManagementDeviceModel.DeviceParent,
    model: OverviewViewModel
): APIResultWrapper<SummaryModel> {
    if (!isGroupSelected)
    {
        // A non-group selection must be a Device, or this cast throws; a null hasDevRule passes
        // this check.
        if ((selectedDeviceOrGroup as RuleManagementDeviceModel.Device).hasDevRule == false)
        {
            return OverviewViewModel.ErrorModels.RULE_NOT_CONFIGURED
        }
    }
    
    // Each ID is sent only for its own kind of selection, and isDeviceGroup only on server builds
    // at or above this threshold. A device with no selected policies sends "all".
    val summaryDataResponse = API.service.fetchOverviewStatisticsCount(
        isDeviceGroup = isGroupSelected.takeIf { ServerConfiguration.buildNumber >= 127130 },
        deviceId = selectedDeviceOrGroup.id.takeIf { !isGroupSelected },
        deviceGroupID = selectedDeviceOrGroup.id.takeIf { isGroupSelected },
        policyId = if (isGroupSelected) null else model.selectedPoliciesCSV.value ?: "all"
    )

    val summaryDataResponseAsJSONObject = JSONObject(summaryDataResponse)
    val policiesForDeviceAPIError = model.fetchPolicies(selectedDeviceOrGroup, isGroupSelected)

    if (!isGroupSelected) {
        if (selectedDeviceOrGroup is RuleManagementDeviceModel.Device) {
            // Unlike the first check, this one also rejects a null hasDevRule.
            if (selectedDeviceOrGroup.hasDevRule != true) {
                return OverviewViewModel.ErrorModels.RULE_NOT_CONFIGURED
            }
        }
    }
    
    val errorMessage = APIResultWrapper.fetchErrorMessageFromResponse(summaryDataResponseAsJSONObject)
    
    return when {
        errorMessage.isNotEmpty() -> APIResultWrapper.Error(ErrorType.API_ERROR, errorMessage)
        policiesForDeviceAPIError.isNotEmpty() -> APIResultWrapper.Error(ErrorType.API_ERROR ,policiesForDeviceAPIError)
        else -> APIResultWrapper.Success(SummaryModel.parseSummary(summaryDataResponseAsJSONObject))
    }
}
