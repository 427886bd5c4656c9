/*
 * Registers a navigation destination that lists policy anomalies, builds the route to it, and
 * renders that list with search. navigateToAnomaliesListScreen fills the route template, and
 * anomaliesListScreen reads the arguments back, turning the column list back from JSON.
 * AnomaliesListScreen builds the search options and hands off to AnomaliesListScreenContent. The
 * content loads anomalies through the view model unless a successful result is already held, then
 * filters the rows by the current search condition on each recomposition. The search condition and
 * the loaded state live in the view model, so both outlast recomposition.
 */
package com.calvodex.fwa.modules.rule_management.optimization.screens.policy_anomalies

import android.net.Uri
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.calvodex.fwa.R
import com.zoho.apptics.analytics.ZAEvents
import com.calvodex.fwa.modules.rule_management.optimization.screens.policy_anomalies.viewmodels.AnomaliesListViewModel
import com.calvodex.fwa.ui.common.components.fwa_page.FWAPage
import com.calvodex.fwa.ui.common.utils.ToolbarUtil
import com.calvodex.fwa.utils.FWAUtil
import com.calvodex.fwa.utils.urlDecode
import com.calvodex.fwa.utils.urlEncode
import com.calvodex.mes_utils.common.api.APIResultWrapper
import com.calvodex.mes_utils.common.components.containers.LazyColumnWithGoToTopFABAndCollapseOnScroll
import com.calvodex.mes_utils.common.utils.api_utils.asStringList
import kotlinx.coroutines.launch
import org.json.JSONArray

/**
 * Each placeholder name must match a navArgument key below, and navigateToAnomaliesListScreen must
 * replace every placeholder.
 */
private const val ANOMALIES_LIST =
    "optimization/anomalies_list?id={id}&group={group}&display_name={display_name}&vendor_name={vendor_name}&formatted_name={formatted_name}&anomalyType={anomalyType}&columnIndex={columnIndex}"

fun NavGraphBuilder.anomaliesListScreen(navController: NavController) {
    composable(
        ANOMALIES_LIST,
        listOf(
            navArgument("id") { type = NavType.StringType },
            navArgument("group") { type = NavType.BoolType },
            navArgument("display_name") { type = NavType.StringType },
            navArgument("vendor_name") { type = NavType.StringType },
            navArgument("formatted_name") { type = NavType.StringType },
            navArgument("anomalyType") { type = NavType.StringType },
            navArgument("columnIndex") { type = NavType.StringType }
        )
    ) {
        // These non-null assertions throw if a required argument is missing from the route.
        val id = it.arguments!!.getString("id")!!
        val isGroup = it.arguments!!.getBoolean("group")
        val displayName = it.arguments!!.getString("display_name")!!
        // An empty vendor name becomes null again, because the navigate call encodes a null vendor
        // as an empty string.
        val vendorName = it.arguments!!.getString("vendor_name")?.ifEmpty { null }
        val formattedName = it.arguments!!.getString("formatted_name")!!
        val anomalyType = it.arguments!!.getString("anomalyType")!!
        // The value arrives as URL-encoded JSON array text, so it is decoded before parsing. For
        // example, the text ["Rule","PolicyName"] yields the list Rule, PolicyName.
        val columnIndex = JSONArray(it.arguments!!.getString("columnIndex")!!.urlDecode()).asStringList()
        AnomaliesListScreen(navController, id, isGroup, displayName, formattedName, vendorName, anomalyType, columnIndex)
    }
}

fun NavController.navigateToAnomaliesListScreen(id: String, isGroup: Boolean, displayName: String, formattedName: String, vendorName: String?, anomalyType: String, columnIndex: List<String>) {
    // The list is written as a JSON array and then URL-encoded, so its brackets, quotes and commas
    // pass through as one query value.
    val columnIndex = JSONArray(columnIndex).toString()
        .urlEncode()
    // The names are percent-encoded so that query separators such as & or = in them are read back
    // intact.
    navigate(
        ANOMALIES_LIST
            .replace("{id}", id)
            .replace("{group}", isGroup.toString())
            .replace("{anomalyType}", anomalyType)
            .replace("{display_name}", Uri.encode(displayName))
            .replace("{vendor_name}", Uri.encode(vendorName ?: ""))
            .replace("{formatted_name}", Uri.encode(formattedName))
            .replace("{columnIndex}", columnIndex)
    ) {
        // If this destination is already on top of the back stack, no second copy is pushed.
        launchSingleTop = true
    }
}

