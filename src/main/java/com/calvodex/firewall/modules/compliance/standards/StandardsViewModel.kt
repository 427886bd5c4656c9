/*
 * Loads the compliance standards dashboard and exposes its result, the device list and the current
 * selection as Compose state for the UI. A call without a device fetches the full dashboard, which
 * also supplies the device list, the selected device and the selected widgets. A call with a
 * device first checks that device locally, then requests that device's dashboard using the widgets
 * remembered from the earlier unfiltered call. Every outcome ends in standardsState as Loading,
 * Success or Error, and networkDetails is kept in step with it.
 */
package com.calvodex.firewall.modules.compliance.standards

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calvodex.firewall.api.API
import com.calvodex.firewall.api.APIResultWrapper
import com.calvodex.firewall.api.APIResultWrapper.ErrorType
import com.calvodex.firewall.modules.compliance.standards.model.ComplianceStandardsModel
import com.calvodex.firewall.utils.GlobalConfigs
import com.calvodex.firewall.utils.asJsonArray
import com.calvodex.firewall.utils.asStringList
import com.calvodex.firewall.utils.application.ServerConfiguration
import com.zoho.apptics.analytics.AppticsEvents
import com.zoho.apptics.analytics.ZAEvents
import kotlinx.coroutines.launch
import org.json.JSONObject

class StandardsViewModel : ViewModel() {
    internal lateinit var selectedWidgets: List<String>
    val standardsState = mutableStateOf<APIResultWrapper<ComplianceStandardsModel>>(APIResultWrapper.Loading())
    /**
     * Null while the device-less fetch is pending or before it has run; after that it holds the
     * filtered list, which may be empty.
     */
    val devices = mutableStateOf<List<ComplianceStandardsModel.DeviceModel>?>(null)
    val selectedDevice = mutableStateOf<ComplianceStandardsModel.DeviceModel?>(null)
    /**
     * Plain field rather than Compose state, so the UI sees changes only when it reads it again
     * after standardsState changes.
     */
    var networkDetails: ComplianceStandardsModel.NetworkDetailsModel? = null
    var showDevicesSelectionFlag: MutableState<Boolean> = mutableStateOf(true)

