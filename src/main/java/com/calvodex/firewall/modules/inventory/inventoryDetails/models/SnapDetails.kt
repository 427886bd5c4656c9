/*
 * Loads a snapshot's layout from the server and builds the requests for each widget in it. The
 * layout is a set of tabs, each listing widget IDs, plus a map of widgets keyed by ID, each with
 * its own filter parameters. fetchSnapDetails gets the raw JSON and the private parser turns it
 * into a SnapDetails. For each widget, fetchWidget merges the widget's filter selections with
 * caller-supplied params, such as those from WidgetAdditionalParams, which reads the global filter
 * query, and calls the widget's URL. parseWidgetResponse then picks a parser by widget type and
 * turns the returned string into a CommonWidgetDataTemplate.
 */
package com.calvodex.firewall.modules.inventory.inventoryDetails.models

import com.calvodex.firewall.R
import com.calvodex.firewall.api.API
import com.calvodex.firewall.api.ApiResult
import com.calvodex.firewall.modules.inventory.inventoryDetails.widgets.CommonWidgetDataTemplate
import com.calvodex.firewall.modules.inventory.inventoryDetails.widgets.DeviceSummaryWidget
import com.calvodex.firewall.modules.inventory.inventoryDetails.widgets.ScatterPlotGraphWidget
import com.calvodex.firewall.modules.inventory.inventoryDetails.widgets.TableDataWidget
import com.calvodex.firewall.modules.inventory.inventoryList.commonInventoryList.models.InventoryTab
import com.calvodex.firewall.utils.Constants
import com.calvodex.firewall.utils.GlobalFilterQueryHolder
import com.calvodex.firewall.utils.application.AppDelegate
import java.io.Serializable
import org.json.JSONArray
import org.json.JSONObject

val appDelegate: AppDelegate = AppDelegate.getAppDelegateInstance()

/**
 * Holds the parsed snapshot. widgetMap is keyed by each snap's "id". tabList keeps the order of
 * the response array and is not sorted by SnapTab.order.
 */
