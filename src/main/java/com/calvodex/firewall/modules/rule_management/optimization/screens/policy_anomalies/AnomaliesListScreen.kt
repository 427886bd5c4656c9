/*
 * Registers a navigation destination for a list of policy anomalies and draws that list with
 * search and refresh. A caller uses navigateToAnomaliesListScreen to fill the route template with
 * encoded values, and the composable destination decodes them back into screen parameters. The
 * screen builds the search options from those parameters and hands a callback to
 * AnomaliesListViewModel. The content then loads the anomalies through the view model and filters
 * the loaded rows by the chosen search condition. The filtered rows feed both the header count and
 * the row list.
 */
package com.calvodex.firewall.modules.rule_management.optimization.screens.policy_anomalies

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import android.net.Uri
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.calvodex.firewall.R
import com.calvodex.firewall.api.APIResultWrapper
import com.calvodex.firewall.modules.rule_management.optimization.screens.policy_anomalies.viewmodels.AnomaliesListViewModel
import com.calvodex.firewall.ui.common.components.containers.LazyColumnWithGoToTopFABAndCollapseOnScroll
import com.calvodex.firewall.ui.common.components.fwa_page.FWAPage
import com.calvodex.firewall.ui.common.utils.ToolbarUtil
import com.calvodex.firewall.utils.asStringList
import com.calvodex.firewall.utils.urlDecode
import com.calvodex.firewall.utils.urlEncode
import com.zoho.apptics.analytics.AppticsEvents
import com.zoho.apptics.analytics.ZAEvents
import kotlinx.coroutines.launch
import org.json.JSONArray

/**
 * Every placeholder in braces is filled by navigateToAnomaliesListScreen and read back by name in
 * anomaliesListScreen, so the names here must match both.
 */
private const val ANOMALIES_LIST =
    "optimization/anomalies_list" +
            "?id={id}" +
            "&group={group}" +
            "&display_name={display_name}" +
            "&vendor_name={vendor_name}" +
            "&formatted_name={formatted_name}" +
            "&anomalyType={anomalyType}" +
            "&columnIndex={columnIndex}"

/**
 * The group argument is read as a Boolean, and every other argument is read as a String.
 */
fun NavGraphBuilder.anomaliesListScreen(
    navController: NavController,
) {
    composable(
        route = ANOMALIES_LIST,
        arguments = listOf(
            navArgument("id") { type = NavType.StringType },
            navArgument("group") { type = NavType.BoolType },
            navArgument("display_name") { type = NavType.StringType },
            navArgument("vendor_name") { type = NavType.StringType },
            navArgument("formatted_name") { type = NavType.StringType },
            navArgument("anomalyType") { type = NavType.StringType },
            navArgument("columnIndex") { type = NavType.StringType }
        )
    ) {
        AnomaliesListScreen(
            navController = navController,
            id = it.arguments!!.getString("id")!!,
            isGroup = it.arguments!!.getBoolean("group"),
            displayName = it.arguments!!.getString("display_name")!!,
            // An empty vendor name in the route stands for no vendor
            vendorName = it.arguments!!.getString("vendor_name")?.ifEmpty { null },
            formattedName = it.arguments!!.getString("formatted_name")!!,
            anomalyType = it.arguments!!.getString("anomalyType")!!,
            columnIndex = JSONArray(it.arguments!!.getString("columnIndex")!!.urlDecode()).asStringList()
        )
    }
}

/**
 * Only id and anomalyType go into the route unencoded, so their values are inserted as they are.
 */
fun NavController.navigateToAnomaliesListScreen(
    id: String,
    isGroup: Boolean,
    displayName: String,
    formattedName: String,
    vendorName: String?,
    anomalyType: String,
    columnIndex: List<String>
) {
    // The names and columnIndex are URL-encoded. For example, ["PolicyName","Rule"] becomes a JSON string
    // and then an encoded query value. A null vendorName becomes an empty string, which the route
    // handler turns back into null.
    navigate(
        route = ANOMALIES_LIST.replace(
            "{id}",
            id
        ).replace(
            "{group}",
            isGroup.toString()
        ).replace(
            "{anomalyType}",
            anomalyType
        ).replace(
            "{display_name}",
            Uri.encode(displayName)
        ).replace(
            "{vendor_name}",
            Uri.encode(vendorName ?: "")
        ).replace(
            "{formatted_name}",
            Uri.encode(formattedName)
        ).replace(
            "{columnIndex}",
            JSONArray(columnIndex).toString().urlEncode()
        )
    ) {
        // If this destination is already on top of the back stack, navigating again does not push
        // a second copy.
        launchSingleTop = true
    }
}

/**
 * Decides which search conditions are offered, connects the search callback to the view model, and
 * then delegates drawing to AnomaliesListScreenContent.
 */
