/*
 * Shows a device's network or service objects as a paged, searchable, pull-to-refresh list.
 * ObjectDetailsPage reads OverviewViewModel.objectDetailsState on each recomposition and draws a
 * collapsible header of category tabs and a search bar above a list body built by
 * objectDetailsContent. Tab switches, searches, refreshes and retries first write their criteria
 * into OverviewViewModel and then go through fetchObjectDetails, which adds
 * RuleManagementViewModel's selected device and group flag. Reaching the end of the list asks the
 * current Success result for its next page.
 */
package com.calvodex.fwa.modules.rule_management.overview

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.zoho.apptics.analytics.ZAEvents
import com.calvodex.fwa.modules.rule_management.RuleManagementViewModel
import com.calvodex.fwa.modules.rule_management.overview.components.ObjectDetailsItem
import com.calvodex.fwa.modules.rule_management.overview.components.SearchResultsText
import com.calvodex.fwa.modules.rule_management.overview.model.ObjectDetailsModel
import com.calvodex.fwa.ui.common.components.fwa_page.FWAErrorSection
import com.calvodex.fwa.utils.FWAUtil
import com.calvodex.mes_utils.common.api.APIResultWrapper
import com.calvodex.mes_utils.common.components.CenteredStaticTabs
import com.calvodex.mes_utils.common.components.ListItemDivider
import com.calvodex.mes_utils.common.components.ListSearchBar
import com.calvodex.mes_utils.common.components.getDividerThickness
import com.calvodex.mes_utils.common.components.containers.LazyColumnWithGoToTopFABAndCollapseOnScroll
import com.calvodex.mes_utils.common.components.mes_page.MESPaginationIndicator
import com.calvodex.mes_utils.common.components.mes_page.SwipeDown2Refresh
import com.calvodex.mes_utils.common.utils.Paginate

import org.json.JSONObject

/**
 * The only state remembered here is the scroll position; tab, search query, search column and
 * result all live in overviewViewModel and are read again by objectDetailsContent.
 * navigate2DetailsPage receives the JSONObject of the tapped object.
 */
