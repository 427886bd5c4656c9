/*
 * Loads a paged list of alarms from the server into a LiveData holding a status and a list, either
 * starting over or appending the next page. fetchAlarms sets a loading state and builds an
 * optional search filter with getFiltersForSearch. It then checks connectivity in a coroutine,
 * calls the API, turns the rows into AlarmsListModel items and posts SUCCESS or ERROR. It also
 * keeps the response's "Details" and "severityVsCount" objects as strings, taken from a second
 * unfiltered request when a filter or search is active. Page number, total record count and the
 * running job are shared between calls.
 */
package com.calvodex.firewall.modules.alarms.alarmslist

import android.content.Context
import android.net.ConnectivityManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calvodex.firewall.api.API
import com.calvodex.firewall.api.ApiResult
import com.calvodex.firewall.modules.alarms.alarmslist.models.AlarmsListModel
import com.calvodex.firewall.utils.GlobalFilterQueryHolder
import com.calvodex.firewall.utils.api_utils.getCustomExceptionMessage
import com.calvodex.firewall.utils.application.AppDelegate
import com.calvodex.firewall.utils.isNetworkAvailable
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

class AlarmsViewModel : ViewModel() {

    /**
     * Holds the server's "error.message" after each parsed response (empty when there is none) or
     * the text from getCustomExceptionMessage after an exception.
     */
    var exceptionMessage = ""
    var currentSearchQuery: String? = null
    var currentAppliedFilterURLEncoded: String? = null
    /**
     * Taken from "records" in the last response; because it starts at 0, a non-reset call before
     * any response returns at once (0 >= 0).
     */
    private var totalRecords: Int = 0
    private var currentPaginationPage: Int = 1
    /**
     * Cancelled only when a reset starts, so an in-flight load-more is dropped by a new first-page
     * load.
     */
    private var fetchJob: Job? = null
    var isReset = true
    /**
     * On a reset, NO_INTERNET and ERROR put null in place of the list, while LOADING_MORE and a
     * failed load-more keep the items already loaded.
     */
    val data: MutableLiveData<Pair<ApiResult, List<AlarmsListModel>?>> =
        MutableLiveData(Pair(ApiResult.LOADING, emptyList()))
    var detailsObjectStr = ""
    var severityVsCountObjectStr = ""

    fun fetchAlarms(
        alertType: String?,
        reset: Boolean,
        searchQuery: String = currentSearchQuery.orEmpty(),
        isAHardRefresh: Boolean = false
    ) {
        // Initialization
        isReset = reset
        var queryArgs: String? = null

        if (reset) {
            // Cancelling first keeps a slower earlier response from overwriting the new first
            // page.
            fetchJob?.cancel()
            currentPaginationPage = 1
            data.value = Pair(ApiResult.LOADING, emptyList())
        } else {
            // With 50 items shown and totalRecords 50, the call returns without changing the page
            // or the state.
            if ((data.value!!.second?.size ?: 0) >= totalRecords) return
            // The page is advanced before the request; the catch block steps it back if the
            // request throws.
            ++currentPaginationPage
            data.value = Pair(ApiResult.LOADING_MORE, data.value!!.second)
        }

        // The default argument reuses this value, so a load-more without a query keeps the last
        // search.
        currentSearchQuery = searchQuery
        val isSearching = searchQuery.isNotEmpty()
        if (isSearching)
            queryArgs = getFiltersForSearch(searchQuery)

        fetchJob = viewModelScope.launch {
            try {

                val netWorkConnection =
                    AppDelegate.appDelegateInstance
                        .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                if (!netWorkConnection.isNetworkAvailable()) {
                    data.value = Pair(ApiResult.NO_INTERNET, null)
                    return@launch
                }

                val responseFromServer = API.service.fetchAlarms(
                    alertType,
                    _search = isSearching,
                    page = currentPaginationPage,
                    filters = queryArgs,
                    additionalFilterQueries = currentAppliedFilterURLEncoded
                        .run {
                            // With no filter applied, an empty string is passed to csvQueryToMap.
                            GlobalFilterQueryHolder.csvQueryToMap(this.orEmpty())
                        }
                )
                val responseObj = JSONObject(responseFromServer)
                val rowsJsonArray = responseObj.optJSONArray("rows")
                val errorObj = responseObj.optJSONObject("error")
                val errorMsg = errorObj?.optString("message").orEmpty()

                exceptionMessage = errorMsg
                // A non-empty message ends the request before any rows are read.
                if (errorMsg != ""){
                    data.value = Pair(ApiResult.ERROR, null)
                    return@launch
                }
                // Getting the model class list ready
                val listOfIncidentsListModel = arrayListOf<AlarmsListModel>()

                // Getting the total records
                val totalRecordsStr = responseObj.optString(
                    "records",
                    "0"
                )
                // A "records" value that is not an integer throws here and is reported through the
                // catch block as ERROR.
                totalRecords = totalRecordsStr.toInt()

                // Without filter or search the response already carries the unfiltered filter data; otherwise it is fetched separately
                if (currentAppliedFilterURLEncoded
                        .orEmpty().isEmpty() && !isSearching
                ) {

                    updateFilterData(responseObj)

                } else {
                    // Network call is made only when hard refresh is triggered / details aren't fetched
                    if (isAHardRefresh || detailsObjectStr.isEmpty() || severityVsCountObjectStr.isEmpty()) {
                        val fetchAlarmDetailsWithoutFilters =
                            fetchAlarmDetailsWithoutFilters(alertType)
                        updateFilterData(fetchAlarmDetailsWithoutFilters)
                    }
                }

                if (!reset)
                    // On a load-more the existing items go first, so the new page is appended
                    // after them.
                    listOfIncidentsListModel.addAll(data.value?.second.orEmpty())

                // Building the alarms list from the response rows
                for (i in 0 until rowsJsonArray!!.length()) {
                    val rowObj = rowsJsonArray.optJSONObject(i)
                    val alarmId = rowObj.optString("alarmId")
                    val entity = rowObj.optString("entity")
                    val statusNum = rowObj.optInt("statusNum")
                    val displayName = rowObj.optString("displayName")
                    val prettyTime = rowObj.optString("prettyTime")
                    val category = rowObj.optString("category")
                    val technician = rowObj.optString("technician")
                    val message = rowObj.optString("message")

                    listOfIncidentsListModel.add(
                        AlarmsListModel(
                            alarmId,
                            entity,
                            statusNum,
                            displayName,
                            prettyTime,
                            category,
                            technician,
                            message
                        )
                    )
                }

                // Setting the data to live data
                data.value = Pair(ApiResult.SUCCESS, listOfIncidentsListModel)

            } catch (e: Exception) {
                // Rethrowing keeps a cancellation caused by a reset from posting ERROR over the
                // new load.
                if (e is CancellationException) throw e
                exceptionMessage = getCustomExceptionMessage(e)
                if (reset) {
                    data.value = Pair(ApiResult.ERROR, null)
                } else {
                    // Undoing the increment makes the next load-more request the same page again.
                    --currentPaginationPage
                    data.value = Pair(ApiResult.ERROR, data.value?.second)
                }
            }
        }
    }

