/*
 * Callable that hands a back action to the onBackPressed extension on the given navigation
 * controller, with no state of its own.
 */
package com.calvodex.firewall.modules.compliance.change_management.diff_view.components

import androidx.navigation.NavHostController

import com.calvodex.firewall.ui.common.utils.onBackPressed

internal class ConfigChooserBackAction(
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        navController.onBackPressed()
    }
}
