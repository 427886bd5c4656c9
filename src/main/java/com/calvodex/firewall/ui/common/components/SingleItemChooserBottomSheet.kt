/*
 * Renders the body of a bottom sheet for picking one item from a generic list. It shows a title
 * row with a close icon, a divider, an optional search bar, and a radio list of the items that
 * match the current query. The query is held in local state, so each edit recomposes the sheet and
 * filters the data again. Picking an item reports the item together with the query, then calls
 * closeSheet. Empty data and an empty filter result each show a message section in place of the
 * list.
 */
package com.calvodex.firewall.ui.common.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calvodex.firewall.R
import com.calvodex.firewall.ui.common.components.containers.LazyColumnWithGoToTopFABAndCollapseOnScroll
import com.calvodex.firewall.ui.common.components.fwa_page.FWAErrorSection
import com.calvodex.firewall.ui.theme.FWATypography

/**
 * The sheet keeps no selection of its own: isItemSelectedPredicate and itemTextPredicate are
 * called for each row as it is composed, so the caller's state decides which radio is checked and
 * what it reads.
 */
@Composable
fun <K> SingleItemChooserBottomSheet(
    modifier: Modifier = Modifier,
    title: String,
    closeSheet: () -> Unit,
    data: List<K>,
    showSearchBarPredicate: (List<K>) -> Boolean = { it.size > 6 },
    initialScrollToIndex: Int? = null,
    searchFilterPredicate: (query: String?, item: K) -> Boolean,
    onSelected: (item: K, query: String?) -> Unit,
    isItemSelectedPredicate: (K) -> Boolean,
    itemTextPredicate: (K) -> String
) {
    // The query starts as null, so searchFilterPredicate must accept a null query and decide which
    // items pass without one. The same value is later passed to onSelected.
    var searchQuery: String? by remember {
        mutableStateOf(null)
    }
    val lazyListState = rememberLazyListState()
    // This is computed once from the first data and remembered without a key, so later changes to
    // data do not show or hide the bar. With the default predicate, 7 items show it and 6 do not.
    val showSearchBar by remember {
        mutableStateOf(showSearchBarPredicate(data))
    }

    // Keyed on a constant, this runs only on first composition. The coercion turns an index such
    // as -1 into 0.
    LaunchedEffect(key1 = true) {
        if (initialScrollToIndex != null)
            lazyListState.scrollToItem(index = initialScrollToIndex.coerceAtLeast(minimumValue = 0)) // prevent negative index exception
    }
    Column(
        modifier = modifier
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = title,
                modifier = Modifier
                    .padding(horizontal = 15.dp, vertical = 16.dp)
                    .weight(1f),
                style = FWATypography.titleTextStyle.copy(fontSize = 20.sp)

            )
            DialogCloseIcon(
                modifier = Modifier.padding(end = 13.dp),
                onClick = closeSheet
            )
        }
        ListItemDivider(
            modifier = Modifier
                .height(getDividerThickness(3f))
                .fillMaxWidth()
        )
        // The check uses the unfiltered data, so an empty list shows no search bar at all.
        if (data.isEmpty())
            FWAErrorSection(
                modifier = Modifier.fillMaxSize(),
                errorMessage = stringResource(id = R.string.no_data_available),
                retryButtonNeeded = false,
                onRefresh = {})

        else {
            // Filtering runs again on every recomposition of this block, which includes each
            // change to searchQuery.
            val filteredDevicesList = data.filter {
                searchFilterPredicate(
                    searchQuery,
                    it
                )
            }

            if (showSearchBar) {
                Spacer(modifier = Modifier.height(15.dp))
                ListSearchBar(
                    modifier = Modifier
                        .padding(horizontal = 15.dp)
                        .fillMaxWidth(),
                    searchQuery = searchQuery,
                    onValueChange = { searchQuery = it }
                )
            }

            // This section replaces only the list, so the search bar above stays visible and the
            // user can still edit a query that matched nothing.
            if (filteredDevicesList.isEmpty())
                FWAErrorSection(
                    modifier = Modifier.fillMaxSize(),
                    errorMessage = stringResource(id = R.string.no_results_found),
                    retryButtonNeeded = false,
                    onRefresh = {}
                )
            else
                LazyColumnWithGoToTopFABAndCollapseOnScroll(
                    modifier = Modifier
                        .padding(top = 10.dp)
                        .weight(1f),
                    state = lazyListState
                ) {
                    items(filteredDevicesList) { item ->
                        val isSelected = isItemSelectedPredicate(item)
                        val itemText = itemTextPredicate(item)
                        // The click reports the selection before it closes the sheet, so the
                        // caller receives the item and query before dismissal.
                        RadioListItem(
                            modifier = Modifier.fillMaxWidth(),
                            text = itemText,
                            isSelected = isSelected,
                            onClick = {
                                onSelected(item, searchQuery)
                                closeSheet()
                            }
                        )
                    }
                }
        }
    }
}
