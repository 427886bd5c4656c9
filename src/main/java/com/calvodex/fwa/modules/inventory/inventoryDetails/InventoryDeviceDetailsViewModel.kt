/*
 * Loads and publishes the detail widgets for one inventory item, choosing snapshot and widget
 * query params by inventoryTab and the values in propertiesMap. The caller sets inventoryTab and
 * propertiesMap and calls initParams, and a fetch starts when currentSelectedTab is assigned while
 * propertiesMap has entries. fetchWidgetData cancels the previous job, resolves the probe ID and
 * resource type if needed, and fetches the snapshot layout once. It then fetches each widget of
 * the selected tab in a child coroutine and republishes a shared result map through data and
 * loading as each one finishes. applyFilter uses the same path for a single widget.
 */
package com.calvodex.fwa.modules.inventory.inventoryDetails

import android.content.Context
import android.net.ConnectivityManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calvodex.fwa.api.API
import com.calvodex.fwa.api.ApiResult
import com.calvodex.fwa.modules.inventory.inventoryDetails.models.SnapDetails
import com.calvodex.fwa.modules.inventory.inventoryDetails.widgets.CommonWidgetDataTemplate
import com.calvodex.fwa.modules.inventory.inventoryList.commonInventoryList.models.InventoryTab
import com.calvodex.fwa.utils.Constants
import com.calvodex.fwa.utils.FWAUtil
import com.calvodex.mes_utils.common.api.APIResultWrapper
import com.calvodex.mes_utils.common.utils.api_utils.getCustomExceptionMessage
import com.calvodex.mes_utils.common.utils.api_utils.isNetworkAvailable
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.json.JSONObject

class InventoryDeviceDetailsViewModel : ViewModel() {

    /**
     * Both must be set before a fetch runs: inventoryTab by the caller, snapDetails by the first
     * successful fetchWidgetData.
     */
    lateinit var inventoryTab: InventoryTab
    lateinit var snapDetails: SnapDetails
    /**
     * Becomes true only after fetchSnapDetails returns, so a failed layout fetch is retried on the
     * next call.
     */
    var isSnapshotsFetched = false
    /**
     * Index into snapDetails.tabList. Assigning it restarts the load, e.g. setting 1 with a filled
     * propertiesMap cancels the running job and loads the second tab's widgets.
     */
    var currentSelectedTab = 0
        set(value) {
            field = value
            // Nothing is fetched before properties exist, because the fetch reads rid or iid from
            // the map with !!.
            if (propertiesMap.entries.size != 0) {
                fetchWidgetData()
            }
        }

    lateinit var additionalParams: SnapDetails.WidgetAdditionalParams

    val propertiesMap = mutableMapOf<String, String>()

    /**
     * Overwritten by each failing widget, so it holds the most recent error text.
     */
    var exceptionMessage = ""

    /**
     * First is the overall state, second maps widget id to its template. It starts as LOADING with
     * no widgets.
     */
    var data: Pair<ApiResult, Map<String, CommonWidgetDataTemplate>> =
        Pair(ApiResult.LOADING, emptyMap())

    val loading = MutableLiveData(false)
    val reloadPage = MutableLiveData(false)

    var appliedWidgetFilter: String? = null
    /**
     * applyFilter reads both fields to tell whether a full tab load is still running.
     */
    private var activeWidgetJob: Job? = null
    private var isFullLoadJob = false

    /**
     * Resolved at most once per ViewModel in all-probe mode, then sent with every widget fetch as
     * eeProbeID.
     */
    var deviceEEProbeID: String? = null

    /*
    * Fetch the snap_type query param based on the current tab
    * */
    private fun getSnapTypeParam() = with(inventoryTab) {
        when (this) {
            InventoryTab.DEVICES -> "FirewallDevice"
            InventoryTab.INTERFACES -> "FirewallInterface"
            InventoryTab.USERS -> "FirewallUsers"
            InventoryTab.CLOUD_SERVICES -> "FirewallService"
            InventoryTab.USED_RULES -> "FirewallRules"
        }
    }

    /*
    * Get the snap name query param based on the type of device and tab
    * */
    private fun getSnapShotNameParam() = with(inventoryTab) {
        when (this) {
            InventoryTab.DEVICES -> {
                // propertiesMap["resourceType"] is filled by fetchWidgetData before this is called
                // on the device tab.
                if (propertiesMap["resourceType"] == "Squid") "FWAProxy" else "FWAFirewall"
            }
            InventoryTab.INTERFACES -> "FWAInterface"
            InventoryTab.USERS -> "FWAUsers"
            InventoryTab.CLOUD_SERVICES -> "FWAService"
            InventoryTab.USED_RULES -> "FWARules"
        }
    }

