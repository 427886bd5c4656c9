/*
 * Shows the details of one policy anomaly as a navigation destination, and builds the route that
 * opens it. navigateToPolicyAnomalyDetailsScreen encodes the arguments into the route template,
 * policyAnomalyDetailsScreen reads them back, and PolicyAnomalyDetailsScreen loads the details
 * through PolicyAnomalyDetailsViewModel and renders them inside FWAPage. Clicking an object in the
 * comparison table fetches that object's details through CommonObjectDetailsViewModel and shows
 * them in a bottom sheet owned by a single remembered BottomSheetHost. While the sheet is visible,
 * the back key closes it before any navigation happens.
 */
package com.calvodex.firewall.modules.rule_management.optimization.screens.policy_anomalies

import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.calvodex.firewall.api.APIResultWrapper
import com.calvodex.firewall.modules.common.object_details.CommonObjectDetailsViewModel
import com.calvodex.fwa.modules.rule_management.optimization.screens.policy_anomalies.viewmodels.PolicyAnomalyDetailsModel
import com.calvodex.fwa.modules.rule_management.optimization.screens.policy_anomalies.viewmodels.PolicyAnomalyDetailsViewModel
import com.calvodex.firewall.ui.common.components.fwa_page.BottomSheetHost
import com.calvodex.firewall.ui.common.components.fwa_page.FWAPage
import com.calvodex.firewall.modules.common.object_details.CommonObjectDetailsBottomSheetContent
import com.calvodex.firewall.modules.rule_management.optimization.screens.policy_anomalies.components.PolicyAnomalyDetailsPage
import com.calvodex.firewall.ui.common.utils.ToolbarUtil
import com.zoho.apptics.analytics.AppticsEvents
import com.zoho.apptics.analytics.ZAEvents

/**
 * Every {placeholder} here is filled by navigateToPolicyAnomalyDetailsScreen and must match a
 * navArgument name declared in policyAnomalyDetailsScreen, or the value will not reach the screen.
 */
private const val POLICY_ANOMALY_DETAILS =
    "optimization/anomalies_list/anomalyDetails?rule={rule}&rid={rid}&group={group}&device_name={device_name}&vendor_name={vendor_name}&policy_name={policy_name}&drill_down_id={drill_down_id}"

fun NavGraphBuilder.policyAnomalyDetailsScreen(navController: NavController) {
    composable(
        route = POLICY_ANOMALY_DETAILS,
        arguments =
            listOf(
                navArgument("rule") { type = NavType.StringType },
                navArgument("rid") { type = NavType.StringType },
                navArgument("group") { type = NavType.BoolType },
                navArgument("device_name") { type = NavType.StringType },
                navArgument("vendor_name") { type = NavType.StringType },
                navArgument("policy_name") { type = NavType.StringType },
                navArgument("drill_down_id") { type = NavType.StringType }
            )
    ) { backStackEntry ->
        val rule = backStackEntry.arguments?.getString("rule")!!
        val rid = backStackEntry.arguments?.getString("rid")!!
        // Bundle.getBoolean returns a primitive, so this !! only guards against a null arguments
        // bundle and never against a missing group value.
        val isGroup = backStackEntry.arguments?.getBoolean("group")!!
        val deviceName = backStackEntry.arguments?.getString("device_name")!!
        // An empty vendor name in the route is treated as no vendor
        val vendorName =
            backStackEntry.arguments!!
                .getString("vendor_name")
                .let { if (it.isNullOrEmpty()) null else it }
        val policyName = backStackEntry.arguments?.getString("policy_name")!!
        val drillDownId = backStackEntry.arguments?.getString("drill_down_id")!!

        PolicyAnomalyDetailsScreen(
            navController,
            rule,
            isGroup,
            rid,
            deviceName,
            vendorName,
            policyName,
            drillDownId
        )
    }
}

/**
 * Each string value goes through Uri.encode so that characters such as & or = cannot split the
 * query; for example, a policy name "a&b" is sent as "a%26b". isGroup is written as "true" or
 * "false", which NavType.BoolType parses back. A null vendorName is sent as an empty string, and
 * the destination maps that back to null.
 */
fun NavController.navigateToPolicyAnomalyDetailsScreen(
    rule: String,
    rid: String,
    isGroup: Boolean,
    deviceName: String,
    vendorName: String?,
    policyName: String,
    drillDownId: String
) {
    // With launchSingleTop, navigating while this destination is already on top of the back stack
    // reuses that entry instead of stacking a duplicate.
    navigate(
        POLICY_ANOMALY_DETAILS.replace("{rule}", Uri.encode(rule))
            .replace("{rid}", Uri.encode(rid))
            .replace("{group}", isGroup.toString())
            .replace("{device_name}", Uri.encode(deviceName))
            .replace("{vendor_name}", Uri.encode(vendorName ?: ""))
            .replace("{policy_name}", Uri.encode(policyName))
            .replace("{drill_down_id}", Uri.encode(drillDownId)),
        builder = { launchSingleTop = true }
    )
}

