/*
 * Shows the alarms filter page on a working copy of the view model's filter state, so edits stay
 * local until applied. The apply action commits the copy only when it differs from the view
 * model's state: it sets the alarm list to Loading, stores the copy, calls onFilterApplied and
 * logs an analytics event. The filter always closes afterwards. Reset clears the copy's selection
 * in place.
 */
package com.calvodex.itom_common.modules.alarms

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import com.calvodex.itom_common.R
import com.calvodex.itom_common.apptics.ZAEvents
import com.calvodex.itom_common.utils.ITOMCommonUtil
import com.calvodex.mes_utils.common.api.APIResultWrapper
import com.calvodex.mes_utils.common.components.filter.filter_page.CommonFilterPage

@Composable
fun AlarmsFilterScreen(
    alarmsViewModel: AlarmsListViewModel,
    onFilterApplied: () -> Unit,
    closeFilter: () -> Unit,
    showTitle: Boolean
) {
    // A deep copy keeps edits on the page from changing the view model's state before Apply.
    var filterState by remember { mutableStateOf(alarmsViewModel.filterState.value.createDeepCopy()) }

    val isFilterChanged = remember(alarmsViewModel) {
        {
            // True when the local copy differs from the committed state, so an unchanged filter
            // skips the reload and the event.
            !alarmsViewModel.filterState.value.areContentsSame(filterState)
        }
    }

    CommonFilterPage(
        filterData = filterState,
        title = if (showTitle) {
            stringResource(id = R.string.alarms_filter)
        } else null,
        applyFilterClicked = remember(isFilterChanged, alarmsViewModel, onFilterApplied, closeFilter) {
            {
                if (isFilterChanged()) {
                    // The list goes to Loading before the new filter is stored, so the screen
                    // leaves the old results before the refetch.
                    alarmsViewModel.alarmsListState.value = APIResultWrapper.Loading()
                    alarmsViewModel.filterState.value = filterState
                    onFilterApplied()

                    val map = HashMap<String, String>()
                    // Only the period and severity params are logged. If neither is set, the empty
                    // map becomes null.
                    filterState.asMapOfURLParams().forEach { (key, value) ->
                        if (key in listOf("period", "severity")) {
                            map[key] = value
                        }
                    }
                    ITOMCommonUtil.callback?.addEventToApptics(
                        ZAEvents.Alarms.filterApplied,
                        map.takeUnless { map.isEmpty() }
                    )
                }
                // Runs whether or not anything changed, so Apply always dismisses the page.
                closeFilter()
            }
        },
        resetSelectionClicked = remember {
            {
                // The cleared filter is copied into a new object and reassigned to the state, so
                // the page gets a fresh value to show.
                filterState = filterState.resetSelection().createDeepCopy()
            }
        },
        closeFilter = closeFilter,
        areContentsSame = isFilterChanged
    )
}
