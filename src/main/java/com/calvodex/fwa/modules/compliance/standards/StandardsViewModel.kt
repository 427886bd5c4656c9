/*
 * Loads the compliance standards dashboard for a firewall device and downloads a standard's PDF
 * report, exposing results and progress as Compose state. A call to fetchComplianceStandards with
 * no device fetches the default dashboard, which also supplies the device list and
 * selectedWidgets. Later calls with a chosen device reuse those widgets, so the no-device call
 * must come first. Every rejected case becomes an Error in standardsState, and networkDetails is
 * set only where the screen can still show network data. Downloads run as one cancellable job
 * whose byte count stays in downloadedBytes while it runs.
 */
package com.calvodex.fwa.modules.compliance.standards

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calvodex.fwa.api.API
import com.zoho.apptics.analytics.ZAEvents
import com.calvodex.fwa.modules.compliance.standards.model.ComplianceStandardsModel
import com.calvodex.fwa.modules.compliance.standards.model.ComplianceStandardsModel.DeviceModel
import com.calvodex.fwa.modules.compliance.standards.model.ComplianceStandardsModel.NetworkDetailsModel
import com.calvodex.fwa.modules.compliance.standards.model.StandardDetailsModel
import com.calvodex.fwa.utils.FWAUtil
import com.calvodex.fwa.utils.GlobalConfigs
import com.calvodex.firewall.utils.application.ServerConfiguration
import com.calvodex.mes_utils.common.api.APIResultWrapper
import com.calvodex.mes_utils.common.utils.api_utils.asJsonArray
import com.calvodex.mes_utils.common.utils.api_utils.asStringList
import java.io.File
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONObject

class StandardsViewModel : ViewModel() {

    /**
     * Holds the network details of the last result; it is cleared when the device is a Router or
     * has no rule, and kept when only network details or widgets are missing.
     */
    var networkDetails: NetworkDetailsModel? = null

    val standardsState =
        mutableStateOf<APIResultWrapper<ComplianceStandardsModel>>(
            APIResultWrapper.Loading()
        )
    val devices = mutableStateOf<List<DeviceModel>?>(null)

    val selectedDevice = mutableStateOf<DeviceModel?>(null)
    var showDevicesSelectionFlag = mutableStateOf(true)

    /**
     * Null while no download runs; otherwise the byte count reported so far.
     */
    val downloadedBytes = mutableStateOf<Int?>(null)
    private var job: Job? = null

    /**
     * Set only by a fetch without a device, and read by every later fetch for a chosen device, so
     * that fetch must run first.
     */
    internal lateinit var selectedWidgets: List<String>