    /**
     * Requests page 1 with up to 50 rows and no search or filters; the caller uses only its
     * Details and severityVsCount objects.
     */
    private suspend fun fetchAlarmDetailsWithoutFilters(alertType: String?): JSONObject {
        val responseFromServer =
            API.service.fetchAlarms(
                alertType,
                _search = false,
                rows = 50,
                page = 1,
                filters = null,
                additionalFilterQueries = emptyMap()
            )
        return JSONObject(responseFromServer)
    }

    // Setting the Filter data
    private fun updateFilterData(responseObj: JSONObject) {
        // A missing or non-object "Details" is stored as "{}", and "severityVsCount" is handled
        // the same way.
        val filterDetailsJsonObjectStr = responseObj.optJSONObject("Details")
        val filterDetailsObject = filterDetailsJsonObjectStr ?: JSONObject()
        detailsObjectStr = filterDetailsObject.toString()

        val filterSeverityVsCountJsonObjectStr =
            responseObj.optJSONObject("severityVsCount")
        val filterSeverityVsCountObject = filterSeverityVsCountJsonObjectStr ?: JSONObject()
        severityVsCountObjectStr = filterSeverityVsCountObject.toString()
    }

    /**
     * For query "disk" with option "sbc" the result is
     * {"groupOp":"AND","rules":"[{\"field\":\"category\",\"op\":\"cn\",\"data\":\"disk\"}]"}; any
     * other option value searches "message".
     */
    private fun getFiltersForSearch(query: String): String {
        val queryJsonObjectSample = JSONObject()
        queryJsonObjectSample.put("groupOp", "AND")
        val key =
            when (AppDelegate.appDelegateInstance.currentAlarmsListSearchOption) {
                "sbs" -> "displayName"
                "sbc" -> "category"
                "sbt" -> "technician"
                else -> "message"
            }
        val queryArrayObj = JSONArray()
        val queryDataObj = JSONObject()
        queryDataObj.put("field", key)
        queryDataObj.put("op", "cn")
        queryDataObj.put("data", query)
        queryArrayObj.put(queryDataObj)

        // The rules array is stored as a string, so it appears escaped inside the outer JSON
        // rather than as a nested array.
        queryJsonObjectSample.put("rules", queryArrayObj.toString())
        return queryJsonObjectSample.toString()
    }

}
