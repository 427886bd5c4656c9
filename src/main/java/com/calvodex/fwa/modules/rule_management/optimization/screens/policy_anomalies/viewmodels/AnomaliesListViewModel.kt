/*
 * Loads the policy anomaly list for one device or group and exposes it as Compose state.
 * fetchAnomalies cancels any running load, sets the state to Loading and launches
 * callAnomaliesApi. callAnomaliesApi turns each gridData object into a string map, and if the page
 * holds fewer rows than TotalRecords it calls itself once more for all records.
 * initSearchController must run before searchController is read.
 */
package com.calvodex.fwa.modules.rule_management.optimization.screens.policy_anomalies.viewmodels

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calvodex.fwa.api.API
import com.calvodex.fwa.utils.FWAUtil
import com.calvodex.firewall.utils.application.ServerConfiguration
import com.calvodex.mes_utils.common.api.APIResultWrapper
import com.calvodex.mes_utils.common.components.mes_page.MaterialSearchController
import com.calvodex.mes_utils.common.utils.api_utils.forEachJsonObject
import com.calvodex.mes_utils.common.utils.api_utils.forEachString
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.json.JSONObject

class AnomaliesListViewModel: ViewModel() {

    /**
     * Default page size, which callAnomaliesApi also uses to decide whether progress is shown.
     */
    private val rowsPerPage = 50

    val anomaliesListState: MutableState<APIResultWrapper<List<Map<String, String>>>> = mutableStateOf<APIResultWrapper<List<Map<String, String>>>>(APIResultWrapper.Loading())

    private var activeJob: Job? = null

    fun fetchAnomalies(selectedDeviceOrGroupID: String, isGroupSelected: Boolean, anomalyType: String, rows: Int = rowsPerPage) {
        activeJob?.cancel()
        anomaliesListState.value = APIResultWrapper.Loading()
        activeJob = viewModelScope.launch {
            val response = callAnomaliesApi(selectedDeviceOrGroupID, isGroupSelected, anomalyType, rows)
            // Skips the write when a newer fetch cancelled this job, so a stale response can't
            // replace newer state.
            if (isActive) anomaliesListState.value = response
        }
    }

    private suspend fun callAnomaliesApi(selectedDeviceOrGroupID: String, isGroupSelected: Boolean, anomalyType: String, rows: Int = rowsPerPage): APIResultWrapper<List<Map<String, String>>> {
        // Only a request for the default 50 rows shows progress, so the follow-up request for all
        // rows runs without it.
        return APIResultWrapper.makeAPICall(
            application = FWAUtil.application,
            showProgress = rows == rowsPerPage
        ) {

            // isGroupSelected is sent only when ServerConfiguration.buildNumber is at least 127130
            // and is null otherwise; the ID goes as deviceID or as groupID, never both.
            val response = API.service.getPolicyAnomaliesOverview(
                    isGroupSelected = if (ServerConfiguration.buildNumber >= 127130) isGroupSelected else null,
                    deviceID = if (!isGroupSelected) selectedDeviceOrGroupID else null,
                    groupID = if (isGroupSelected) selectedDeviceOrGroupID else null,
                    policyAnomaliesType = anomalyType,
                    false,
                    rows = rows,
                    1
            )

            val jsonObject = JSONObject(response)

            val errorMessage = APIResultWrapper.fetchErrorMessageFromResponse(jsonObject)
            // A non-empty error message ends the call as an API error before any rows are read.
            if (errorMessage.isNotEmpty()) return@makeAPICall APIResultWrapper.Error.createAPIError(errorMessage)

            val rulesList = mutableListOf<Map<String, String>>()

            jsonObject.optJSONArray("gridData").forEachJsonObject {
                val map = mutableMapOf<String, String>()
                it.forEachString { key, value -> map[key] = value }
                rulesList.add(map)
            }

            val totalRecords = jsonObject.optInt("TotalRecords")
            // Example: TotalRecords 120 with 50 rows returned gives 50 < 120, so the request
            // repeats with rows = 120. A missing TotalRecords reads as 0, and the rows are
            // returned as they are.
            if (rulesList.size >= totalRecords) {
                return@makeAPICall APIResultWrapper.Success(rulesList).enablePagination(totalRecords) {
                    //TODO pagination not handled
                }
            } else {
                // Fetch again with every record in one page
                return@makeAPICall callAnomaliesApi(selectedDeviceOrGroupID, isGroupSelected, anomalyType, totalRecords)
            }
        }
    }

    lateinit var searchController: MaterialSearchController

    val searchCondition = mutableStateOf<Pair<String, String>?>(null)

    /**
     * Only the first call builds the controller; later calls keep that instance and swap in the
     * new callback and parameters.
     */
    fun initSearchController(onValueChange: (Pair<String, String>?) -> Unit, searchParams: Map<String, String>) {
        if (!this::searchController.isInitialized) {
            searchController = MaterialSearchController(onValueChange, "Policy_anomaly", searchParams, FWAUtil.getCurrentLoginPreferences())
        } else {
            searchController.updateCallback(onValueChange, searchParams)
        }
    }
}