    /*
    * Initialize the additional params based on the current tab
    * */
    fun initParams() {
        additionalParams = SnapDetails.WidgetAdditionalParams(
            getSnapTypeParam(), inventoryTab
        )

        // The first page of five rows, with values stored as strings.
        val currValueParams = mutableMapOf<String, Any>(
            Pair("rows", "5"),
            Pair("page", "1")
        )
        when (inventoryTab) {
            InventoryTab.DEVICES -> {
                // Each tab needs its own key in propertiesMap, and a missing key throws
                // NullPointerException here.
                currValueParams["rid"] = propertiesMap["rid"]!!
            }
            InventoryTab.INTERFACES -> {
                currValueParams["ifCrit"] = propertiesMap["iid"]!!
            }
            InventoryTab.USERS -> {
                currValueParams["value"] = propertiesMap["userName"]!!
                currValueParams["rid"] = "all"
            }
            InventoryTab.CLOUD_SERVICES -> {
                currValueParams["value"] = propertiesMap["serviceName"]!!
                currValueParams["rid"] = "all"
            }
            InventoryTab.USED_RULES -> {
                currValueParams["value"] = propertiesMap["rule"]!!
                currValueParams["rid"] = "all"
            }
        }
        additionalParams.otherParams = currValueParams
    }

    private fun fetchWidgetData(
        widgetID: String? = null
    ) {
        // Cancelling also cancels the old job's child coroutines, so an earlier load cannot
        // overwrite data after this one starts.
        activeWidgetJob?.cancel()

        isFullLoadJob = widgetID == null
        activeWidgetJob = viewModelScope.launch {
            try {
                val connectivityManager = FWAUtil.application
                    .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

                if (connectivityManager.isNetworkAvailable()) {

                    // The device tab looks up by rid with type "rid". Every other tab uses iid
                    // with type "ifid".
                    if (FWAUtil.isOPMCentralAllProbeMode() && deviceEEProbeID == null) {
                        val resourceIDParam =
                            if (inventoryTab == InventoryTab.DEVICES) "rid" else "iid"
                        val rid = propertiesMap[resourceIDParam]!!
                        val type =
                            if (inventoryTab == InventoryTab.DEVICES) "rid" else "ifid"

                        deviceEEProbeID = getProbeIDForOPMPlusCentral(rid, type)
                    }

                    if (!isSnapshotsFetched) {

                        // The resource type is needed only here, to choose between the proxy and
                        // firewall snapshot names.
                        if (inventoryTab == InventoryTab.DEVICES) {
                            val resourceType = propertiesMap["resourceType"]
                            if (resourceType == null || resourceType.isEmpty()) {
                                val rid = propertiesMap["rid"]!!
                                propertiesMap["resourceType"] = getFWADeviceResourceType(rid)
                            }
                        }

                        snapDetails = SnapDetails.fetchSnapDetails(
                            getSnapShotNameParam(), getSnapTypeParam(), deviceEEProbeID
                        )
                        isSnapshotsFetched = true
                    }

                    val currentTabName: String
                    val widgetIds: List<String>

                    // With no tabs, every widget in widgetMap is loaded under the tab name
                    // "default".
                    if (snapDetails.tabList.isEmpty()) {
                        currentTabName = "default"
                        widgetIds = snapDetails.widgetMap.keys.toList()
                    } else {
                        // An index outside tabList throws, and the outer catch turns that into
                        // ERROR.
                        currentTabName = snapDetails.tabList[currentSelectedTab].name
                        widgetIds = snapDetails.tabList[currentSelectedTab].associatedWidgetIDs
                    }

                    // A full load rebuilds data with a fresh LOADING template for each needed
                    // widget. Filtered widgets are left out.
                    if (widgetID == null) {
                        loading.value = true
                        data = Pair(ApiResult.LOADING, widgetIds.mapNotNull { id ->
                            val snapWidget = snapDetails.widgetMap[id]!!
                            if (isWidgetNeeded(currentTabName, snapWidget)) id to CommonWidgetDataTemplate(snapWidget)
                            else null
                        }.associate {
                            Pair(it.first, it.second)
                        })
                    } else {
                        // A single reload changes the existing template in place, and reloadPage
                        // tells the UI to redraw it.
                        data.second[widgetID]?.dataStatus = ApiResult.LOADING
                        data.second[widgetID]?.widgetType = 100
                        reloadPage.value = true
                    }

                    // A copy of the map. Each child writes its own key and then publishes the
                    // whole copy, so widgets appear one by one.
                    val snapDataMap = data.second.toMutableMap()
                    var is2bDelayed = true
                    // Every widget of the tab is fetched, or only the given one when widgetID is set
                    widgetIds.forEach { id ->
                        // Each widget is fetched in its own child coroutine

                        if (widgetID == null || id == widgetID) {
                            // Launched in the outer coroutine's scope, so cancelling
                            // activeWidgetJob cancels these too.
                            launch {
                                val currWidget = snapDetails.widgetMap[id]!!
                                val otherParams = mutableMapOf<String, String>()
                                deviceEEProbeID?.let { otherParams["eeProbeID"] = it }

                                // Uses the same check that built data, so excluded widgets are
                                // never requested.
                                if (isWidgetNeeded(currentTabName, currWidget)) {

                                    try {
                                        snapDataMap[id] = currWidget.parseWidgetResponse(
                                            SnapDetails.fetchWidget(
                                                currWidget,
                                                getSnapTypeParam(),
                                                additionalParams.additionalParamsMap,
                                                otherParams,
                                                true
                                            )
                                        )
                                    } catch (e: Exception) {
                                        // Cancellation is rethrown so a superseded job does not
                                        // mark its widget as failed.
                                        if (e is CancellationException) throw e
                                        exceptionMessage =
                                            getCustomExceptionMessage(FWAUtil.application, e)
                                        // Only this widget's status becomes ERROR. If the map has
                                        // no entry for it, nothing is marked.
                                        snapDataMap[id]?.dataStatus = ApiResult.ERROR
                                    }

                                    // Only the first finished widget waits before publishing
                                    if (is2bDelayed) {
                                        is2bDelayed = false
                                        delay(500)
                                    }

                                    // A widget that finishes after its job was cancelled does not
                                    // publish stale data.
                                    if (isActive) {
                                        // The overall state is SUCCESS even when some widgets
                                        // failed, because failures are recorded per widget in
                                        // dataStatus.
                                        data = Pair(ApiResult.SUCCESS, snapDataMap)
                                        loading.value = false
                                    }
                                }
                            }
                        }

                    }
                } else data = Pair(ApiResult.NO_INTERNET, emptyMap())

            } catch (e: Exception) {
                // A cancelled job returns without touching data or loading, which now belong to
                // the newer job.
                if (e is CancellationException) return@launch

                exceptionMessage = getCustomExceptionMessage(FWAUtil.application, e)
                data = Pair(ApiResult.ERROR, emptyMap())
            }
            // Runs right after the child coroutines are launched, on both the success and error
            // paths.
            loading.value = false
        }
    }

