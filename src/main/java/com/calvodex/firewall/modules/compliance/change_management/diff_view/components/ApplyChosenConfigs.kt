/*
 * Applies the left and right config versions picked in the chooser to the diff view model, then
 * pops the chooser off the back stack. If the picks match the view model's current pair on both
 * version and type, it only pops. Otherwise it writes both picks into the view model, logs a
 * compare-changed analytics event with the two config types, and calls fetchDiff. The view model
 * fields are assigned before fetchDiff is called.
 */
package com.calvodex.firewall.modules.compliance.change_management.diff_view.components

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController

import com.calvodex.firewall.modules.compliance.change_management.diff_view.DiffViewViewModel
import com.calvodex.firewall.modules.compliance.change_management.diff_view.model.DiffVersionModel
import com.zoho.apptics.analytics.AppticsEvents
import com.zoho.apptics.analytics.ZAEvents

internal class ApplyChosenConfigs(
    private val diffViewViewModel: DiffViewViewModel,
    private val navController: NavHostController,
    private val selectedLeftConfig: MutableState<DiffVersionModel.ConfigVersion>,
    private val selectedRightConfig: MutableState<DiffVersionModel.ConfigVersion>
) : () -> Unit {
    override fun invoke() {
        // Nothing changed: just close without refetching the diff
        if (diffViewViewModel.leftConfig.version == selectedLeftConfig.value.version && diffViewViewModel.leftConfig.configType == selectedLeftConfig.value.configType &&
            diffViewViewModel.rightConfig?.version == selectedRightConfig.value.version && (diffViewViewModel.rightConfig?.configType ?: null) == selectedRightConfig.value.configType
        ) {
            navController.popBackStack()
            return
        }
        // New ConfigVersion instances are built, so the view model does not hold the chooser's own
        // state objects.
        diffViewViewModel.leftConfig = DiffVersionModel.ConfigVersion(selectedLeftConfig.value.configType, selectedLeftConfig.value.version)
        diffViewViewModel.rightConfig = DiffVersionModel.ConfigVersion(selectedRightConfig.value.configType, selectedRightConfig.value.version)
        AppticsEvents.addEvent(
            ZAEvents.DIFF_VIEW.COMPARE_CONFIG_CHANGED, hashMapOf(
                "left_config" to selectedLeftConfig.value.configType,
                "right_config" to selectedRightConfig.value.configType
            )
        )
        // The fetch is started only after both sides are assigned, and the pop follows it.
        diffViewViewModel.fetchDiff()
        navController.popBackStack()
    }
}
