/*
 * Loads the snapshot layout and the per-widget data for one inventory item's detail screen. The
 * caller fills inventoryTab and propertiesMap and calls initParams; after that, setting
 * currentSelectedTab starts fetchWidgetData. fetchWidgetData checks the network and fetches the
 * snapshot details once. It then fills `data` with loading placeholders for the selected tab and
 * launches one child coroutine per widget, each writing into a shared map and publishing it.
 * applyFilter reloads a single widget through the same path, and the loading and reloadPage
 * LiveData tell the UI when to redraw.
 */
package com.calvodex.firewall.modules.inventory.inventoryDetails

import android.content.Context
import android.net.ConnectivityManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.calvodex.firewall.api.ApiResult
import com.calvodex.firewall.modules.inventory.inventoryDetails.models.SnapDetails
import com.calvodex.firewall.modules.inventory.inventoryDetails.widgets.CommonWidgetDataTemplate
import com.calvodex.firewall.modules.inventory.inventoryList.commonInventoryList.models.InventoryTab
import com.calvodex.firewall.utils.Constants
import com.calvodex.firewall.utils.api_utils.getCustomExceptionMessage
import com.calvodex.firewall.utils.application.AppDelegate
import com.calvodex.firewall.utils.isNetworkAvailable
import com.calvodex.firewall.utils.layout_utils.views.SwiperFragmentViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException

class InventoryDeviceDetailsViewModel : SwiperFragmentViewModel() {

    //params
    val propertiesMap: MutableMap<String, String> = mutableMapOf()
    /**
     * Built by initParams; fetchWidgetData reads its additionalParamsMap, so initParams must run
     * before the first fetch.
     */
    lateinit var additionalParams: SnapDetails.WidgetAdditionalParams
    lateinit var snapDetails: SnapDetails
    var currentSelectedTab: Int = 0
        set(value) {
            field = value

            // Every assignment reloads, even of the same index, but only once propertiesMap has
            // entries.
            if (propertiesMap.entries.size != 0) fetchWidgetData()
        }

    lateinit var inventoryTab: InventoryTab

    /**
     * Set only after fetchSnapDetails returns, so a failed snapshot fetch is retried on the next
     * load.
     */
    var isSnapshotsFetched = false
    var exceptionMessage: String = ""

    //output data
    var data: Pair<ApiResult, Map<String, CommonWidgetDataTemplate>> = Pair(ApiResult.LOADING, emptyMap())

    //ui states
    val loading: MutableLiveData<Boolean> = MutableLiveData(false)
    /**
     * Set true only by single-widget reloads and never reset here.
     */
    val reloadPage: MutableLiveData<Boolean> = MutableLiveData(false)

    //internally used
    private var activeWidgetJob: Job? = null
    /**
     * Lets applyFilter tell a running full-tab load from a single-widget reload.
     */
    private var isFullLoadJob = false
    var appliedWidgetFilter: String? = null

    fun initParams() {

        additionalParams = SnapDetails.WidgetAdditionalParams(
            snapType = getSnapTypeParam(),
            inventoryTab = inventoryTab
        )

        // For USERS with userName "ann", this ends as {rows=5, page=1, value=ann, rid=all}.
        val otherParamsMap = mutableMapOf("rows" to "5", "page" to "1")


        when (inventoryTab) {
            InventoryTab.DEVICES -> {
                // The `!!` lookups throw if propertiesMap lacks the tab's key, so it must be
                // filled first.
                otherParamsMap["rid"] = propertiesMap["rid"]!!
            }

            InventoryTab.INTERFACES -> {
                otherParamsMap["ifCrit"] = propertiesMap["iid"]!!
            }

            InventoryTab.USERS -> {
                otherParamsMap["value"] = propertiesMap["userName"]!!
                otherParamsMap["rid"] = "all"
            }

            InventoryTab.CLOUD_SERVICES -> {
                otherParamsMap["value"] = propertiesMap["serviceName"]!!
                otherParamsMap["rid"] = "all"
            }

            InventoryTab.USED_RULES -> {
                otherParamsMap["value"] = propertiesMap["rule"]!!
                otherParamsMap["rid"] = "all"
            }
        }

        additionalParams.otherParams = otherParamsMap
    }