@Composable
private fun AnomaliesListScreen(
    controller: NavController,
    id: String,
    group: Boolean,
    displayName: String,
    formattedName: String,
    vendorName: String?,
    anomalyType: String,
    columnIndex: List<String>
) {
    val scrollState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()
    // Maps each search key to its label and is rebuilt on every recomposition. Rule is always
    // offered. Policy name is offered only when the columns include PolicyName, and device name
    // only for groups.
    val searchConditionList = mutableMapOf<String, String>()
    searchConditionList["rule"] = stringResource(R.string.rule)

    if (columnIndex.contains("PolicyName"))
        searchConditionList["policy_name"] = stringResource(R.string.policy_name)

    if (group)
        searchConditionList["device_name"] = stringResource(R.string.device_name)


    // The callback passed here stores the chosen key and query pair as the search condition,
    // scrolls the list for the new search, and records one analytics event for each known key.
    val viewModel = viewModel<AnomaliesListViewModel>()
    viewModel.initSearchController({
        viewModel.searchCondition.value = it
        coroutineScope.launch {
            scrollListOnSearch(scrollState)
        }
        // A null condition, or a key not listed below, records no event.
        when (it?.first) {
            "policy_name" -> {
                FWAUtil.callback?.addEventToApptics(ZAEvents.POLICY_ANOMALIES.ANOMALIES_LIST_SEARCH_BY_POLICY_NAME)
            }

            "device_name" -> {
                FWAUtil.callback?.addEventToApptics(ZAEvents.POLICY_ANOMALIES.ANOMALIES_LIST_SEARCH_BY_DEVICE_NAME)
            }

            "rule" -> {
                FWAUtil.callback?.addEventToApptics(ZAEvents.POLICY_ANOMALIES.ANOMALIES_LIST_SEARCH_BY_RULE)
            }
        }
    }, searchConditionList)
    AnomaliesListScreenContent(
        state = scrollState,
        model = viewModel,
        navController = controller,
        id = id,
        group = group,
        displayName = displayName,
        formattedName = formattedName,
        vendorName = vendorName,
        anomalyType = anomalyType,
        columnIndex = columnIndex
    )
}

@Composable
private fun AnomaliesListScreenContent(
    state: LazyListState,
    model: AnomaliesListViewModel,
    navController: NavController,
    id: String,
    group: Boolean,
    displayName: String,
    formattedName: String,
    vendorName: String?,
    anomalyType: String,
    columnIndex: List<String>
) {
    // Reading the view model's state through the delegate makes this composable recompose whenever
    // the search condition changes.
    val searchCondition by remember { model.searchCondition }

    // Runs once when this content enters composition. The fetch is skipped when the view model
    // already holds a successful result, such as when the user returns to this screen.
    LaunchedEffect(Unit) {
        if (model.anomaliesListState.value !is APIResultWrapper.Success) {
            model.fetchAnomalies(id, group, anomalyType)
        }
    }

    // The search controller belongs to the view model, and the same instance is kept across
    // recompositions.
    val searchController = remember { model.searchController }

    // A retry repeats the first fetch with the same id, group flag and anomaly type.
    FWAPage(
        apiState = model.anomaliesListState.value,
        searchController = searchController,
        onRetryClick = { _ ->
            model.fetchAnomalies(id, group, anomalyType)
        },
        showToolbarButtons = !searchController.isSearchViewExpanded.value,
        toolbar = {
            ToolbarUtil.DefaultToolbar(it, stringResource(R.string.policy_anomalies), formattedName, {
                anomaliesSearchContent(searchController)
            }, {
                navController.navigateUp()
            }, ToolbarUtil.backIcon)
        }
    ) { modifier ->
        val state1 = model.anomaliesListState.value as APIResultWrapper.Success<List<Map<String, String>>>
        // Keeps items whose searched column contains the query; items lacking that column are kept too
        val filteredList = state1.data.filter { item ->
            val column = when (searchCondition?.first) {
                "rule" -> "Rule"
                "device_name" -> "DeviceName"
                "policy_name" -> "PolicyName"
                else -> null
            }

            // The search key is mapped to its row column. For example, with the condition ("rule",
            // "tcp"), a row whose Rule is "Allow TCP" is kept because matching ignores case, and a
            // row with no Rule entry is kept too. With no condition, the column is null and every
            // row is kept.
            column?.let { item[it] }?.contains(searchCondition!!.second, true) ?: true
        }
        // The header gets the filtered count, so it shows how many rows match the current search.
        LazyColumnWithGoToTopFABAndCollapseOnScroll(scrollState = state, modifier = modifier.fillMaxSize(), collapseOnScroll = true, header = {
            anomaliesListContentHeader(anomalyType, filteredList.size, searchCondition)
        }) {
            // Each row is rendered by its index in the filtered list, along with the navigation
            // details that row may need.
            items(filteredList.size) { i ->
                anomaliesItems(filteredList, i, group, id, displayName, navController, vendorName, columnIndex)
            }

            // A single footer follows the rows and receives the whole success state, not the
            // filtered list.
            item {
                anomaliesFooter(state1)
            }
        }
    }
}