@Composable
fun ObjectDetailsPage(
    overviewViewModel: OverviewViewModel,
    ruleManagementViewModel: RuleManagementViewModel,
    modifier: Modifier = Modifier,
    navigate2DetailsPage: (JSONObject) -> Unit
) {

    // Passed to both Paginate and the collapsing column, so pagination and header collapse follow
    // the same scroll position.
    val lazyListState = rememberLazyListState()

    // Keys are object-type values stored in selectedObjectType, and values are string resource ids
    // for the tab labels. mapOf keeps insertion order, so tab 0 is the network type and tab 1 the
    // service type, and the click handler turns an index back into its key by that same order.
    val filters = mapOf(
        OverviewViewModel.networkObjectType,
        OverviewViewModel.serviceObjectType
    )

    // Cast without a check. onPaginate below uses a safe cast instead, so a page request is made
    // only while the state is Success and does nothing during Loading or Error.
    val objectDetailsApiResult =
        overviewViewModel.objectDetailsState.value as APIResultWrapper<ObjectDetailsModel>

    // Pagination
    Paginate(
        lazyListState = lazyListState,
        apiResultWrapper = objectDetailsApiResult,
        onPaginate = { (overviewViewModel.objectDetailsState.value as? APIResultWrapper.Success<*>)?.paginationRequest() }
    )

    // A pull-down reruns the same fetch as a tab switch or search, with whatever tab, query and
    // column are stored in overviewViewModel.
    SwipeDown2Refresh(
        onRefresh = { fetchObjectDetails(overviewViewModel, ruleManagementViewModel) }
    ) {

        // The tabs and search bar form the header that collapses while the list scrolls. The list
        // body is built in the trailing lambda.
        LazyColumnWithGoToTopFABAndCollapseOnScroll(
            state = lazyListState,
            modifier = it.fillMaxSize(),
            collapseOnScroll = true,
            collapsibleContent = {

                Column(
                    modifier = it
                        .fillMaxWidth()
                        .background(MaterialTheme.colorScheme.surface),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {

                    // Category Tabs
                    Row(
                        modifier = Modifier
                            .padding(top = 15.dp)
                            .fillMaxWidth(),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.Top
                    ) {

                        // categoryIndex is -1 when selectedObjectType holds a value that is not a
                        // key of filters.
                        CenteredStaticTabs(
                            modifier = Modifier.width(IntrinsicSize.Max),
                            categoryIndex = filters.keys.indexOf(overviewViewModel.selectedObjectType.value),
                            categories = filters.values.map { stringResource(id = it) }
                        ) {
                            // Only indices 0 and 1 log an event, matching the two entries in
                            // filters. The callback is nullable, so with no callback set nothing
                            // is logged but the tab still switches.
                            when (it) {
                                0 -> FWAUtil.callback?.addEventToApptics(ZAEvents.RULE_MANAGEMENT_OVERVIEW.NETWORK_OBJECTS_SELECTED)
                                1 -> FWAUtil.callback?.addEventToApptics(ZAEvents.RULE_MANAGEMENT_OVERVIEW.SERVICE_OBJECTS_SELECTED)
                            }
                            // The index becomes a key by position, for example tapping the second
                            // tab stores the service type key. The list is then refetched for it.
                            overviewViewModel.selectedObjectType.value = filters.keys.toList()[it]
                            fetchObjectDetails(overviewViewModel, ruleManagementViewModel)

                        }
                    }

                    // Search
                    if (overviewViewModel.objectDetailsState.value is APIResultWrapper.Success<*> || (overviewViewModel.objectDetailsState.value is APIResultWrapper.Error<*> && (overviewViewModel.objectDetailsState.value as APIResultWrapper.Error<*>).retryButtonNeeded)) {

                        // Reached only after a successful load or an error that offers a retry, so
                        // the search bar stays hidden during loading and for errors without retry.
                        // Columns are keyed by each entry's key, with the entry as the value. A
                        // selected group adds a device-name column as a third choice.
                        val searchColMap = listOf(
                            OverviewViewModel.searchObjectName,
                            OverviewViewModel.searchObjectType
                        ).associateBy { it.key }.toMutableMap()
                        if (ruleManagementViewModel.groupSelected.value) {
                            searchColMap[OverviewViewModel.searchDeviceNameKeyPair.key] =
                                OverviewViewModel.searchDeviceNameKeyPair
                        }

                        Spacer(modifier = Modifier.height(15.dp))

                        // A null query from onSearch logs nothing and stores null, which also
                        // makes SearchResultsText report no active search before the refetch.
                        // Changing the column refetches only when a query is stored; otherwise the
                        // column is just remembered for the next search.
                        ListSearchBar(
                            text = overviewViewModel.objectDetailsSearchQuery,
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 15.dp),
                            showSearchIcon = true,
                            hintText = "Search ${"\"" + searchColMap[overviewViewModel.objectDetailsSearchColName.value] + "\""}",
                            onSearch = {
                                if (it != null) when (overviewViewModel.objectDetailsSearchColName.value) {
                                    // Only name and type searches log an event; a device-name
                                    // search logs none.
                                    OverviewViewModel.searchObjectName.key -> FWAUtil.callback?.addEventToApptics(ZAEvents.RULE_MANAGEMENT_OVERVIEW.SEARCH_OBJECT_NAME)
                                    OverviewViewModel.searchObjectType.key -> FWAUtil.callback?.addEventToApptics(ZAEvents.RULE_MANAGEMENT_OVERVIEW.SEARCH_OBJECT_TYPE)
                                }
                                overviewViewModel.objectDetailsSearchQuery = it
                                fetchObjectDetails(overviewViewModel, ruleManagementViewModel)
                            },
                            // Search Column
                            searchColMap = searchColMap,
                            currentSearchColKey = overviewViewModel.objectDetailsSearchColName.value,
                            onSearchColSelect = {
                                overviewViewModel.objectDetailsSearchColName.value = it
                                if (overviewViewModel.objectDetailsSearchQuery != null) fetchObjectDetails(
                                    overviewViewModel,
                                    ruleManagementViewModel
                                )
                            }
                        )

                        Spacer(modifier = Modifier.height(15.dp))
                    }
                }
            }
        ) {

            // The list body gets the state cast the same unchecked way, and objectDetailsContent
            // picks what to draw from its runtime type.
            objectDetailsContent(
                overviewViewModel = overviewViewModel,
                ruleManagementViewModel = ruleManagementViewModel,
                filters = filters,
                navigate2DetailsPage = navigate2DetailsPage,
                apiResult = overviewViewModel.objectDetailsState.value as APIResultWrapper<ObjectDetailsModel>
            )
        }
    }
}

