/*
 * Holds Compose state for a change-management screen and fills it from the API with coroutines in
 * viewModelScope. fetchDevicesList loads the devices and picks a selected id. The other fetch
 * methods read that selection and the current time filter, call one endpoint each, and publish
 * Loading, then Success or Error, into their own state. Config changes and the change report share
 * one job, while statistics and startup/running conflicts each have their own. Device-dependent
 * fetches need a selected device that is in devicesList, so the device list must load first, and
 * changeDeviceSelection resets state without refetching.
 */
package com.calvodex.fwa.modules.compliance.change_management

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calvodex.fwa.api.API
import com.calvodex.fwa.modules.compliance.change_management.model.ConfigChangeReportModel
import com.calvodex.fwa.modules.compliance.change_management.model.ConfigChangesModel
import com.calvodex.fwa.modules.compliance.change_management.model.StartupRunningConflictsModel
import com.calvodex.fwa.modules.compliance.change_management.model.StatsModel
import com.calvodex.fwa.modules.compliance.model.ComplianceDeviceModel
import com.calvodex.fwa.utils.FWAUtil
import com.calvodex.fwa.utils.GlobalConfigs
import com.calvodex.mes_utils.common.api.APIResultWrapper
import com.calvodex.mes_utils.common.components.filter.TimeFilterParamData
import com.calvodex.mes_utils.common.utils.api_utils.forEachJsonObjectIndexed
import com.calvodex.mes_utils.common.utils.api_utils.isJSONArray
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

class ChangeManagementViewModel : ViewModel() {

    /**
     * Shared by fetchConfigChanges and fetchChangeReport, so starting either request cancels the
     * other.
     */
    private var activeJob: Job? = null
    /**
     * Each of these jobs belongs to one fetch method and is cancelled when that method runs again.
     */
    private var startupRunningConflictJob: Job? = null
    private var statisticsJob: Job? = null

    var showDevicesSelectionFlag: MutableState<Boolean> = mutableStateOf(true)

    /**
     * Success carries the number of parsed device entries, not the devices themselves, which are
     * read from devicesList.
     */
    val devicesState = mutableStateOf<APIResultWrapper<Int>>(APIResultWrapper.Loading())
    var devicesList = listOf<ComplianceDeviceModel>()
        private set
    /**
     * Holds the device's id, which getSelectedDevice matches against ComplianceDeviceModel.id.
     */
    var selectedDeviceId: MutableState<String?> = mutableStateOf<String?>(null)
    fun getSelectedDevice(): ComplianceDeviceModel? {
        if (selectedDeviceId.value == null){
            return null
        }
        // Also returns null when an id is set but is not in devicesList, for example before the
        // list loads or when the device was filtered out by type.
        return devicesList.firstOrNull { it.id == selectedDeviceId.value }
    }

    /**
     * The return inside run leaves this function directly, so a selected device yields its own
     * check. A null hasDevRule counts as unsupported, and no selection yields false.
     */
    fun isTheDeviceSupported(): Boolean{
        return getSelectedDevice()?.run {
            return (mode != "0" && hasDevRule == true)
        } ?: run {
            false
        }
    }

    /**
     * True only for a supported device whose vendorName is exactly "Cisco". With no selection the
     * vendor is null and the result is false.
     */
    val currentDeviceHasStartupRunningConflict: Boolean
        get() = listOf("Cisco").contains(getSelectedDevice()?.vendorName) && isTheDeviceSupported()


    /**
     * Every fetch reads this value when it builds its request, so changing it has no effect until
     * a fetch is called again.
     */
    val timeFilterParamData = mutableStateOf(TimeFilterParamData())

    val statisticsState = mutableStateOf<APIResultWrapper<StatsModel>>(APIResultWrapper.Loading())
    val startupRunningConflictState = mutableStateOf<APIResultWrapper<StartupRunningConflictsModel>>(APIResultWrapper.Loading())
    val configCgsState = mutableStateOf<APIResultWrapper<ConfigChangesModel>>(APIResultWrapper.Loading())
    val changeReportState = mutableStateOf<APIResultWrapper<ConfigChangeReportModel>>(APIResultWrapper.Loading())

    /**
     * Selecting the current id again returns early and leaves all states untouched. Otherwise the
     * statistics, conflict and config-change states go back to Loading before the id changes.
     * changeReportState is not reset, and nothing is refetched here.
     */
    fun changeDeviceSelection(id: String) {
        if (selectedDeviceId.value == id){
            return
        }
        statisticsState.value = APIResultWrapper.Loading()
        startupRunningConflictState.value = APIResultWrapper.Loading()
        configCgsState.value = APIResultWrapper.Loading()
        selectedDeviceId.value = id
        GlobalConfigs.updateDeviceRidCache(id)
    }