    /**
     * Without a device, the server picks the device and the device list is reloaded; with a
     * device, that device is checked locally before any request is made.
     */
    fun fetchComplianceStandards(device: DeviceModel? = null) {
        // Set before the checks, so a local rejection goes straight from Loading to its Error.
        standardsState.value = APIResultWrapper.Loading()
        val intendedDevice: DeviceModel? = if (device != null) {
            selectedDevice.value = device
            if (device.type == "Router") {
                networkDetails = null
                FWAUtil.callback?.addEventToApptics(ZAEvents.FWA_COMPLIANCE_STANDARDS.ERROR_DEVICE_TYPE_NOT_SUPPORTED)
                standardsState.value = APIResultWrapper.Error(
                    APIResultWrapper.ErrorType.API_ERROR,
                    "Standards feature is not available for this device type.",
                    null,
                    false
                )
                return
            }
            if (!device.isRuleConfigured) {
                FWAUtil.callback?.addEventToApptics(ZAEvents.FWA_COMPLIANCE_STANDARDS.ERROR_DEVICE_RULE_NOT_CONFIGURED)
                standardsState.value =
                    APIResultWrapper.Error(APIResultWrapper.ErrorType.API_ERROR, "Device rule is not configured for the firewall.")
                networkDetails = null
                return
            } else device
        } else {
            // Clears the old list so the screen does not show stale devices while the dashboard
            // reloads.
            devices.value = null
            null
        }
        viewModelScope.launch {
            standardsState.value =
                FWAUtil.application.makeAPICall<ComplianceStandardsModel> {
                    val stringResponse = fetchResponse(intendedDevice)
                    val json = JSONObject(stringResponse)
                    // A non-empty error message in the body ends the call before any parsing.
                    APIResultWrapper.fetchErrorMessageFromResponse(json).let {
                        if (it.isNotEmpty()) {
                            return@makeAPICall APIResultWrapper.Error(APIResultWrapper.ErrorType.API_ERROR, it)
                        }
                    }
                    var standards = ComplianceStandardsModel.parse(json)
                    if (intendedDevice == null) {
                        selectedWidgets = json.optJSONArray("selectedWidgets").asStringList()
                        val devicesList = DeviceModel.parse(json.optJSONObject("deviceDetails") ?: JSONObject())
                            .filter { listOf("Firewall", "Router").contains(it.type) }
                        // Only Firewall and Router entries are listed, and the lookups below and
                        // the empty check use the same list.
                        devices.value = devicesList

                        // Prefer the device cached from another module; otherwise use the one the server selected
                        val cachedDeviceRID = GlobalConfigs.commonDeviceRidCache
                        // If the device cached by another module is in the list, its own dashboard
                        // is fetched and replaces the default standards; otherwise the device
                        // named in the response is chosen, and if neither matches, selectedDevice
                        // becomes null.
                        val commonDevice = devicesList.find { it.rID == cachedDeviceRID }?.apply {
                            standards = ComplianceStandardsModel.parse(
                                JSONObject(fetchResponse(this))
                            )
                        } ?: devicesList.find { it.name == standards.selectedDevice }

                        selectedDevice.value = commonDevice
                        // An empty list can only be known after the Firewall/Router filter, so a
                        // response with only other device types also lands here.
                        if (devicesList.isEmpty()) {
                            FWAUtil.callback?.addEventToApptics(ZAEvents.FWA_COMPLIANCE_STANDARDS.ERROR_NO_FIREWALL_DEVICES)
                            return@makeAPICall APIResultWrapper.Error(
                                APIResultWrapper.ErrorType.API_ERROR,
                                "No firewall device is available.",
                                null,
                                false
                            )
                        } else if (selectedDevice.value?.let {
                                if (it.type == "Router") {
                                    networkDetails = null
                                    FWAUtil.callback?.addEventToApptics(ZAEvents.FWA_COMPLIANCE_STANDARDS.ERROR_DEVICE_TYPE_NOT_SUPPORTED)
                                    return@makeAPICall APIResultWrapper.Error(
                                        APIResultWrapper.ErrorType.API_ERROR,
                                        "Standards feature is not available for this device type.",
                                        null,
                                        false
                                    )
                                }
                                if (!it.isRuleConfigured) {
                                    networkDetails = null
                                    FWAUtil.callback?.addEventToApptics(ZAEvents.FWA_COMPLIANCE_STANDARDS.ERROR_DEVICE_RULE_NOT_CONFIGURED)
                                    return@makeAPICall APIResultWrapper.Error(
                                        APIResultWrapper.ErrorType.API_ERROR,
                                        "Device rule is not configured for the firewall.",
                                        null,
                                        false
                                    )
                                }
                                return@let null
                            } != null
                        ) {
                        }
                    }
                    // Network details are checked before widgets, so a device missing both reports
                    // the network error.
                    if (!standards.networkDetailsModel.isNetworkDetailsConfigured) {
                        networkDetails = standards.networkDetailsModel
                        FWAUtil.callback?.addEventToApptics(ZAEvents.FWA_COMPLIANCE_STANDARDS.ERROR_NETWORK_DETAILS_NOT_CONFIGURED)
                        return@makeAPICall APIResultWrapper.Error(
                            APIResultWrapper.ErrorType.API_ERROR,
                            "Network detail not configured for the firewall.",
                            null,
                            false
                        )
                    } else if (selectedWidgets.isEmpty()) {
                        networkDetails = standards.networkDetailsModel
                        FWAUtil.callback?.addEventToApptics(ZAEvents.FWA_COMPLIANCE_STANDARDS.ERROR_COMPLIANCE_STANDARDS_NOT_CONFIGURED)
                        return@makeAPICall APIResultWrapper.Error(
                            APIResultWrapper.ErrorType.API_ERROR,
                            "Compliance standards are not configured in the product.",
                            null,
                            false
                        )
                    }
                    networkDetails = standards.networkDetailsModel
                    FWAUtil.callback?.addEventToApptics(ZAEvents.FWA_COMPLIANCE_STANDARDS.WIDGETS_LOADED)
                    APIResultWrapper.Success(standards)
                }
        }
    }

    /**
     * Without a device, the dashboard endpoint is called with no parameters; with one, the device
     * identifiers and the stored widgets are sent.
     */
    private suspend fun fetchResponse(intendedDevice: DeviceModel?): String {
        return if (intendedDevice == null) {
            API.service.fetchComplianceDashboard()
        } else {
            var selectedWidgets1 = selectedWidgets.asJsonArray().toString()
            var resourceName: String? = null
            var vendor: String? = null
            // Older server builds expect the device details and a comma separated widget list
            if (ServerConfiguration.buildNumber < 126133) {
                resourceName = intendedDevice.resourceName
                vendor = intendedDevice.vendor
                selectedWidgets1 = selectedWidgets.joinToString(",")
            }
            API.service.fetchComplianceDashboard(
                deviceName = intendedDevice.name,
                deviceDisplayName = resourceName,
                deviceVendor = vendor,
                deviceRID = intendedDevice.rID,
                reportID = intendedDevice.reportID,
                selectedWidgets = selectedWidgets1,
            )
        }
    }

    fun downloadReport(
        context: Context,
        reportId: String,
        displayName: String,
        resourceName: String,
        vendor: String,
        rID: String,
        standardName: String,
        onResult: (APIResultWrapper<File>) -> Unit
    ) {
        // Only one download runs at a time: starting a new one cancels the running job first.
        job?.cancel()
        job = viewModelScope.launch {
            // Zero marks the download as started before any bytes arrive.
            downloadedBytes.value = 0
            val wrapper = StandardDetailsViewModel.downloadPDFFile(
                context,
                {
                    downloadedBytes.value = it
                },
                StandardDetailsModel(
                    NetworkDetailsModel(),
                    listOf(),
                    0,
                    "",
                    "",
                    displayName,
                    resourceName,
                    reportId,
                    vendor
                ),
                rID,
                standardName,
            )
            onResult(wrapper)
            // Progress is cleared only after onResult has seen the file or error.
            downloadedBytes.value = null
            job = null
        }
    }

    fun cancelDownload() {
        // Cancelling stops the coroutine before its own cleanup runs, so the progress state is
        // reset here instead.
        job?.cancel()
        job = null
        downloadedBytes.value = null
    }

}