@Composable
private fun PolicyAnomalyDetailsScreen(
    navController: NavController,
    rule: String,
    isGroup: Boolean,
    rid: String,
    deviceName: String,
    vendorName: String?,
    policyName: String,
    drillDownId: String
) {
    val density = LocalDensity.current
    val focusManager = LocalFocusManager.current
    val commonObjectDetailsViewModel: CommonObjectDetailsViewModel = viewModel()
    // vendorName.orEmpty() passes "" when there is no vendor. The value is not remembered, so it
    // is recomputed on every recomposition.
    val supportedParams =
        PolicyAnomalyDetailsModel.getSupportedParams(vendorName.orEmpty(), isGroup)
    // remember keeps one host across recompositions, so the sheet's visibility is not lost. The
    // density and focus manager are captured at first composition only.
    val bottomSheetHost = remember {
        BottomSheetHost(density = density, focusManager = focusManager)
    }

    val policyAnomalyDetailsViewModel: PolicyAnomalyDetailsViewModel = viewModel()

    // Runs once when the screen enters composition. The Success check skips the request when the
    // ViewModel already holds loaded data, since viewModel() returns the same instance for this
    // back stack entry.
    LaunchedEffect(Unit) {
        if (policyAnomalyDetailsViewModel.getPolicyAnomalyDetailsState().value !is APIResultWrapper.Success<*>) {
            policyAnomalyDetailsViewModel.fetchAnomalyDetails(rid, policyName, drillDownId)
        }
    }

    // Enabled only while the sheet is visible, so the first back press hides the sheet, and later
    // presses fall through to normal back navigation.
    BackHandler(enabled = bottomSheetHost.isVisible()) { bottomSheetHost.hideBottomSheet() }

    bottomSheetHost.SheetClosure {
        // onRefresh always refetches with the same rid, policy name and drill-down id, whatever
        // the current state is.
        FWAPage(
            policyAnomalyDetailsViewModel.getPolicyAnomalyDetailsState().value,
            onRefresh = { policyAnomalyDetailsViewModel.fetchAnomalyDetails(rid, policyName, drillDownId) },
            toolbar = { PolicyAnomalyDetailsAppBar(it, onNavigateUp = { navController.navigateUp() }) }
        ) {
            PolicyAnomalyDetailsContent(
                model = policyAnomalyDetailsViewModel,
                rule = rule,
                deviceName = deviceName,
                vendorName = vendorName,
                supportedParams = supportedParams,
                bottomSheetHost = bottomSheetHost,
                commonObjectDetailsViewModel = commonObjectDetailsViewModel,
                isGroup = isGroup
            )
        }
    }
}

/**
 * modifier is supplied by FWAPage's toolbar slot, and onNavigateUp pops back through the
 * NavController.
 */
@Composable
private fun PolicyAnomalyDetailsAppBar(modifier: Modifier, onNavigateUp: () -> Unit) {
    ToolbarUtil.DefaultToolbar(
        modifier = modifier,
        title = "Policy Anomaly Details",
        navigationIcon = ToolbarUtil.backIcon,
        onNavigationClick = onNavigateUp
    )
}

@Composable
private fun PolicyAnomalyDetailsContent(
    model: PolicyAnomalyDetailsViewModel,
    rule: String,
    deviceName: String,
    vendorName: String?,
    supportedParams: List<String>,
    bottomSheetHost: BottomSheetHost,
    commonObjectDetailsViewModel: CommonObjectDetailsViewModel,
    isGroup: Boolean
) {
    // The cast relies on this composable being composed only while the state holds Success data.
    val data = (model.getPolicyAnomalyDetailsState().value as APIResultWrapper.Success).data
    // On each object click, the fetch starts first, then the analytics event is logged, then the
    // sheet opens at full height and can be dismissed by dragging.
    PolicyAnomalyDetailsPage(
        rule = rule,
        deviceName = deviceName,
        vendorName = vendorName,
        anomalyDescription = data.description,
        data = data.asComparisonTableData(supportedParams),
        objClickListener = { key, value, params, function ->
            // Fetched once here, on the click, not while the sheet composes.
            val fetch = { commonObjectDetailsViewModel.fetchData(function, params, deviceName, isGroup) }
            fetch()
            AppticsEvents.addEvent(ZAEvents.POLICY_ANOMALIES.ANOMALY_DETAILS_DRILL_DOWN_CLICKED)
            bottomSheetHost.showBottomSheet(parentHasToolbar = true, showHalfSheetOnly = false, dragDismissal = BottomSheetHost.DragDismissal.ENABLED) {
                // The same fetch lambda is handed to the sheet, so any repeat request uses the
                // clicked function, params, device and group flag. title is built from the clicked
                // key, so a key "Address" gives "Address Details".
                CommonObjectDetailsBottomSheetContent(
                    modifier = it,
                    viewModel = commonObjectDetailsViewModel,
                    fetch = fetch,
                    title = "$key Details",
                    itemName = value,
                    closeIconClicked = bottomSheetHost.hideBottomSheet
                )
            }
        }
    )
}
