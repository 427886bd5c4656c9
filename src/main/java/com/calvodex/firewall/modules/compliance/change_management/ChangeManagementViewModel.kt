/*
 * Holds the Compose state behind the change management screen: it loads the device list, keeps one
 * selected device, and fetches statistics, config changes, a change report and startup-running
 * conflicts for that device. Each fetch sets its state to Loading, launches a coroutine in
 * viewModelScope and stores whatever APIResultWrapper.makeAPICall returns. All fetches read the
 * shared selectedDevice, and all but the conflicts fetch also read timeFilterParamData.
 * fetchDevicesList must finish and resolve a device before any other fetch runs, because those
 * fetches dereference selectedDevice with !!.
 */
package com.calvodex.firewall.modules.compliance.change_management

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calvodex.firewall.api.API
import com.calvodex.firewall.api.APIResultWrapper
import com.calvodex.firewall.modules.common.filter.model.TimeFilterParamData
import com.calvodex.firewall.modules.compliance.change_management.model.ConfigChangeReportModel
import com.calvodex.firewall.modules.compliance.change_management.model.ConfigChangesModel
import com.calvodex.firewall.modules.compliance.change_management.model.StartupRunningConflictsModel
import com.calvodex.firewall.modules.compliance.change_management.model.StatsModel
import com.calvodex.firewall.modules.compliance.model.ComplianceDeviceModel
import com.calvodex.firewall.utils.GlobalConfigs
import com.calvodex.firewall.utils.forEachJsonObjectIndexed
import com.calvodex.firewall.utils.isJSONArray
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

class ChangeManagementViewModel: ViewModel() {

    var showDevicesSelectionFlag: MutableState<Boolean> = mutableStateOf(true)
    /**
     * Shared by fetchConfigChanges and fetchChangeReport, so starting either one cancels a request
     * of the other that is still running.
     */
    private var activeJob: Job? = null
    /**
     * Each fetch keeps its own job so a repeated call cancels the earlier one, and an older
     * response cannot overwrite the newer state.
     */
    private var startupRunningConflictJob: Job? = null
    private var statisticsJob: Job? = null


    // OverView State
    val devicesState: MutableState<APIResultWrapper<Int>> = mutableStateOf(APIResultWrapper.Loading())