    /**
     * Returns null for a supported device, otherwise an Error for display. Mode "0" gets the
     * credentials message. Every other unsupported case, including no selection, gets the
     * device-rule message.
     */
    private fun checkDeviceForErrors(): APIResultWrapper.Error?{
        if (!isTheDeviceSupported()){
            if (getSelectedDevice()?.mode=="0"){
                return APIResultWrapper.Error(APIResultWrapper.ErrorType.API_ERROR,"As of now we don't support Change Management for devices which don't have credentials.", null, false)
            }

            return APIResultWrapper.Error(APIResultWrapper.ErrorType.API_ERROR,"Device rule is not configured for the firewall.", null, false)
        }
        return null
    }

    fun fetchDevicesList(){
        devicesState.value = APIResultWrapper.Loading()
        viewModelScope.launch {
            devicesState.value = APIResultWrapper.makeAPICall(FWAUtil.application) {

                // The response is either a JSON array of devices or a JSON object that carries an
                // error message.
                val apiResult = API.service.fetchDevicesList("changeDeviceList")

                val errorMessage =
                    if (!isJSONArray(apiResult)) APIResultWrapper.fetchErrorMessageFromResponse(JSONObject(apiResult)) else ""
                if (errorMessage.isNotEmpty()) {
                    return@makeAPICall APIResultWrapper.Error(
                        APIResultWrapper.ErrorType.API_ERROR,
                        errorMessage
                    )
                }

                val jsonArray = JSONArray(apiResult)

                val uiList = mutableListOf<ComplianceDeviceModel>()

                // The last array element is not a device; it carries the server's selected device.
                // With four elements, indexes 0 to 2 become devices and index 3 is read only for
                // selectedDevice.
                forEachJsonObjectIndexed(jsonArray){ index, jsonObject ->
                    if (index == jsonArray.length() - 1){
                        // Last element -> it will be the selected Device ID
                        if (selectedDeviceId.value == null){
                            // Only fills an empty selection. A parsed device whose resourceId
                            // equals the cached rid wins; otherwise the server's selectedDevice
                            // value is used. The last element is visited after all the others, so
                            // uiList is complete at this point.
                            selectedDeviceId.value = uiList.find { it.resourceId == GlobalConfigs.commonDeviceRidCache }?.resourceId ?: jsonObject.optString("selectedDevice")
                        }
                    }else{
                        uiList.add(ComplianceDeviceModel.parseDevicesObject(jsonObject))
                    }
                }

                // Only Firewall and Router entries reach devicesList. The emptiness check and the
                // success count below still use the unfiltered uiList.
                devicesList = uiList.filter {
                    listOf("Firewall", "Router").contains(it.type)
                }

                if (uiList.isEmpty()){
                    return@makeAPICall APIResultWrapper.Error(APIResultWrapper.ErrorType.API_ERROR,"No firewall device is available.", null, false)
                }

                return@makeAPICall APIResultWrapper.Success(uiList.size)
            }
        }
    }

    fun fetchStatistics(){
        // Cancelling the previous job before resetting to Loading keeps only the newest statistics
        // request in flight.
        statisticsJob?.cancel()
        statisticsState.value = APIResultWrapper.Loading()

        statisticsJob = viewModelScope.launch {
            statisticsState.value = APIResultWrapper.makeAPICall(FWAUtil.application) {

                // Precondition: a device must be selected and found in devicesList, or the !!
                // throws.
                val response = API.service.fetchChangeManagementStatistics(
                    getSelectedDevice()!!.id,
                    timeFilterParamData.value.timeFrame,
                    timeFilterParamData.value.dateRange,
                    timeFilterParamData.value.startDate,
                    timeFilterParamData.value.endDate
                )

                val jsonObject = JSONObject(response)
                val errorMessage =
                    APIResultWrapper.fetchErrorMessageFromResponse(jsonObject)

                if (errorMessage.isNotEmpty()) {
                    return@makeAPICall APIResultWrapper.Error(
                        APIResultWrapper.ErrorType.API_ERROR,
                        errorMessage
                    )
                }

                // The time filter is passed to parsing as well as to the request.
                return@makeAPICall APIResultWrapper.Success(StatsModel.parse(jsonObject, timeFilterParamData.value))

            }
        }
    }