    private suspend fun getProbeIDForOPMPlusCentral(deviceID: String, type: String): String {
        // A non-empty error message in the JSON response is thrown, and fetchWidgetData's outer
        // catch turns it into ERROR.
        return with(JSONObject(API.service.getProbeDetailsForFwa(deviceID, type))) {
            val errorReponse = APIResultWrapper.fetchErrorMessageFromResponse(this)
            when {
                errorReponse.isNotEmpty() -> {
                    throw Exception(errorReponse)
                }
                else -> {
                    // An empty probeId becomes null and !! throws, which takes the same error
                    // path.
                    this.getString("probeId").ifEmpty { null }!!
                }
            }
        }
    }

    private suspend fun getFWADeviceResourceType(rid: String): String {
        return with(JSONObject(API.service.getInventoryResourceDetails(rid))) {
            val errorReponse = APIResultWrapper.fetchErrorMessageFromResponse(this)
            when {
                errorReponse.isNotEmpty() -> {
                    throw Exception(errorReponse)
                }
                else -> {
                    // A missing or empty resType falls back to "Firewall".
                    this.optString("resType").ifEmpty { "Firewall" }
                }
            }
        }
    }

    /**
     * Reloads only the given widget, unless a full tab load is still running, in which case
     * the whole tab is reloaded.
     */
    fun applyFilter(widgetID: String) {
        // For example, filtering widget "x" while the full tab load is still active restarts the
        // whole tab. Once that load is done, only "x" is reloaded.
        fetchWidgetData(if (activeWidgetJob?.isActive == true && isFullLoadJob) null else widgetID)
    }

    private fun isWidgetNeeded(
        currentTabName: String, snapWidget: SnapDetails.SnapWidget
    ): Boolean {
        // Lookup is by tab, then by tab name. A widget is skipped only when its name is listed
        // there, and missing entries mean it is needed.
        val notNecessaryWidgetNames = Constants.notNecessaryWidgetNames[inventoryTab]
        return (notNecessaryWidgetNames?.get(currentTabName)
            ?.contains(snapWidget.name) ?: false).not()
    }
}
