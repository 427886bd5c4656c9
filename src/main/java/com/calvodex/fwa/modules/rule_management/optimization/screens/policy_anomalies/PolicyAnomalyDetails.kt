/*
 * Registers and renders the navigation destination for the details of one policy anomaly. The
 * navigate helper URL-encodes the arguments into a route. The destination decodes them and hands
 * them to the screen. The screen loads the anomaly details through its view model and shows them
 * as a description and a comparison table. Tapping a table entry logs an analytics event and opens
 * a bottom sheet, which loads that entry's object details through a second view model. A
 * remembered bottom sheet host wraps the page, and while the sheet is visible the back press
 * closes the sheet.
 */
package com.calvodex.fwa.modules.rule_management.optimization.screens.policy_anomalies

import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.navArgument
import androidx.navigation.compose.composable

import com.zoho.apptics.analytics.ZAEvents
import com.calvodex.fwa.modules.common.object_details.CommonObjectDetailsBottomSheetContent
import com.calvodex.fwa.modules.common.object_details.CommonObjectDetailsViewModel
import com.calvodex.fwa.modules.rule_management.optimization.screens.policy_anomalies.components.PolicyAnomalyDetailsPage
import com.calvodex.fwa.modules.rule_management.optimization.screens.policy_anomalies.viewmodels.PolicyAnomalyDetailsModel
import com.calvodex.fwa.modules.rule_management.optimization.screens.policy_anomalies.viewmodels.PolicyAnomalyDetailsViewModel
import com.calvodex.fwa.ui.common.components.fwa_page.BottomSheetHost
import com.calvodex.fwa.ui.common.components.fwa_page.FWAPage
import com.calvodex.fwa.ui.common.utils.ToolbarUtil
import com.calvodex.fwa.utils.FWAUtil
import com.calvodex.mes_utils.common.api.APIResultWrapper

/**
 * Every argument is a query placeholder, so the navigate helper must replace each one. An absent
 * vendor name is sent as an empty string, and the destination turns that back into null.
 */
private const val POLICY_ANOMALY_DETAILS = "optimization/anomalies_list/anomalyDetails?rule={rule}&rid={rid}&group={group}&device_name={device_name}&vendor_name={vendor_name}&policy_name={policy_name}&drill_down_id={drill_down_id}"

fun NavGraphBuilder.policyAnomalyDetailsScreen(navController: NavController) {
    composable(
        POLICY_ANOMALY_DETAILS, arguments = listOf(
            navArgument("rule") { type = NavType.StringType },
            navArgument("rid") { type = NavType.StringType },
            navArgument("group") { type = NavType.BoolType },
            navArgument("device_name") { type = NavType.StringType },
            navArgument("vendor_name") { type = NavType.StringType },
            navArgument("policy_name") { type = NavType.StringType },
            navArgument("drill_down_id") { type = NavType.StringType }
        )
    ) { backstackEntry ->
        val args = checkNotNull(backstackEntry.arguments)
        // The group flag is passed before rid, which matches the screen's parameter order rather
        // than the order used in the route.
        PolicyAnomalyDetailsScreen(
            navController,
            checkNotNull(args.getString("rule")),
            args.getBoolean("group"),
            checkNotNull(args.getString("rid")),
            checkNotNull(args.getString("device_name")),
            // an empty vendor name is treated as no vendor
            args.getString("vendor_name")?.let { if (it.isEmpty()) null else it },
            checkNotNull(args.getString("policy_name")),
            checkNotNull(args.getString("drill_down_id"))
        )
    }
}

fun NavController.navigateToPolicyAnomalyDetailsScreen(
    rule: String,
    rid: String,
    isGroup: Boolean,
    deviceName: String,
    vendorName: String?,
    policyName: String,
    drillDownId: String
) {
    // Each string is passed through Uri.encode, so characters such as & or = in a name cannot
    // split the query string. The group flag goes in as the literal "true" or "false" that
    // BoolType parses. With launchSingleTop, a destination already on top of the back stack is
    // reused instead of a copy being stacked.
    navigate(
        POLICY_ANOMALY_DETAILS
            .replace("{rule}", Uri.encode(rule))
            .replace("{rid}", Uri.encode(rid))
            .replace("{group}", isGroup.toString())
            .replace("{device_name}", Uri.encode(deviceName))
            .replace("{vendor_name}", Uri.encode(vendorName ?: ""))
            .replace("{policy_name}", Uri.encode(policyName))
            .replace("{drill_down_id}", Uri.encode(drillDownId))
    ) { launchSingleTop = true }
}