    fun fetchConfigChanges() {

        // The job is cancelled before the device check, so a running change-report request is
        // abandoned even when this call stops early.
        activeJob?.cancel()
        // For an unsupported device, the error is written into configCgsState only, and no request
        // is made.
        checkDeviceForErrors()?.let {
            configCgsState.value = it
            return
        }

        // Both shared states return to Loading because the two requests share activeJob, and
        // either one may have been cancelled.
        configCgsState.value = APIResultWrapper.Loading()
        changeReportState.value = APIResultWrapper.Loading()

        activeJob = viewModelScope.launch {

            configCgsState.value = APIResultWrapper.makeAPICall(FWAUtil.application) {

                val response = API.service.fetchDeviceRuleChanges(
                    getSelectedDevice()!!.id,
                    timeFilterParamData.value.timeFrame,
                    timeFilterParamData.value.dateRange,
                    timeFilterParamData.value.startDate,
                    timeFilterParamData.value.endDate
                )

                val jsonObject = JSONObject(response)
                val errorMessage =
                    APIResultWrapper.fetchErrorMessageFromResponse(jsonObject)

                if (errorMessage.isNotEmpty()) {
                    return@makeAPICall APIResultWrapper.Error(
                        APIResultWrapper.ErrorType.API_ERROR,
                        errorMessage
                    )
                }

                val dataModel = ConfigChangesModel.parse(jsonObject)

                // An empty change list is reported as an API_ERROR with "No Data Available" rather
                // than as an empty success.
                if (dataModel.configChanges.isNotEmpty()) {

                    return@makeAPICall APIResultWrapper.Success(dataModel)

                } else {

                    return@makeAPICall APIResultWrapper.Error(
                        APIResultWrapper.ErrorType.API_ERROR,
                        "No Data Available"
                    )

                }
            }
        }
    }

    fun fetchChangeReport() {

        activeJob?.cancel()
        checkDeviceForErrors()?.let {
            changeReportState.value = it
            return
        }

        configCgsState.value = APIResultWrapper.Loading()
        changeReportState.value = APIResultWrapper.Loading()

        activeJob = viewModelScope.launch {

            changeReportState.value = APIResultWrapper.makeAPICall(FWAUtil.application) {

                // Request parameters travel as one JSON string. startDate and endDate are added
                // only when dateRange is true; with dateRange false the server gets timeFrame
                // alone.
                val params = JSONObject()
                params.put("rid",getSelectedDevice()!!.id)
                params.put("applyTimeCriteria", "true")
                params.put("wrapperType", "graph")
                params.put("isRptTab", "true")
                params.put("timeFrame", timeFilterParamData.value.timeFrame)
                if (timeFilterParamData.value.dateRange){
                    params.put("startDate", timeFilterParamData.value.startDate)
                    params.put("endDate", timeFilterParamData.value.endDate)
                }

                val response = API.service.fetchChangesReport(
                    params = params.toString()
                )

                val jsonObject = JSONObject(response)
                val errorMessage =
                    APIResultWrapper.fetchErrorMessageFromResponse(jsonObject)

                if (errorMessage.isNotEmpty()) {
                    return@makeAPICall APIResultWrapper.Error(
                        APIResultWrapper.ErrorType.API_ERROR,
                        errorMessage
                    )
                }

                val dataModel = ConfigChangeReportModel.parse(jsonObject, timeFilterParamData.value)

                // A report with no chart points becomes the same "No Data Available" error used
                // for config changes.
                if (dataModel.chartData.isNotEmpty()) {

                    return@makeAPICall APIResultWrapper.Success(dataModel)

                } else {

                    return@makeAPICall APIResultWrapper.Error(
                        APIResultWrapper.ErrorType.API_ERROR,
                        "No Data Available"
                    )

                }
            }
        }
    }

    /**
     * Unlike the two activeJob fetches, this one runs no device-support check before calling the
     * API.
     */
    fun fetchStartupRunningConflicts(){
        startupRunningConflictJob?.cancel()

        startupRunningConflictState.value = APIResultWrapper.Loading()
        startupRunningConflictJob = viewModelScope.launch {
            startupRunningConflictState.value = APIResultWrapper.makeAPICall(FWAUtil.application) {

                val response = API.service.fetchStartupRunningConflicts(
                    getSelectedDevice()!!.id
                )

                val jsonObject = JSONObject(response)
                val errorMessage =
                    APIResultWrapper.fetchErrorMessageFromResponse(jsonObject)

                if (errorMessage.isNotEmpty()) {
                    return@makeAPICall APIResultWrapper.Error(
                        APIResultWrapper.ErrorType.API_ERROR,
                        errorMessage
                    )
                }

                val dataModel = StartupRunningConflictsModel.parse(jsonObject)

                if (dataModel.conflicts.isNotEmpty()) {
                    return@makeAPICall APIResultWrapper.Success(dataModel)

                } else {

                    // No conflicts yields NO_DATA with an empty message, unlike the API_ERROR used
                    // for empty results in the other fetches.
                    return@makeAPICall APIResultWrapper.Error(
                        APIResultWrapper.ErrorType.NO_DATA,
                        ""
                    )
                }

            }
        }
    }

}
