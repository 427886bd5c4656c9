/*
 * Handles a config type chosen for the right side: it records the type in the right selection and
 * reopens the versions bottom sheet with the side flag true. Nothing happens while a request is
 * loading.
 */
package com.calvodex.firewall.modules.compliance.change_management.diff_view.components

import androidx.compose.runtime.MutableState

import com.calvodex.firewall.modules.compliance.change_management.diff_view.DiffViewViewModel
import com.calvodex.firewall.modules.compliance.change_management.diff_view.model.DiffVersionModel
import com.calvodex.firewall.ui.common.components.fwa_page.BottomSheetHost

internal class RightConfigTypeChosen(
    private val diffViewViewModel: DiffViewViewModel,
    private val isLoading: MutableState<Boolean>,
    private val selectedRightConfig: MutableState<DiffVersionModel.ConfigVersion>,
    private val bottomSheetHost: BottomSheetHost,
    private val selectedLeftConfig: MutableState<DiffVersionModel.ConfigVersion>
) : (String) -> Unit {
    override fun invoke(it: String) {
        if (isLoading.value) return

        // Unlike leftConfig, rightConfig may be null, so the version is reused only when a right
        // config exists and its type equals the chosen one. Otherwise the new selection starts
        // with a null version.
        val matchedPreviousSelectedVersion = if (diffViewViewModel.rightConfig != null && it == diffViewViewModel.rightConfig!!.configType) {
            diffViewViewModel.rightConfig!!.version
        } else {
            null
        }
        selectedRightConfig.value = DiffVersionModel.ConfigVersion(it, matchedPreviousSelectedVersion)
        // true selects the right side, the same flag OpenRightVersions passes.
        showVersionsBottomSheet(
            diffViewViewModel,
            bottomSheetHost,
            selectedRightConfig,
            selectedLeftConfig,
            true
        )
    }
}