    // Device Filter
    var devicesList : List<ComplianceDeviceModel> = listOf()
        private set
    /**
     * Stays null until fetchDevicesList picks a default or changeDeviceSelection sets one.
     */
    var selectedDeviceId= mutableStateOf<String?>(null)
    /**
     * Resolved again on each read by matching the id against the filtered devicesList. It is null
     * when nothing is selected or when the id belongs to an entry that was filtered out or never
     * parsed.
     */
    val selectedDevice: ComplianceDeviceModel? get() = selectedDeviceId.value?.let { devicesList.find { it.id == selectedDeviceId.value } }
    /**
     * With no selected device, mode != "0" is true but hasDevRule == true is false, so the result
     * is false.
     */
    fun isTheDeviceSupported(): Boolean = selectedDevice?.mode != "0" && selectedDevice?.hasDevRule == true
    fun getCurrentDeviceHasStartupRunningConflict(): Boolean {
        // Only devices whose vendorName is exactly "Cisco" and that pass isTheDeviceSupported
        // report conflicts.
        return listOf("Cisco").contains(selectedDevice?.vendorName) && isTheDeviceSupported();
    }
    fun changeDeviceSelection(id: String) {
        // Re-selecting the current device returns before the states are reset. This method does
        // not fetch, so the caller must trigger the fetch methods afterwards or the three states
        // stay Loading.
        if (selectedDeviceId.value == id) return

        //Set all the change information to loading state
        statisticsState.value = APIResultWrapper.Loading()
        startupRunningConflictState.value = APIResultWrapper.Loading()
        configCgsState.value = APIResultWrapper.Loading()

        selectedDeviceId.value = id
        // Caches the id so that a later fetchDevicesList can reselect it, where it is compared
        // against resourceId.
        GlobalConfigs.updateDeviceRidCache(id = id)
    }
    /**
     * Returns null for a supported device. Otherwise mode "0" gives the credentials message, and
     * any other case, including a null selectedDevice (whose mode is null, not "0"), gives the
     * device-rule message.
     */
    private fun checkDeviceForErrors(): APIResultWrapper.Error? {
        var error: APIResultWrapper.Error? = null
        if (!isTheDeviceSupported())
        {
            if (selectedDevice?.mode == "0")
            {
                error =  APIResultWrapper.Error(
                    APIResultWrapper.ErrorType.API_ERROR,
                    "As of now we don't support Change Management for devices which don't have credentials."
                )
            }
            else
            {
                error =  APIResultWrapper.Error(
                    APIResultWrapper.ErrorType.API_ERROR,
                    "Device rule is not configured for the firewall."
                )
            }

        }

        return error;
    }
    /**
     * Read when each request is built, so a change only takes effect on the next fetch call.
     */
    val timeFilterParamData: MutableState<TimeFilterParamData> = mutableStateOf(TimeFilterParamData())
    fun fetchDevicesList() {
        devicesState.value = APIResultWrapper.Loading();

        viewModelScope.launch {
            devicesState.value = APIResultWrapper.makeAPICall {
                // The response is a raw string: a JSON array on success, and an object carrying an
                // error message otherwise.
                val response = API.service.fetchDevicesList(listType = "changeDeviceList");
                var errorMessage = "";

                // Checking if the response is invalid
                if (!response.isJSONArray()) {
                    val responseJsonObject = JSONObject(response);
                    errorMessage = APIResultWrapper.fetchErrorMessageFromResponse(responseJsonObject);
                }

                if (errorMessage.isNotEmpty()) {
                    return@makeAPICall APIResultWrapper.Error(
                        APIResultWrapper.ErrorType.API_ERROR,
                        errorMessage
                    )
                }

                // Reached when the response is an array, or when it is an object whose extracted
                // message is empty.
                val devicesListJSONArray = JSONArray(response);
                val devicesListNew: ArrayList<ComplianceDeviceModel> = arrayListOf()

                // The last array element is not a device; it only supplies the default selection.
                // For example, a 4-element array yields 3 parsed devices, and the 4th element is
                // read just for "selectedDevice".
                devicesListJSONArray.forEachJsonObjectIndexed { index, deviceObject ->
                    if (index ==  devicesListJSONArray.length()-1) {
                        // A selection already made, by the user or an earlier load, is kept across
                        // reloads.
                        if (selectedDeviceId.value == null) {
                            // At this point devicesListNew holds every preceding element, not yet
                            // filtered by type. A device matching the cached rid wins; otherwise
                            // the server's "selectedDevice" string is used.
                            val matchedDevice = devicesListNew.firstOrNull {
                                it.resourceId == GlobalConfigs.commonDeviceRidCache
                            };

                            selectedDeviceId.value = (matchedDevice?.resourceId
                                ?: deviceObject.optString("selectedDevice"));

                        }
                    } else {
                        devicesListNew.add(ComplianceDeviceModel.parseDevicesObject(deviceObject))
                    }
                }

                // Only Firewall and Router entries are exposed through devicesList. The count and
                // the empty check below use this filtered list.
                devicesList = devicesListNew.filter {
                    listOf("Firewall", "Router").contains(it.type)
                }

                // An empty filtered list is reported as an error even if selectedDeviceId was just
                // set.
                if (devicesList.isEmpty()) {
                    return@makeAPICall APIResultWrapper.Error(
                        APIResultWrapper.ErrorType.API_ERROR,
                        "No firewall device is available."
                    )
                }

                // The success payload is only the device count; the devices themselves are read
                // from devicesList.
                return@makeAPICall APIResultWrapper.Success(
                    devicesList.size
                )
            }
        }
    }