    private fun fetchWidgetData(widgetID: String? = null) {

        // Cancelling the old job also cancels its per-widget children, since they are launched in
        // its scope.
        activeWidgetJob?.cancel(null)

        isFullLoadJob = widgetID == null
        activeWidgetJob = viewModelScope.launch {

            try {

                val connectivityManager =
                    AppDelegate.getAppDelegateInstance()
                        .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val isNetworkAvailable = connectivityManager.isNetworkAvailable()

                // Offline, no request is made and the screen gets NO_INTERNET with no widgets.
                if (!isNetworkAvailable) {
                    data = Pair(ApiResult.NO_INTERNET, mapOf())
                    loading.value = false
                    return@launch
                }

                if (!isSnapshotsFetched) {
                    snapDetails = SnapDetails.fetchSnapDetails(getSnapShotNameParam(), getSnapTypeParam())
                    isSnapshotsFetched = true
                }

                val widgetIDList: List<String>
                var tabName = "default"

                // With no tabs, every widget is shown under the tab name "default". Otherwise an
                // out-of-range currentSelectedTab throws, and the outer catch turns that into
                // ERROR.
                if (snapDetails.tabList.isEmpty()) {
                    widgetIDList = snapDetails.widgetMap.keys.toList()
                } else {
                    tabName = snapDetails.tabList[currentSelectedTab].name
                    widgetIDList = snapDetails.tabList[currentSelectedTab].associatedWidgetIDs
                }

                // A full load replaces `data` with LOADING placeholders; mapNotNull drops widgets
                // that isWidgetNeeded rejects.
                if (widgetID == null) {
                    loading.value = true
                    data = Pair(
                        ApiResult.LOADING,
                        widgetIDList.mapNotNull { widgetID ->
                            val widget = snapDetails.widgetMap[widgetID]!!

                            if (isWidgetNeeded(tabName, widget)) {
                                return@mapNotNull Pair(
                                    widgetID, CommonWidgetDataTemplate(
                                        widget
                                    )
                                )
                            }
                            null
                        }.toMap()
                    )
                } else {
                    // A single reload changes the existing template in place and does nothing if
                    // the widget is not on screen.
                    data.second[widgetID]?.apply {
                        dataStatus = ApiResult.LOADING
                        widgetType = 100
                    }
                    reloadPage.value = true
                }

                // viewModelScope runs these children on the main thread, so they share this map
                // without running at the same time; each publish carries every result so far.
                val newDataMap = data.second.toMutableMap()

                // Only the first child to finish waits 500 ms before publishing; later ones
                // publish at once.
                var is2bDelayed = true

                // A full load keeps every ID of the tab; a single reload keeps only the matching
                // one.
                widgetIDList.filter { widgetID == null || (it == widgetID) }.forEach { wid ->
                    launch {
                        val widget = snapDetails.widgetMap[wid]!!

                        if (!isWidgetNeeded(tabName, widget)) return@launch

                        val widgetChartData = try {
                            val jsonObject = SnapDetails.fetchWidget(
                                widget,
                                getSnapTypeParam(),
                                additionalParams.additionalParamsMap,
                                isWidget = true
                            )

                            widget.parseWidgetResponse(jsonObject)
                        } catch (ex: Exception) {
                            // Cancellation ends the child quietly instead of producing an error
                            // widget.
                            if (ex is CancellationException) return@launch
                            // The failed widget shows its own error and retry, as an error answer does.
                            CommonWidgetDataTemplate(widget).apply {
                                dataStatus = ApiResult.ERROR
                                errorMessage = getCustomExceptionMessage(ex)
                                canRetry = true
                            }
                        }

                        newDataMap[wid] = widgetChartData

                        if (is2bDelayed) {
                            is2bDelayed = false
                            delay(500)
                        }

                        // A cancelled job must not overwrite `data` that a newer load now owns.
                        if (isActive) {
                            data = Pair(ApiResult.SUCCESS, newDataMap)
                            loading.value = false
                        }
                    }
                }

                // Runs right after the children are launched, without waiting for them; each child
                // clears it again when it publishes.
                loading.value = false

            } catch (ex: Exception) {
                if (ex is CancellationException) return@launch
                // Failures outside the per-widget children, such as the snapshot fetch, empty the
                // whole screen into ERROR.
                exceptionMessage = getCustomExceptionMessage(ex)
                data = Pair(ApiResult.ERROR, mapOf())
                loading.value = false
            }
        }
    }

    /**
     * Reloads only the given widget, unless a full tab load is still running, in which case
     * the whole tab is reloaded.
     */
    fun applyFilter(widgetID: String) {
        // Cancelling a running full load to fetch one widget would leave the rest unloaded, so the
        // whole tab restarts instead.
        fetchWidgetData(if (activeWidgetJob?.isActive == true && isFullLoadJob) null else widgetID)
    }


    internal fun isWidgetNeeded(tabName: String, snapWidget: SnapDetails.SnapWidget): Boolean {

        // Returns false only when Constants lists this widget's name for this inventory tab and
        // tab name; missing entries keep the widget.
        return Constants.notNecessaryWidgetNames[inventoryTab]?.get(tabName)
            ?.contains(snapWidget.name) != true
    }

    /**
     * Used both when fetching the snapshot and when fetching each widget.
     */
    internal fun getSnapTypeParam() = when (inventoryTab) {
        InventoryTab.DEVICES -> "FirewallDevice"
        InventoryTab.INTERFACES -> "FirewallInterface"
        InventoryTab.USERS -> "FirewallUsers"
        InventoryTab.CLOUD_SERVICES -> "FirewallService"
        InventoryTab.USED_RULES -> "FirewallRules"
    }

    private fun getSnapShotNameParam() = when (inventoryTab) {
        // DEVICES picks its snapshot name from the item's resourceType.
        InventoryTab.DEVICES -> if (propertiesMap["resourceType"] == "Squid") "FWAProxy" else "FWAFirewall"
        InventoryTab.INTERFACES -> "FWAInterface"
        InventoryTab.USERS -> "FWAUsers"
        InventoryTab.CLOUD_SERVICES -> "FWAService"
        InventoryTab.USED_RULES -> "FWARules"
    }
}