    /**
     * A null device means an unfiltered dashboard load that also rebuilds devices and
     * selectedDevice; a non-null device keeps the current list and loads only that device.
     */
    fun fetchComplianceStandards(device: ComplianceStandardsModel.DeviceModel? = null) {
        standardsState.value = APIResultWrapper.Loading()

        if (device == null) {
            devices.value = null
        } else {
            // Set before the checks so the picker shows the chosen device even when a check below
            // rejects it.
            selectedDevice.value = device

            // Check for device type first (higher priority)
            if (device.type == "Router") {
                networkDetails = null // Compliance-standards API is not called for Router-type devices
                AppticsEvents.addEvent(ZAEvents.FWA_COMPLIANCE_STANDARDS.ERROR_DEVICE_TYPE_NOT_SUPPORTED)
                standardsState.value = APIResultWrapper.Error(
                    errorType = ErrorType.API_ERROR,
                    message = "Standards feature is not available for this device type."
                )
                return
            }

            // Check if device rule is configured (lower priority)
            if (!device.isRuleConfigured()) {
                AppticsEvents.addEvent(ZAEvents.FWA_COMPLIANCE_STANDARDS.ERROR_DEVICE_RULE_NOT_CONFIGURED)
                standardsState.value = APIResultWrapper.Error(
                    errorType = ErrorType.API_ERROR,
                    message = "Device rule is not configured for the firewall."
                )
                networkDetails = null // Compliance-standards API is not called for rule-not-configured devices
                return
            }
        }

        // The block's return value, whether Success or Error, becomes the new standardsState once
        // the request finishes.
        viewModelScope.launch {
            standardsState.value = APIResultWrapper.makeAPICall {
                val response = API.service.run {
                    when (device) {
                        null -> fetchComplianceDashboard()

                        else -> {
                            var resourceName: String? = null
                            var vendorName: String? = null
                            var selectedWidgetsEncoded = selectedWidgets.asJsonArray().toString()
                            // Older servers expect a comma-separated widget list plus resource name and vendor
                            if (ServerConfiguration.buildNumber < 126133) {
                                selectedWidgetsEncoded = selectedWidgets.joinToString(",")
                                resourceName = device.resourceName
                                vendorName = device.vendor
                            }

                            fetchComplianceDashboard(
                                displayName = device.name,
                                resourceName = resourceName,
                                vendor = vendorName,
                                rID = device.rID,
                                reportID = device.reportID,
                                selectedWidgets = selectedWidgetsEncoded
                            )
                        }
                    }
                }

                val jsonResponse = JSONObject(response)
                val errorMessage = APIResultWrapper.fetchErrorMessageFromResponse(jsonResponse)
                if (errorMessage.isEmpty()) {
                    val standardsModel = ComplianceStandardsModel.parse(jsonResponse)
                    if (device == null) {
                        val deviceListJson = jsonResponse.optJSONObject("deviceDetails") ?: JSONObject()
                        val deviceList = ComplianceStandardsModel.DeviceModel.parse(deviceListJson)
                            .filter { it.type in listOf("Firewall", "Router") }
                        // The dropdown, selection and the empty check below all use only Firewall
                        // and Router entries.
                        devices.value = deviceList

                        // Prefer the cached device, then the one the server reports as selected
                        selectedDevice.value = deviceList.firstOrNull{it.rID == GlobalConfigs.commonDeviceRidCache }
                            ?: deviceList.firstOrNull{it.name == standardsModel.selectedDevice }

                        selectedWidgets = jsonResponse.optJSONArray("selectedWidgets").asStringList()

                        // devices has already been set to the empty list, so the dropdown is
                        // cleared even though this path returns an error.
                        if (deviceList.isEmpty()) {
                            AppticsEvents.addEvent(ZAEvents.FWA_COMPLIANCE_STANDARDS.ERROR_NO_FIREWALL_DEVICES)
                            return@makeAPICall APIResultWrapper.Error(
                                errorType = ErrorType.API_ERROR,
                                message = "No firewall device is available."
                            )
                        } else {
                            selectedDevice.value?.let {
                                if (it.type == "Router") {
                                    networkDetails = null // Compliance-standards API is not called for Router-type devices
                                    AppticsEvents.addEvent(ZAEvents.FWA_COMPLIANCE_STANDARDS.ERROR_DEVICE_TYPE_NOT_SUPPORTED)
                                    return@makeAPICall APIResultWrapper.Error(
                                        errorType = ErrorType.API_ERROR,
                                        message = "Standards feature is not available for this device type."
                                    )
                                } else if (!it.isRuleConfigured()) {
                                    networkDetails = null // Compliance-standards API is not called for rule-not-configured devices
                                    AppticsEvents.addEvent(ZAEvents.FWA_COMPLIANCE_STANDARDS.ERROR_DEVICE_RULE_NOT_CONFIGURED)
                                    return@makeAPICall APIResultWrapper.Error(
                                        errorType = ErrorType.API_ERROR,
                                        message = "Device rule is not configured for the firewall."
                                    )
                                }
                            }
                        }
                    }

                    // Checked before the widget list, so a device missing both reports only the
                    // network-details error; networkDetails is still stored for the UI to show.
                    if (!standardsModel.networkDetailsModel.isNetworkDetailsConfigured()) {
                        networkDetails = standardsModel.networkDetailsModel
                        AppticsEvents.addEvent(ZAEvents.FWA_COMPLIANCE_STANDARDS.ERROR_NETWORK_DETAILS_NOT_CONFIGURED)
                        return@makeAPICall APIResultWrapper.Error(
                            errorType = ErrorType.API_ERROR,
                            message = "Network detail not configured for the firewall."
                        )
                    } else if (selectedWidgets.isEmpty()) {
                        networkDetails = standardsModel.networkDetailsModel
                        AppticsEvents.addEvent(ZAEvents.FWA_COMPLIANCE_STANDARDS.ERROR_COMPLIANCE_STANDARDS_NOT_CONFIGURED)
                        return@makeAPICall APIResultWrapper.Error(
                            errorType = ErrorType.API_ERROR,
                            message = "Compliance standards are not configured in the product."
                        )
                    }

                    // Only reached when network details are configured and at least one widget is
                    // selected.
                    networkDetails = standardsModel.networkDetailsModel
                    AppticsEvents.addEvent(ZAEvents.FWA_COMPLIANCE_STANDARDS.WIDGETS_LOADED)
                    APIResultWrapper.Success(standardsModel)
                } else {
                    // networkDetails is not touched on this path, so it keeps the value from the
                    // previous fetch.
                    APIResultWrapper.Error(
                        errorType = ErrorType.API_ERROR,
                        message = errorMessage
                    )
                }
            }
        }
    }
}
