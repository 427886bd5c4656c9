/*
 * Handles a config type chosen for the left side: it records the type in the left selection and
 * reopens the versions bottom sheet with the side flag false. Nothing happens while a request is
 * loading.
 */
package com.calvodex.firewall.modules.compliance.change_management.diff_view.components

import androidx.compose.runtime.MutableState

import com.calvodex.firewall.modules.compliance.change_management.diff_view.DiffViewViewModel
import com.calvodex.firewall.modules.compliance.change_management.diff_view.model.DiffVersionModel
import com.calvodex.firewall.ui.common.components.fwa_page.BottomSheetHost

internal class LeftConfigTypeChosen(
    private val diffViewViewModel: DiffViewViewModel,
    private val isLoading: MutableState<Boolean>,
    private val selectedLeftConfig: MutableState<DiffVersionModel.ConfigVersion>,
    private val bottomSheetHost: BottomSheetHost,
    private val selectedRightConfig: MutableState<DiffVersionModel.ConfigVersion>
) : (String) -> Unit {
    override fun invoke(it: String) {
        if (isLoading.value) return

        // The applied version is kept only when the chosen type equals the view model's current
        // left type. Choosing the same type keeps its version, while any other type starts with a
        // null version.
        val matchedPreviousSelectedVersion = if (it == diffViewViewModel.leftConfig.configType) {
            diffViewViewModel.leftConfig.version
        } else {
            null
        }
        selectedLeftConfig.value = DiffVersionModel.ConfigVersion(it, matchedPreviousSelectedVersion)
        // false selects the left side, the same flag OpenLeftVersions passes.
        showVersionsBottomSheet(
            diffViewViewModel,
            bottomSheetHost,
            selectedRightConfig,
            selectedLeftConfig,
            false
        )
    }
}