    // Statistics State
    val statisticsState: MutableState<APIResultWrapper<StatsModel>> = mutableStateOf(APIResultWrapper.Loading())
    fun fetchStatistics() {
        // Unlike the config-change fetches, this runs no checkDeviceForErrors step. If
        // selectedDevice is null when the request is built, the !! throws a NullPointerException.
        statisticsJob?.cancel()
        statisticsState.value = APIResultWrapper.Loading()

        statisticsJob = viewModelScope.launch {
            statisticsState.value = APIResultWrapper.makeAPICall {
                val response = JSONObject(
                    API.service.fetchChangeManagementStatistics(
                        deviceID = selectedDevice!!.id,
                        timeFrame = timeFilterParamData.value.timeFrame,
                        dateRange = timeFilterParamData.value.dateRange,
                        startDate = timeFilterParamData.value.startDate,
                        endDate = timeFilterParamData.value.endDate
                    )
                );

                val errorMessage = APIResultWrapper.fetchErrorMessageFromResponse(response);

                // An empty extracted message means the response carried no error.
                if (errorMessage.isEmpty()) {
                    APIResultWrapper.Success(
                        StatsModel.parse(
                            jsonObject = response,
                            timeFilterParamData = timeFilterParamData.value
                        )
                    )
                } else {
                    APIResultWrapper.Error(
                        errorType = APIResultWrapper.ErrorType.API_ERROR,
                        message = errorMessage
                    )
                }
            }
        }
    }




    // Config Changes State
    val configCgsState: MutableState<APIResultWrapper<ConfigChangesModel>> = mutableStateOf(APIResultWrapper.Loading())
    fun fetchConfigChanges() {
        // The cancel runs before the device check, so if the device turns out to be unsupported,
        // an older request cannot later replace the error state set below.
        activeJob?.cancel()

        val error = checkDeviceForErrors()

        if (error != null) {
            configCgsState.value = error
            return
        }


        configCgsState.value = APIResultWrapper.Loading()
        // changeReportState is reset too because the shared activeJob cancels any report request
        // still running, which would otherwise leave that state showing stale content.
        changeReportState.value = APIResultWrapper.Loading()

        activeJob = viewModelScope.launch {
            configCgsState.value = APIResultWrapper.makeAPICall {
                val response = JSONObject(
                    API.service.fetchDeviceRuleChanges(
                        deviceID = selectedDevice!!.id,
                        timeFrame = timeFilterParamData.value.timeFrame,
                        dateRange = timeFilterParamData.value.dateRange,
                        startDate = timeFilterParamData.value.startDate,
                        endDate = timeFilterParamData.value.endDate
                    )
                );

                val errorMessage = APIResultWrapper.fetchErrorMessageFromResponse(response)

                if (errorMessage.isEmpty()) {
                    val configChangesModel = ConfigChangesModel.parse(
                        jsonObject = response
                    )

                    // A response that parses but has no changes is shown as an API_ERROR with "No
                    // Data Available", not as an empty success.
                    if (configChangesModel.configChanges.isEmpty()) {
                        return@makeAPICall APIResultWrapper.Error(
                            APIResultWrapper.ErrorType.API_ERROR,
                            "No Data Available"
                        )
                    }

                    APIResultWrapper.Success(
                        configChangesModel
                    )
                } else {
                    APIResultWrapper.Error(
                        errorType = APIResultWrapper.ErrorType.API_ERROR,
                        message = errorMessage
                    )
                }
            }
        }
    }