/**
 * Common API call to get data
 */
private fun fetchObjectDetails(
    overviewViewModel: OverviewViewModel,
    ruleManagementViewModel: RuleManagementViewModel
) {
    // selectedItem!! makes a selected device a precondition. If RuleManagementViewModel has none,
    // any refresh, tab switch, search, column change with a query, or retry throws
    // NullPointerException. includeSubObjects follows the same group flag that adds the
    // device-name search column and shows device names on rows.
    overviewViewModel.fetchObjectDetails(
        device = ruleManagementViewModel.selectedItem!!,
        includeSubObjects = ruleManagementViewModel.groupSelected.value
    )
}

/**
 * Common Object Details Content
 */
private fun LazyListScope.objectDetailsContent(
    overviewViewModel: OverviewViewModel,
    ruleManagementViewModel: RuleManagementViewModel,
    filters: Map<String, Int>,
    navigate2DetailsPage: (JSONObject) -> Unit,
    apiResult: APIResultWrapper<ObjectDetailsModel>
) {
    // Data
    when (apiResult) {

        // Loading
        is APIResultWrapper.Loading -> {
            // Loading replaces the whole list with one shimmer item, so rows from an earlier
            // result are not shown during a refetch.
            item { CommonShimmer() }
        }

        // Error section
        is APIResultWrapper.Error -> {
            item {
                // fillParentMaxHeight makes the error section take the list's visible height.
                // Retry reruns the common fetch with the current criteria.
                FWAErrorSection(
                    errorMessage = apiResult,
                    modifier = Modifier
                        .fillParentMaxHeight()
                        .fillMaxWidth(),
                    onRetry = {
                        fetchObjectDetails(
                            overviewViewModel,
                            ruleManagementViewModel
                        )
                    }
                )
            }
        }

        // success
        is APIResultWrapper.Success -> {

            // Rows are read from objectDetailsState again, while the header and pagination item
            // use the apiResult parameter. Both come from the same state value passed in by the
            // caller.
            val apiResultWrapper = overviewViewModel.objectDetailsState.value as APIResultWrapper.Success<ObjectDetailsModel>

            // totalItems is the model's total field rather than objects.size. itemType falls back
            // to an empty label when selectedObjectType is not a key of filters, and isLoading is
            // fixed to false because this branch only runs on Success.
            item {
                // Results text
                SearchResultsText(
                    totalItems = apiResult.data.total,
                    itemType = filters[overviewViewModel.selectedObjectType.value]?.let { stringResource(id = it) }.orEmpty(),
                    searchQueryAvailable = overviewViewModel.objectDetailsSearchQuery != null,
                    isLoading = false,
                    modifier = Modifier.padding(horizontal = 15.dp)
                )
            }

            // Each row's key is its index. After a refetch, position 0 keeps key 0 whatever object
            // it now holds.
            items(
                count = apiResultWrapper.data.objects.size,
                key = { it }) { index ->

                val rule = apiResultWrapper.data.objects[index]

                // The device name on each row is shown only in group mode. A tap passes that
                // object's raw JSON data to the details navigation.
                ObjectDetailsItem(
                    objectDetailsModel = rule,
                    showDeviceName = ruleManagementViewModel.groupSelected.value,
                    onClick = { navigate2DetailsPage(rule.data) }
                )

                // Dividers go only between rows. With 3 objects, indices 0 and 1 get a divider and
                // index 2 does not.
                if (index != apiResultWrapper.data.objects.size - 1) {
                    ListItemDivider(
                        modifier = Modifier.padding(start = 15.dp),
                        thickness = getDividerThickness(1f)
                    )
                }

            }

            // This trailing item is always added to the list. It shows the indicator only when the
            // Success result's successType is PAGINATION, so the current rows stay visible while
            // the next page loads.
            item {
                // if its pagination request, show loading
                if (apiResult.successType == APIResultWrapper.SuccessType.PAGINATION) {
                    MESPaginationIndicator(modifier = Modifier.fillMaxWidth())
                }
            }
        }
    }
}
