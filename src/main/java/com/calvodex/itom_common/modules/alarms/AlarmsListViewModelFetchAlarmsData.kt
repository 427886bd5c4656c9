/*
 * Loads one page of alarms for a tab and rebuilds the filter options and the selected alarm. A
 * filter passed in through the route data takes the place of the stored filter state. Otherwise
 * the stored filter state is sent. A first page replaces the list. A later page, or a repeat
 * first-page load while the list is already a non-silent Success, is appended to the current list.
 * Errors and empty first pages become Error results.
 */
package com.calvodex.itom_common.modules.alarms

import com.calvodex.itom_common.modules.alarms.models.AlarmsListModel
import com.calvodex.itom_common.utils.ITOMCommonUtil
import com.calvodex.mes_utils.common.api.APIResultWrapper
import com.calvodex.mes_utils.common.utils.api_utils.toMap
import org.json.JSONObject

private suspend fun AlarmsListViewModel.fetchAlarmsData(
    selectedSearchColName: String,
    alarmsRepositoryViewModel: AlarmsRepositoryViewModel,
    alarmTab: AlarmTabs,
    page: Int?,
    silent: Boolean
): APIResultWrapper<AlarmsListModel> {
    val isSearch = !alarmsSearchQuery.isNullOrEmpty()
    val searchQueryFilter = if (isSearch) {
        // The search filter is built only when the query is non-empty, so the `!!` cannot fail
        // here.
        getFiltersForSearch(alarmsSearchQuery!!, selectedSearchColName)
    } else null
    val groupNameCache = alarmsRepositoryViewModel.currentAlarmsListRouteData.value?.groupNameCache?.let {
        JSONObject(it).toMap()
    } ?: emptyMap()

    // A filter in the route data overrides the user's stored filter state for this request.
    val customFilter = if (alarmsRepositoryViewModel.currentAlarmsListRouteData.value?.filter == null) {
        filterState.value.asMapOfURLParams()
    } else {
        alarmsRepositoryViewModel.currentAlarmsListRouteData.value?.filter!!.let {
            JSONObject(it).toMap()
        }
    }
    alarmsRepositoryViewModel.currentAlarmsListRouteData.value =
        alarmsRepositoryViewModel.currentAlarmsListRouteData.value?.copy(null, null)
    val apiResponse = ITOMCommonUtil.apiService.fetchAlarms(
        type = alarmTab.key,
        isSearchQueryFilter = isSearch,
        limit = paginationCount,
        fromIndex = page ?: 1,
        filterBy = searchQueryFilter,
        customFilter = customFilter
    )
    val responseJSON = JSONObject(apiResponse)

    if (isSearch || customFilter.isNotEmpty()) {
        // While a search or filter is active, the options come from an unfiltered fetch. This
        // happens only on the first page of a non-silent load, so paging and silent refreshes keep
        // the current options.
        if (!silent && page == null) {
            filterState.value = AlarmsListModel.parseAlarmFilterData(
                fetchAlarmDetailsWithoutFilters(alarmTab.key),
                customFilter,
                groupNameCache
            )
        }
    } else {
        filterState.value = AlarmsListModel.parseAlarmFilterData(responseJSON)
    }

    val errorMessage = APIResultWrapper.fetchErrorMessageFromResponse(responseJSON)
    if (errorMessage.isNotEmpty()) {
        return APIResultWrapper.Error(APIResultWrapper.ErrorType.API_ERROR, errorMessage)
    }

    val data = AlarmsListModel.parse(responseJSON, alarmsListModelLambda(alarmsRepositoryViewModel))
    // An empty later page is not an error. It only adds nothing to the list.
    if (data.alarms.isEmpty() && page == null) return APIResultWrapper.Error(
        APIResultWrapper.ErrorType.NO_DATA, ""
    )
    return if (page == null &&
        (alarmsListState.value !is APIResultWrapper.Success || silent)
    ) {
        APIResultWrapper.Success(data)
            .also {
                // A silent refresh on the same tab keeps the selected alarm if it is still listed.
                // Otherwise it picks the nearest one, based on the previous list and the new one.
                if (silent && alarmsRepositoryViewModel.currentSelectedAlarmDetails.value?.alarmTab == alarmTab) {
                    if (alarmsRepositoryViewModel.currentSelectedAlarmDetails.value?.alarmID !in data.alarms) {
                        alarmsRepositoryViewModel.currentSelectedAlarmDetails.value = alarmsRepositoryViewModel
                            .currentSelectedAlarmDetails.value
                            ?.selectNearestAvailableAlarm(
                                (alarmsListState.value as? APIResultWrapper.Success<AlarmsListModel>)?.data?.alarms
                                    ?: emptyList(),
                                data.alarms
                            )
                    }
                } else {
                    alarmsRepositoryViewModel.currentSelectedAlarmDetails.value = SelectedAlarmDetails(
                        alarmID = data.alarms.first(),
                        alarmTab = alarmTab
                    )
                }
                // Later pages load through fetchAlarms, and total decides when pagination stops.
                it.enablePagination(it.data.total) { nextPage ->
                    fetchAlarms(
                        alarmTab,
                        nextPage,
                        selectedSearchColName = selectedSearchColName,
                        alarmsRepositoryViewModel = alarmsRepositoryViewModel
                    )
                }
                it.successType = if (silent) {
                    APIResultWrapper.SuccessType.SILENT_REFRESH
                } else APIResultWrapper.SuccessType.NORMAL
            }
    } else {
        // This cast holds only when the list is already a Success, which is always true for later
        // pages.
        val successData = alarmsListState.value as APIResultWrapper.Success<AlarmsListModel>
        val newList = arrayListOf<String>()
        newList.addAll(successData.data.alarms)
        newList.addAll(data.alarms)
        // Appends the new page to the loaded list. For example, 20 loaded ids plus 20 new ones
        // gives 40.
        data.alarms = newList
        successData.successType = APIResultWrapper.SuccessType.PAGINATION
        successData.copyWithMetaData(data)
    }
}
