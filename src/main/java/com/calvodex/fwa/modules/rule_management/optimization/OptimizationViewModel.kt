/*
 * Loads a policy-anomaly overview for the selected device or group and exposes it as Compose
 * state. fetchPolicyAnomaliesOverview cancels any earlier request and sets the state to Loading.
 * In viewModelScope it then fills the cached overview details through cacheOverviewDetails, checks
 * a single device against them, calls the anomaly API and turns the JSON into a Success or an
 * Error. The cached details persist across fetches until onDeviceChanged clears them, so a new
 * selection needs that call first or the old details are reused.
 */
package com.calvodex.fwa.modules.rule_management.optimization

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calvodex.fwa.api.API
import com.calvodex.fwa.modules.rule_management.RuleManagementViewModel
import com.calvodex.fwa.modules.rule_management.model.RuleManagementDeviceModel
import com.calvodex.fwa.modules.rule_management.optimization.model.PolicyAnomalyOverviewModel
import com.calvodex.fwa.utils.FWAUtil
import com.calvodex.firewall.utils.application.ServerConfiguration
import com.calvodex.mes_utils.common.api.APIResultWrapper
import com.calvodex.mes_utils.common.api.APIResultWrapper.Error
import com.calvodex.mes_utils.common.api.APIResultWrapper.Success
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.json.JSONObject

class OptimizationViewModel : ViewModel() {
    /**
     * Cached per selection; null means the details have not been fetched yet, which makes the next
     * fetch load them.
     */
    private var overviewDetails: RuleManagementDeviceModel.OverviewDetails? = null

    var showDevicesSelectionFlag: MutableState<Boolean> = mutableStateOf(true)

    fun onDeviceChanged() {
        overviewDetails = null
    }

    private var activeJob: Job? = null
    val anomalyOverviewState =
        mutableStateOf<APIResultWrapper<PolicyAnomalyOverviewModel>>(APIResultWrapper.Loading())

    fun fetchPolicyAnomaliesOverview(
        selectedDeviceOrGroup: RuleManagementDeviceModel.DeviceParent,
        isGroupSelected: Boolean
    ) {
        // Cancelling the previous job keeps a slower, older request from overwriting the state for
        // a newer selection.
        activeJob?.cancel()
        anomalyOverviewState.value = APIResultWrapper.Loading()
        activeJob = viewModelScope.launch {
            val result = APIResultWrapper.makeAPICall(FWAUtil.application) {
                with(cacheOverviewDetails(selectedDeviceOrGroup, isGroupSelected)) {
                    if (this.isNotEmpty()) return@makeAPICall Error.createAPIError(this)
                }

                // The vendor and device-rule checks apply only to a single device, never to a
                // group.
                if (!isGroupSelected && selectedDeviceOrGroup is RuleManagementDeviceModel.Device) {
                    if (!overviewDetails!!.policyParsingSupportedDevices.contains(selectedDeviceOrGroup.vendorName)) {
                        return@makeAPICall Error.createAPIError("Device Not Supported")
                    }
                    // Comparing with true makes a null hasDevRule count as not configured;
                    // cacheOverviewDetails sets it on the first fetch.
                    if (selectedDeviceOrGroup.hasDevRule != true) {
                        return@makeAPICall Error.createAPIError("Device rule is not configured for the firewall.")
                    }
                }

                // isDevice is sent as null when the server build number is below 127130, and only
                // one of deviceId and groupId is non-null.
                val jsonObject = JSONObject(
                    API.getService().getPolicyAnomaliesOverview(
                        isDevice = if (ServerConfiguration.buildNumber < 127130) null else isGroupSelected,
                        deviceId = if (!isGroupSelected) selectedDeviceOrGroup.id else null,
                        groupId = if (isGroupSelected) selectedDeviceOrGroup.id else null
                    )
                )

                // The response can carry an error message, which becomes an Error instead of being
                // parsed.
                with(APIResultWrapper.fetchErrorMessageFromResponse(jsonObject)) {
                    if (this.isNotEmpty()) return@makeAPICall Error.createAPIError(this)
                }

                Success(PolicyAnomalyOverviewModel.parse(jsonObject))
            }

            // A result from a job cancelled meanwhile is discarded.
            if (isActive) {
                anomalyOverviewState.value = result
            }
        }
    }

    // Returns an error message, or an empty string when the overview details are available.
    private suspend fun cacheOverviewDetails(
        selectedDeviceOrGroup: RuleManagementDeviceModel.DeviceParent,
        isGroupSelected: Boolean
    ): String {
        // A cache hit returns at once without a network call.
        if (overviewDetails != null) return ""

        val result =
            RuleManagementViewModel.fetchOverviewDetails(isGroupSelected, selectedDeviceOrGroup.id)

        return if (result is Success) {
            overviewDetails = result.data
            // Copying the flag onto the device lets the hasDevRule check in the fetch see it.
            if (selectedDeviceOrGroup is RuleManagementDeviceModel.Device)
                selectedDeviceOrGroup.hasDevRule = result.data.hasDeviceRule
            ""
        } else if (result is Error) {
            result.message
        } else ""
    }
}