class SnapDetails(
    val widgetMap : Map<String, SnapWidget>,
    val tabList : List<SnapTab>,
    val timeSelectionNeeded : Boolean
) {


    // =================================================================================================================
    class WidgetAdditionalParams(var snapType : String,val inventoryTab : InventoryTab) : Serializable{
        // Extra params that are merged with the global filter values
        var otherParams = mapOf<String,String>()
        var isReloadRequired = false
            private set
        /**
         * Rebuilt on every read. otherParams is copied first, then timeFrame (and rid for some
         * tabs) is written over it, so those keys in otherParams are always replaced. With the
         * default "{}" filter, timeFrame becomes "today". A filter string that is not valid JSON
         * makes JSONObject throw.
         */
        val additionalParamsMap : MutableMap<String,String> get() {
            val map = mutableMapOf<String,String>()
            map.putAll(otherParams)
            val filterString = GlobalFilterQueryHolder.getQuery(Constants.getInventoryWidgetFilterKey(inventoryTab),"{}")
            val filterObj = JSONObject(filterString)
            val timeFrame = filterObj.optJSONArray("timeFrame")?.optString(0, "today") ?: "today"
            map["timeFrame"] = timeFrame
            // Only these three tabs get a rid, defaulting to "all". For other tabs,
            // getFilterParams branches that read rid with !! will throw unless otherParams
            // supplies one.
            if (inventoryTab in listOf(InventoryTab.USERS,
                InventoryTab.CLOUD_SERVICES,
                InventoryTab.USED_RULES)) {
                map["rid"] = filterObj.optJSONArray("rid")?.optString(0, "all") ?: "all"
            }
            return map
        }
    }


    class SnapWidget(val name : String,
                     val id : String,
                     val apiURL : String,
                     val type : String,
                     val description : String,
                     val timeSelection : Boolean,
                     val parameter : String,
                     val parameters : List<SnapWidgetFilter>) : Serializable {


        var isReloadRequired = false // Whether the widget data needs to be reloaded.
        /**
         * Starts from each filter's selectedKey, then sets the time frame, then adds keys chosen
         * by parameter. Example: a filter {key "period", type "fwatime", selectedKey "today"},
         * timeFrame "week", parameter "rid" and rid "5" give {period: week, rid: 5}.
         */
        fun getFilterParams(snapType: String, additionalParamsMap : Map<String,String>, isWidget : Boolean) : Map<String, String> {
            val filterMap = mutableMapOf<String,String>()
            for(filter in parameters) {
                filterMap[filter.key] = filter.selectedKey
            }
            val timeFrubameValue = additionalParamsMap["timeFrame"] ?: "today"
            // The time frame from additionalParamsMap overrides the selectedKey of the fwatime
            // filter. With no such filter, it is stored under "timeFrame".
            val timeFrameKey = parameters.firstOrNull { filterObj-> filterObj.type == "fwatime"}?.key ?: "timeFrame"
            filterMap[timeFrameKey] = timeFrubameValue
            if(parameter == "rid") {
                // The !! throws NullPointerException when the key is absent, so callers must
                // supply every key the chosen branch reads.
                filterMap["rid"] = additionalParamsMap["rid"]!!
            }else if(parameter == "interfaceID") {
                // The value is read from "ifCrit", not from an "interfaceID" entry.
                filterMap["interfaceID"] = additionalParamsMap["ifCrit"]!!
            }else if(parameter == "fwacompleteparam" || parameter == "fwareportparam"){
                // rows and page are required only for complete params when isWidget is true.
                // Report params and non-widget calls skip paging.
                if(parameter == "fwacompleteparam" && isWidget) {
                    // Complete params are paged with rows and page.
                    filterMap["rows"] = additionalParamsMap["rows"]!!
                    filterMap["page"] = additionalParamsMap["page"]!!
                }
                when(snapType){
                    // Both ifCrit and value are taken from ifCrit
                    "FirewallInterface" -> {
                        filterMap["ifCrit"] = additionalParamsMap["ifCrit"]!!
                        filterMap["value"] = additionalParamsMap["ifCrit"]!!
                    }
                    "FirewallRules",
                    "FirewallUsers",
                    "FirewallService" -> {
                        // If the user selects all, the rid is sent as all and is left out of the params.
                        if(additionalParamsMap["rid"] != "all") {
                            filterMap["rid"] = additionalParamsMap["rid"]!!
                        }
                        filterMap["value"] = additionalParamsMap["value"]!!
                    }
                    else -> {
                        // For other snap types, rid is sent even when it is "all".
                        filterMap["rid"] = additionalParamsMap["rid"]!!
                    }
                }
            }else {
                // An unrecognised parameter throws here, and the exception propagates out of
                // fetchWidget.
                throw Exception("UnKnown Parameter : $parameter")
            }
            return filterMap
        }

        /**
         * A top-level "message" is checked before "error.message". Message errors are marked not
         * retryable, and error-object errors are marked retryable. Only when neither is present is
         * the body parsed by type.
         */
        fun parseWidgetResponse(_response: String): CommonWidgetDataTemplate {
            val responseObj = JSONObject(_response)
            val widgetDataTemplate = CommonWidgetDataTemplate(this)
            var  message : String = responseObj.optString("message") ?: ""
            val error : String = responseObj.optJSONObject("error")?.optString("message") ?: ""
            val requiredInAllTypes = (message.isEmpty() && error.isEmpty())
            // -----------------------------Errors --------------------------------------------------------
                if(requiredInAllTypes && (type =="FWACompleteData" || type =="FWAReportData") && responseObj.optInt("TotalRecords", 0) == 0){
                    // For the two data types, a missing or zero TotalRecords becomes a
                    // non-retryable "no data" message, so the empty response never reaches the
                    // parsers.
                    message = AppDelegate.getAppDelegateInstance().getString(R.string.no_data_available)
                }
                if(message.isNotEmpty()) {
                    widgetDataTemplate.dataStatus = ApiResult.ERROR
                    widgetDataTemplate.errorMessage = message
                    widgetDataTemplate.canRetry = false
                    return widgetDataTemplate
                }
                if(error.isNotEmpty()){
                    widgetDataTemplate.dataStatus = ApiResult.ERROR
                    widgetDataTemplate.errorMessage = error
                    widgetDataTemplate.canRetry = true
                return widgetDataTemplate
            }

            // ---------------------------------Actual Data ---------------------------------------------------
            return when(type) {
                "FWADeviceSummary" -> { DeviceSummaryWidget.parseResponse(this, responseObj) }
                "FWAGraph" -> { ScatterPlotGraphWidget.parseFWAGraphResponse(this, responseObj)  }
                "FWACompleteData" -> {
                    // getJSONObject throws JSONException when widgetAdditionalData is missing. The
                    // two opt calls below fall back to false and "text".
                    val widgetAdditionalData = responseObj.getJSONObject("widgetAdditionalData")
                    val isTableData = widgetAdditionalData.optBoolean("isTableData", false)
                    val chartType = widgetAdditionalData.optString("chartType", "text")
                    // Example: chartType "pie" goes to the table parser. The default "text" with
                    // isTableData false goes to the report graph parser.
                    if(chartType in listOf("pie", "bar") || isTableData) {
                        // Table data is a table to be displayed as grid
                        // we will use the same widget that is used for complete params.
                        TableDataWidget.parseFWACompleteDataResponse(this, responseObj)
                    }else {
                        ScatterPlotGraphWidget.parseFWAReportResponse(this, responseObj)
                    }

                }
                "FWAReportData" -> { ScatterPlotGraphWidget.parseFWAReportResponse(this, responseObj) }
                else -> {
                    // Unknown widget type
                    CommonWidgetDataTemplate(this).apply { this.widgetType = 1 }
                }
            }
        }
    }

    // selectedKey starts as the parameter's "value" from the response and is the only mutable
    // field. getFilterParams sends it under key.
    class SnapWidgetFilter(val name: String,
                           val type : String, val key : String,
                           var selectedKey:String,
                           val options : List<SnapWidgetFilterOption> ): Serializable {

    }

    class SnapWidgetFilterOption(val displayStr : String, val key:String): Serializable {

    }

    // associatedWidgetIDs are the keys used to look up widgets in widgetMap. Nothing here checks
    // that each ID exists there.
    class SnapTab(val order : Int, val name : String,val associatedWidgetIDs : List<String>)
    companion object {


        private fun parseResponse(_response: String): SnapDetails {
            // The response must contain a "snapDetails" object, otherwise getJSONObject throws.
            val responseObj = JSONObject(_response).getJSONObject("snapDetails")

            val errorMessage = (responseObj.optJSONObject("error")?.optString("message") ?: "")
            // A server error message aborts parsing and reaches the caller of fetchSnapDetails as
            // an exception.
            if(errorMessage.isNotEmpty()) {
               throw Exception(errorMessage)
            }

            val timeSelectionNeeded = responseObj.optBoolean("timeSelectionNeeded", false)
            /*
            * Extract tabs info
            * */
            val tabsList = mutableListOf<SnapTab>()
            val tabs = responseObj.optJSONObject("tabs")?.optJSONArray("tabs") ?: JSONArray()
            val associatedWidgetObj = responseObj.optJSONObject("tabs")?.optJSONObject("tabWidgets")
            for (i in 0 until tabs.length()) {
                val tabObj = tabs.getJSONObject(i)
                val widgetIDs = arrayListOf<String>()
                // Each tab's widgets are looked up under its "tabid" in tabWidgets. A missing
                // entry gives the tab an empty widget list.
                val widgets = associatedWidgetObj?.optJSONArray(tabObj.optString("tabid")) ?: JSONArray()
                for (j in 0 until widgets.length()) {
                    val associatedWidgetObj = widgets.optJSONObject(j)
                    // A missing ASSOCIATIONID is stored as an empty string.
                    widgetIDs.add(associatedWidgetObj.optString("ASSOCIATIONID"))
                }
                val tab = SnapTab(tabObj.optInt("order"), tabObj.optString("name"), widgetIDs)
                tabsList.add(tab)
            }

            /*
            * Extract Widget info
            * */
            val widgetMap = mutableMapOf<String,SnapDetails.SnapWidget>()
            val snapList : JSONArray =  responseObj.optJSONArray("snapList") ?: JSONArray()
            for(i in 0 until snapList.length()){
                val snap = snapList.optJSONObject(i)
                val snapId = snap.optString("id")
                val paramList = arrayListOf<SnapWidgetFilter>()
                val parameters = snap.optJSONArray("parameters") ?: JSONArray()
                for(j in 0 until parameters.length()) {
                    val paramObj = parameters.getJSONObject(j)
                    val paramType = paramObj.optString("paramType")
                    // Widget actions are not parsed as filters
                    if(paramType == "widgetActions"){
                        // Widget action parameters are skipped, so they never appear in
                        // getFilterParams output.
                        continue
                    }
                    // Parse Filters Here
                    val paramOrder = paramObj.optJSONArray("paramData") ?: JSONArray()
                    val optionsList = arrayListOf<SnapDetails.SnapWidgetFilterOption>()
                    for(k in 0 until paramOrder.length()) {
                        val paramData = paramOrder.getJSONObject(k)
                        optionsList.add(SnapDetails.SnapWidgetFilterOption(paramData.optString("value"), paramData.optString("key")))
                    }
                    // The request key comes from "param" and the initial selection from "value".
                    // Each option pairs a display string ("value") with a key ("key").
                    paramList.add(SnapWidgetFilter(paramObj.optString("name"),paramType,paramObj.optString("param"), paramObj.optString("value"), optionsList ))
                }
                // If two snaps share an id, the later one replaces the earlier. The URL trim via
                // removeRange throws when apiurl is shorter than 7 characters.
                widgetMap[snapId] = SnapWidget(snap.optString("name"),
                    snap.optString("id"),
                    snap.optString("apiurl").removeRange(0,7).toString(),  /* drops the first 7 characters of the url */
                    snap.optString("type"),
                    snap.optString("desc"),
                    snap.optBoolean("timeSelection"),
                    snap.optString("parameter"),
                    paramList)

            }
            return SnapDetails(widgetMap, tabsList, timeSelectionNeeded)
        }


        /**
         * The network call runs first, and its raw string goes straight to parseResponse. JSON
         * errors and server error messages surface as exceptions.
         */
        suspend fun fetchSnapDetails(snapshotName: String, snapType : String, eeProbeID: String? = null) : SnapDetails {
            val data = API.service.fetchSnapshotDetails(snapshotName = snapshotName, snapType = snapType, eeProbeID = eeProbeID)
            return parseResponse(data)
        }

        /**
         * dynamicParamsMap is applied last, so its entries override filter params with the same
         * key. Example: a filter giving page "1" with dynamicParamsMap {page: "2"} sends page "2".
         */
        suspend fun fetchWidget(snapWidget: SnapWidget, snapType : String, additionalParamsMap : Map<String,String>, dynamicParamsMap: Map<String, String> = mapOf(), isWidget: Boolean) : String {
            val parameters = snapWidget.getFilterParams(snapType, additionalParamsMap, isWidget).toMutableMap()
            parameters.putAll(dynamicParamsMap)
            return API.service.fetchWidget(snapWidget.apiURL, params = parameters)
        }

    }
}
