/*
 * Loads the policy anomaly overview for a selected device or group and exposes it as Compose
 * state. Each fetch first cancels the previous fetch and sets the state to Loading. It then makes
 * sure the overview details are cached and, for a single device, rejects unsupported vendors and
 * devices without a device rule. Finally it calls the anomalies API and publishes either the
 * parsed model or an error. The cached details stay until onDeviceChanged clears them.
 */
package com.calvodex.firewall.modules.rule_management.optimization

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calvodex.firewall.api.API
import com.calvodex.firewall.api.APIResultWrapper
import com.calvodex.firewall.modules.rule_management.RuleManagementViewModel
import com.calvodex.firewall.modules.rule_management.model.RuleManagementDeviceModel
import com.calvodex.firewall.modules.rule_management.optimization.model.PolicyAnomalyOverviewModel
import com.calvodex.firewall.utils.application.ServerConfiguration
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.json.JSONObject

class OptimizationViewModel : ViewModel() {
    /**
     * Holds the most recent fetch so the next call can cancel it.
     */
    private var activeJob: Job? = null

    val anomalyOverviewState =
        mutableStateOf<APIResultWrapper<PolicyAnomalyOverviewModel>>(APIResultWrapper.Loading())
    /**
     * Starts as true; nothing in this class changes it.
     */
    var showDevicesSelectionFlag: MutableState<Boolean> = mutableStateOf(true)

    fun onDeviceChanged() {
        // Clearing the cache makes the next fetch request details again; without this, a new
        // selection would be checked against the previous device's vendor list.
        overviewDetails = null
    }

    var overviewDetails: RuleManagementDeviceModel.OverviewDetails? = null
    fun fetchPolicyAnomaliesOverview(selectedDeviceOrGroup: RuleManagementDeviceModel.DeviceParent, isGroupSelected: Boolean) {
        // Cancelling here, together with the isActive check below, stops an older request from
        // overwriting a newer result.
        activeJob?.cancel()
        anomalyOverviewState.value = APIResultWrapper.Loading()
        activeJob = viewModelScope.launch {
            val result = APIResultWrapper.makeAPICall {
                // An empty string means the details were already cached or were just loaded; any
                // other value is an error message.
                val error: String = cacheOverviewDetails(selectedDeviceOrGroup, isGroupSelected)

                if (error.isNotEmpty())
                    return@makeAPICall APIResultWrapper.Error.createAPIError(error)

                // Groups skip these checks and go straight to the API call.
                if (!isGroupSelected && selectedDeviceOrGroup is RuleManagementDeviceModel.Device) {
                    if (!overviewDetails!!.policyParsingSupportedDevices.contains(selectedDeviceOrGroup.vendorName)) {
                        return@makeAPICall APIResultWrapper.Error.createAPIError("Device Not Supported")
                    } else if (selectedDeviceOrGroup.hasDevRule != true) {
                        return@makeAPICall APIResultWrapper.Error.createAPIError("Device rule is not configured for the firewall.")
                    }
                }
                // A server whose build number is 127130 or higher is sent isGroupSelected; an
                // older one, for example 127000, gets null.
                val buildNumber = ServerConfiguration.buildNumber
                // Exactly one of the two ids is non-null, chosen by isGroupSelected.
                val responseJson = API.service.getPolicyAnomaliesOverview(
                    isDeviceGroup = if (buildNumber >= 127130) isGroupSelected else null,
                    deviceId = if (!isGroupSelected) selectedDeviceOrGroup.id else null,
                    deviceGroupID = if (isGroupSelected) selectedDeviceOrGroup.id else null,
                )
                val json = JSONObject(responseJson)
                // A response can still contain an error message; if the message is non-empty, it
                // is reported instead of parsing the data.
                val message = APIResultWrapper.fetchErrorMessageFromResponse(json)
                if (message.isNotEmpty()) {
                    return@makeAPICall APIResultWrapper.Error.createAPIError(message)
                }
                APIResultWrapper.Success(PolicyAnomalyOverviewModel.parse(json))
            }
            // A job that was cancelled by a newer fetch leaves the state alone.
            if (isActive) {
                anomalyOverviewState.value = result
            }
        }
    }

    /**
     * Returns an empty string on a cache hit or a successful load, and returns the error message
     * when the load fails.
     */
    suspend fun cacheOverviewDetails(selectedDeviceOrGroup: RuleManagementDeviceModel.DeviceParent, isGroupSelected: Boolean): String {
        if (overviewDetails != null) {
            return ""
        }
        val result = RuleManagementViewModel.fetchOverviewDetails(isGroupSelected, selectedDeviceOrGroup.id)
        if (result is APIResultWrapper.Success) {
            overviewDetails = result.data
            // Writes the server's device-rule flag onto the device object itself; on a cache hit
            // this step is skipped, so the flag keeps its earlier value.
            if (selectedDeviceOrGroup is RuleManagementDeviceModel.Device) {
                selectedDeviceOrGroup.hasDevRule = result.data.hasDeviceRule
            }
        } else if (result is APIResultWrapper.Error) {
            return result.message
        }
        return ""
    }
}