@Composable
private fun PolicyAnomalyDetailsScreen(
    controller: NavController,
    rule: String,
    groupView: Boolean,
    rid: String,
    deviceName: String,
    vendorName: String?,
    policyName: String,
    drillDownId: String
) {

    val density = LocalDensity.current
    val focusManager = LocalFocusManager.current

    val objectDetailsViewModel: CommonObjectDetailsViewModel = viewModel()

    // This is recomputed on each recomposition from the vendor name (empty when null) and the
    // group flag. It decides which parameters the comparison table is built from.
    val supportedParams = PolicyAnomalyDetailsModel.getSupportedParams(
        vendorName ?: "",
        groupView
    )

    // The same host is kept across recompositions, so the density and focus manager captured on
    // first composition stay in use.
    val bottomSheetHost = remember { BottomSheetHost(density = density, focusManager = focusManager) }

    val policyAnomalyDetailsViewModel: PolicyAnomalyDetailsViewModel = viewModel()

    // The effect runs once each time the screen enters composition. Because of the Success check,
    // the fetch is skipped when the view model already holds loaded data, for example after
    // returning to this screen.
    LaunchedEffect(Unit) {
        if (policyAnomalyDetailsViewModel.policyAnomalyDetailsState.value !is APIResultWrapper.Success) {
            policyAnomalyDetailsViewModel.fetchAnomalyDetails(
                rid,
                policyName,
                drillDownId
            )
        }
    }

    // The handler is enabled only while the sheet is visible. Otherwise the back press falls
    // through to normal navigation.
    BackHandler(bottomSheetHost.isVisible()) { bottomSheetHost.hideBottomSheet() }
    bottomSheetHost.SheetClosure {
        val currentState = policyAnomalyDetailsViewModel.policyAnomalyDetailsState.value
        // The lambda is keyed on the view model and the request inputs, so FWAPage gets a stable
        // refresh callback. Its Boolean argument is ignored, and every refresh refetches with the
        // same three values.
        val refreshAction = remember(policyAnomalyDetailsViewModel, rid, policyName, drillDownId) {
            { _: Boolean -> policyAnomalyDetailsViewModel.fetchAnomalyDetails(rid, policyName, drillDownId) }
        }
        FWAPage(
            state = currentState,
            onRefresh = refreshAction,
            topBar = {
                val navigateUp = remember<() -> Unit>(controller) { { controller.navigateUp() } }
                ToolbarUtil.DefaultToolbar(
                    title = "Policy Anomaly Details",
                    navigationIcon = ToolbarUtil.backIcon,
                    onNavigationIconClicked = navigateUp,
                    modifier = it
                )
            }
        ) {

            // The state is read again inside the content, and data is null unless the state is
            // Success.
            val data = (policyAnomalyDetailsViewModel.policyAnomalyDetailsState.value as? APIResultWrapper.Success)?.data

            val description = data?.description ?: ""

            // The response is converted into table rows using the supported parameters computed
            // above.
            val tableData = data?.asComparisonTableData(supportedParams)!!

            // The callback is given the clicked entry's key, its value, a parameter map and a
            // function name. The key goes into the sheet title, the value is shown as the
            // offending value, and the map and function name drive the details fetch.
            val openBottomSheet = remember(bottomSheetHost, objectDetailsViewModel, deviceName, groupView) {
                { key: String, paramValue: String, paramList: Map<String, String>, function: String ->
                    FWAUtil.callback?.addEventToApptics(ZAEvents.POLICY_ANOMALIES.ANOMALY_DETAILS_DRILL_DOWN_CLICKED)
                    bottomSheetHost.showBottomSheet(
                        dismissOnBack = true,
                        dismissOnClickOutside = false,
                        dragDismissal = BottomSheetHost.DragDismissal.ENABLED
                    ) {
                        // The refresh is keyed on the function name and parameter map. Opening the
                        // sheet for a different entry creates a new lambda, while reopening the
                        // same entry reuses the old one.
                        val refresh =
                            remember(objectDetailsViewModel, function, paramList, deviceName, groupView) {
                                { objectDetailsViewModel.fetchData(function, paramList, deviceName, groupView) }
                            }

                        // The effect is keyed on refresh, so a new lambda triggers a new fetch
                        // when the sheet opens for a different entry.
                        LaunchedEffect(refresh) { refresh() }
                        CommonObjectDetailsBottomSheetContent(
                            state = objectDetailsViewModel,
                            refresh = refresh,
                            title = "$key Details",
                            offendingValue = paramValue,
                            closeSheet = bottomSheetHost.hideBottomSheet,
                            modifier = it
                        )
                    }
                }
            }

            // The page receives the nullable vendor name as is, while the route's rule text
            // becomes the title.
            PolicyAnomalyDetailsPage(
                title = rule,
                deviceName = deviceName,
                vendorName = vendorName,
                description = description,
                tableData = tableData,
                openBottomSheet = openBottomSheet
            )
        }
    }
}
