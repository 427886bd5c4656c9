/*
 * Loads the policy anomaly list for a chosen device or device group and exposes it as Compose
 * state. fetchAnomalies cancels any load in progress, sets the state to Loading and starts a
 * coroutine that calls callAnomaliesApi. The result is published only if that coroutine is still
 * active, so a superseded request cannot overwrite a newer one. callAnomaliesApi asks for page 1,
 * turns each gridData object into a string map, and returns either an error taken from the
 * response or a Success carrying TotalRecords.
 */
package com.calvodex.firewall.modules.rule_management.optimization.screens.policy_anomalies.viewmodels

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calvodex.firewall.api.API
import com.calvodex.firewall.api.APIResultWrapper
import com.calvodex.firewall.ui.common.components.fwa_page.MaterialSearchController
import com.calvodex.firewall.utils.application.ServerConfiguration
import com.calvodex.firewall.utils.forEachJsonObject
import com.calvodex.firewall.utils.forEachString
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.json.JSONObject

class AnomaliesListViewModel : ViewModel() {

    /**
     * Holds the load in flight; each fetch replaces it so that only the latest request can
     * publish.
     */
    private var activeJob: Job? = null
    private val rowsPerPage = 50

    /**
     * Starts as Loading so the screen shows progress before the first fetch completes.
     */
    val anomaliesListState: MutableState<APIResultWrapper<List<Map<String, String>>>> = mutableStateOf(APIResultWrapper.Loading())
    val searchCondition: MutableState<Pair<String, String>?> = mutableStateOf(null)
    /**
     * Must be set through initSearchController before it is read, or reading it throws.
     */
    lateinit var searchController: MaterialSearchController

    fun initSearchController(onValueChange: (Pair<String, String>?) -> Unit, searchParams: Map<String, String>) {
        // Creates the controller once; later calls keep it and only swap in the new callback and
        // search parameters.
        if (!this::searchController.isInitialized) {
            searchController = MaterialSearchController(onValueChange, "Policy_anomaly", searchParams)
        } else {
            searchController.updateCallback(onValueChange, searchParams)
        }
    }

    fun fetchAnomalies(selectedDeviceOrGroupID: String, isGroupSelected: Boolean, anomalyType: String, rows: Int = rowsPerPage) {
        activeJob?.cancel()
        anomaliesListState.value = APIResultWrapper.Loading()
        activeJob = viewModelScope.launch {

            val result = callAnomaliesApi(
                selectedDeviceOrGroupID,
                isGroupSelected,
                anomalyType,
                rows
            )

            // A cancelled job may still reach this point, so its result is dropped here.
            if (isActive) {
                anomaliesListState.value = result
            }
        }
    }

    private suspend fun callAnomaliesApi(selectedDeviceOrGroupID: String, isGroupSelected: Boolean, anomalyType: String, rows: Int = rowsPerPage): APIResultWrapper<List<Map<String, String>>> {
        return APIResultWrapper.makeAPICall {

            // isDeviceGroup is sent only when the server build is at least 127130, and exactly one
            // of deviceId and deviceGroupID is non-null.
            val overviewResponse = API.service.getPolicyAnomaliesOverview(
                isDeviceGroup = if (ServerConfiguration.buildNumber >= 127130) isGroupSelected else null,
                deviceId = if (!isGroupSelected) selectedDeviceOrGroupID else null,
                deviceGroupID = if (isGroupSelected) selectedDeviceOrGroupID else null,
                anomalyType = anomalyType,
                loadGraph = false,
                rows = rows,
                page = 1
            )

            val data = JSONObject(overviewResponse)

            val errorMessage = APIResultWrapper.fetchErrorMessageFromResponse(data)
            // A non-empty error message returns an API error at once, and the grid is not parsed.
            if (errorMessage.isNotEmpty()) {
                return@makeAPICall APIResultWrapper.Error.createAPIError(errorMessage)
            }

            val gridData = ArrayList<Map<String, String>>()
            data.optJSONArray("gridData").forEachJsonObject { anomaliesDataObject ->
                val ruleData = LinkedHashMap<String, String>()
                anomaliesDataObject.forEachString { key, value ->
                    ruleData[key] = value
                }
                gridData.add(ruleData)
            }

            // optInt gives 0 when TotalRecords is absent, which rules out the second request
            // below.
            val totalRecords = data.optInt("TotalRecords")
            // When the first page holds fewer rows than TotalRecords, the whole list is requested
            // again as one page. For example, 50 rows of 180 leads to a second call with rows =
            // 180, whose result is returned instead; a server that caps rows gets no third call.
            if (gridData.size < totalRecords && rows != totalRecords) {
                // Request again with all records in a single page
                callAnomaliesApi(selectedDeviceOrGroupID, isGroupSelected, anomalyType, totalRecords)
            } else {
                // Success also carries totalRecords so the list can page.
                APIResultWrapper.Success(gridData).enablePagination(totalRecords) {}
            }
        }
    }
}
