/*
 * Registers the optimization module as a nested navigation graph under OPTIMIZATION_MODULE_ROUTE
 * that opens on the optimization screen. The anomalies list and anomaly details screens are part
 * of the same graph, and each screen builder receives the shared controller.
 */
package com.calvodex.firewall.modules.rule_management.optimization

import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.navigation
import com.calvodex.firewall.modules.rule_management.optimization.screens.policy_anomalies.anomaliesListScreen
import com.calvodex.firewall.modules.rule_management.optimization.screens.policy_anomalies.optimizationScreen
import com.calvodex.firewall.modules.rule_management.optimization.screens.policy_anomalies.policyAnomalyDetailsScreen
import com.calvodex.firewall.ui.common.utils.ToolbarUtil

/**
 * The fragment's NavHost uses this as its start destination, so it must match the route of the
 * nested graph below.
 */
const val OPTIMIZATION_MODULE_ROUTE = "optimization_module"

fun NavGraphBuilder.optimizationModule(navController: NavController, toolbarUtil: ToolbarUtil) {
    // The start destination refers to OPTIMIZATION_ROUTE at the bottom of the file; top-level
    // constants can be used before they are declared.
    navigation(
        route = OPTIMIZATION_MODULE_ROUTE,
        startDestination = OPTIMIZATION_ROUTE
    ) {
        // Only this screen receives the toolbar helper.
        optimizationScreen(navController, toolbarUtil)
        anomaliesListScreen(navController)
        policyAnomalyDetailsScreen(navController)
    }
}

/* Screen routes */
const val OPTIMIZATION_ROUTE = "optimization"