@Composable
private fun AnomaliesListScreen(
    navController: NavController,
    id: String,
    isGroup: Boolean,
    displayName: String,
    formattedName: String,
    vendorName: String?,
    anomalyType: String,
    columnIndex: List<String>
) {

    // Both the list state and the coroutine scope are created here so that the search callback can
    // scroll the same list that the content draws.
    val lazyListState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()

    // Maps each search key to its display label. The keys "rule", "policy_name" and "device_name"
    // are the same strings matched in the filter and in the analytics switch below.
    val searchConditionsMap: MutableMap<String, String> = mutableMapOf(
        "rule" to stringResource(R.string.rule)
    )

    // Searching by policy name is offered only when the column list contains "PolicyName", for
    // example ["PolicyName","Rule"].
    if((columnIndex.contains("PolicyName"))) {
        searchConditionsMap["policy_name"] = stringResource(R.string.policy_name)
    }

    // Searching by device name is offered only when a group is selected.
    if(isGroup) {
        searchConditionsMap["device_name"] = stringResource(R.string.device_name)
    }

    val anomaliesListViewModel: AnomaliesListViewModel = viewModel()

    // The callback receives a nullable pair of condition key and search text, and it stores that
    // pair in searchCondition, which drives the filter in the content.
    anomaliesListViewModel.initSearchController(
        {
            anomaliesListViewModel.searchCondition.value = it
            // The list jumps back to its first item so that a new filter result is not shown from
            // an old scroll offset.
            coroutineScope.launch {
                lazyListState.scrollToItem(0)
            }
            // A null condition maps to the empty string, which matches no branch, so no analytics
            // event is logged.
            when (it?.first ?: "") {
                "rule" -> {
                    AppticsEvents.addEvent(ZAEvents.POLICY_ANOMALIES.ANOMALIES_LIST_SEARCH_BY_RULE)
                }

                "device_name" -> {
                    AppticsEvents.addEvent(ZAEvents.POLICY_ANOMALIES.ANOMALIES_LIST_SEARCH_BY_DEVICE_NAME)
                }

                "policy_name" -> {
                    AppticsEvents.addEvent(ZAEvents.POLICY_ANOMALIES.ANOMALIES_LIST_SEARCH_BY_POLICY_NAME)
                }
            }
        },
        searchConditionsMap
    )

    AnomaliesListScreenContent(
        lazyListState = lazyListState,
        anomaliesListViewModel = anomaliesListViewModel,
        navController = navController,
        id = id,
        isGroup = isGroup,
        displayName = displayName,
        formattedName = formattedName,
        vendorName = vendorName,
        anomalyType = anomalyType,
        columnIndex = columnIndex
    )

}

/**
 * Loads the anomalies, shows them in a page with a toolbar and refresh, and filters the rows
 * locally by the current search condition.
 */
@Composable
private fun AnomaliesListScreenContent(
    lazyListState: LazyListState,
    anomaliesListViewModel: AnomaliesListViewModel,
    navController: NavController,
    id: String,
    isGroup: Boolean,
    displayName: String,
    formattedName: String,
    vendorName: String?,
    anomalyType: String,
    columnIndex: List<String>
) {

    // Delegates to the view model's state object, so this composable recomposes whenever the
    // search condition changes.
    val searchCondition by remember { anomaliesListViewModel.searchCondition }

    fun fetchAnomalies() {
        anomaliesListViewModel.fetchAnomalies(
            selectedDeviceOrGroupID = id,
            isGroupSelected = isGroup,
            anomalyType = anomalyType
        )
    }

    // Runs once when this composable first enters composition. The fetch is skipped when the state
    // is already Success, so returning to the screen keeps the loaded data.
    LaunchedEffect(key1 = Unit) {
        if(anomaliesListViewModel.anomaliesListState.value !is APIResultWrapper.Success) {
            fetchAnomalies()
        }
    }

    val searchController = remember { anomaliesListViewModel.searchController }

    FWAPage(
        apiResult = anomaliesListViewModel.anomaliesListState.value,
        searchController = searchController,
        onRefresh = {
            fetchAnomalies()
        },
        toolbar = {
            ToolbarUtil.DefaultToolbar(
                modifier = it,
                title = "Policy Anomalies",
                subTitle = formattedName,
                actions = {
                    SearchIcon(searchController)
                },
                onNavigationClick = { navController.popBackStack() },
                navigationIcon = ToolbarUtil.backIcon
            )
        }
    ) {
        // The rows are read as a list of string maps that are keyed by column names such as Rule,
        // DeviceName and PolicyName.
        val success =
            anomaliesListViewModel.anomaliesListState.value as APIResultWrapper.Success<List<Map<String, String>>>
        // Matching ignores case. For example, the condition ("rule", "ssh") keeps a row whose Rule
        // is "Allow SSH". A row that lacks the searched key is kept, not dropped.
        val list =
            success.data.filter {
                when (searchCondition?.first ?: "") {
                    "rule" -> {
                        it["Rule"]?.contains(searchCondition!!.second!!, true) ?: true
                    }

                    "device_name" -> {
                        it["DeviceName"]?.contains(
                            searchCondition!!.second!!,
                            true
                        ) ?: true
                    }

                    "policy_name" -> {
                        it["PolicyName"]?.contains(
                            searchCondition!!.second!!,
                            true
                        ) ?: true
                    }

                    else -> true
                }
            }
        // This is the count after filtering, so the header shows how many rows match the current
        // search.
        val size = list.size
        LazyColumnWithGoToTopFABAndCollapseOnScroll(
            modifier = it.fillMaxSize(),
            collapsibleItem = {
                AnomalyHeader(it, anomalyType = anomalyType, totalCount = size, anomaliesListViewModel.searchCondition)
            },
            state = lazyListState
        ) {
            // Each row gets the whole filtered list and its index rather than a single item. A
            // null vendor name becomes the empty string again.
            itemsIndexed(list) { index, _ ->
                AnomaliesListRow(
                    index = index,
                    listData = list,
                    isGroup = isGroup,
                    id = id,
                    displayName = displayName,
                    columnIndex = columnIndex,
                    navController = navController,
                    vendorName = vendorName ?: ""
                )
            }
        }
    }

}
