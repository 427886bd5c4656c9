/*
 * Callable that opens the versions bottom sheet for the left side, passing both current selections
 * and false as the side flag.
 */
package com.calvodex.firewall.modules.compliance.change_management.diff_view.components

import androidx.compose.runtime.MutableState

import com.calvodex.firewall.modules.compliance.change_management.diff_view.DiffViewViewModel
import com.calvodex.firewall.modules.compliance.change_management.diff_view.model.DiffVersionModel
import com.calvodex.firewall.ui.common.components.fwa_page.BottomSheetHost

internal class OpenLeftVersions(
    private val isLoading: MutableState<Boolean>,
    private val diffViewViewModel: DiffViewViewModel,
    private val bottomSheetHost: BottomSheetHost,
    private val selectedRightConfig: MutableState<DiffVersionModel.ConfigVersion>,
    private val selectedLeftConfig: MutableState<DiffVersionModel.ConfigVersion>
) : () -> Unit {
    override fun invoke() {
        // While isLoading is true the tap is dropped and no sheet is opened, matching the guard in
        // the other chooser callables.
        if (isLoading.value) return
        showVersionsBottomSheet(
            diffViewViewModel,
            bottomSheetHost,
            selectedRightConfig,
            selectedLeftConfig,
            false
        )
    }
}