    val changeReportState: MutableState<APIResultWrapper<ConfigChangeReportModel>> = mutableStateOf(APIResultWrapper.Loading())
    fun fetchChangeReport() {
        // This shares activeJob with fetchConfigChanges, so the two views never load at the same
        // time, and both states go back to Loading on each call.
        activeJob?.cancel()
        val error = checkDeviceForErrors()

        if (error != null) {
            changeReportState.value = error
            return
        }

        configCgsState.value  = APIResultWrapper.Loading()
        changeReportState.value = APIResultWrapper.Loading()

        activeJob = viewModelScope.launch {
            changeReportState.value = APIResultWrapper.makeAPICall {
                // The report parameters are sent as one serialized JSON string, with the flags
                // given as the string "true" rather than booleans.
                val requestJSON = JSONObject()
                requestJSON.put("rid", selectedDevice!!.id);
                requestJSON.put("applyTimeCriteria", "true")
                requestJSON.put("wrapperType", "graph");
                requestJSON.put("isRptTab", "true");
                requestJSON.put("timeFrame", timeFilterParamData.value.timeFrame);

                // Explicit start and end dates are added only when dateRange is true; otherwise
                // the server gets only timeFrame.
                if (timeFilterParamData.value.dateRange) {
                    requestJSON.put("startDate", timeFilterParamData.value.startDate);
                    requestJSON.put("endDate", timeFilterParamData.value.endDate);
                }

                val requestBody = requestJSON.toString();


                val response = JSONObject(
                    API.service.fetchChangesReport(
                        reportParams = requestBody,
                    )
                );


                val errorMessage = APIResultWrapper.fetchErrorMessageFromResponse(response)

                if (errorMessage.isEmpty()) {
                    // The time filter is passed to the parser along with the response.
                    val configChangeReportModel = ConfigChangeReportModel.parse(
                        jsonObject = response,
                        timeFilterParamData.value
                    )

                    // An empty chartData is turned into the same "No Data Available" error used
                    // for config changes.
                    if (configChangeReportModel.chartData.isEmpty()) {
                        return@makeAPICall APIResultWrapper.Error(
                            APIResultWrapper.ErrorType.API_ERROR,
                            "No Data Available"
                        )
                    }

                    APIResultWrapper.Success(
                        configChangeReportModel
                    )
                } else {
                    APIResultWrapper.Error(
                        errorType = APIResultWrapper.ErrorType.API_ERROR,
                        message = errorMessage
                    )
                }
            }
        }

    }



    // Startup-Running Configuration State
    val startupRunningConflictState: MutableState<APIResultWrapper<StartupRunningConflictsModel>> = mutableStateOf(APIResultWrapper.Loading())
    fun fetchStartupRunningConflicts() {
        // This fetch has no device or vendor check of its own, so callers are expected to consult
        // getCurrentDeviceHasStartupRunningConflict first.
        startupRunningConflictJob?.cancel()

        startupRunningConflictState.value = APIResultWrapper.Loading()

        startupRunningConflictJob =  viewModelScope.launch {
            startupRunningConflictState.value = APIResultWrapper.makeAPICall {
                val response = JSONObject(
                    API.service.fetchStartupRunningConflicts(deviceID = selectedDevice!!.id)
                )
                val errorMessage = APIResultWrapper.fetchErrorMessageFromResponse(response)

                if (errorMessage.isEmpty()){
                    val startupRunningConflictsModel = StartupRunningConflictsModel.parse(jsonObject = response);

                    // No conflicts maps to ErrorType.NO_DATA with an empty message, unlike the
                    // other fetches that use API_ERROR with text, so the screen can tell "nothing
                    // found" apart from a failure.
                    if (startupRunningConflictsModel.conflicts.isEmpty()) {
                        return@makeAPICall APIResultWrapper.Error(
                            errorType = APIResultWrapper.ErrorType.NO_DATA,
                            message = ""
                        )
                    }

                    APIResultWrapper.Success(
                        data = startupRunningConflictsModel
                    )
                } else{
                    APIResultWrapper.Error(
                        errorType = APIResultWrapper.ErrorType.API_ERROR,
                        message = errorMessage
                    )
                }
            }
        }
    }
}
