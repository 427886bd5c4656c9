/*
 * Adapts the right-side selection handler into a (String) -> Unit callback. It captures the same
 * five values as the left-selection wrapper, including the left selection state, and forwards them
 * with the received string to ConfigChooserViewSupport.onRightSelected.
 */
package com.calvodex.fwa.modules.compliance.change_management.diff_view.components

import androidx.compose.runtime.MutableState
import com.calvodex.fwa.modules.compliance.change_management.diff_view.DiffViewViewModel
import com.calvodex.fwa.modules.compliance.change_management.diff_view.model.DiffVersionModel
import com.calvodex.fwa.ui.common.components.fwa_page.BottomSheetHost

private class ConfigChooserViewRightSelected(
    private val  diffViewViewModel: DiffViewViewModel,
    private val  isLoading: MutableState<Boolean>,
    private val  isRightActive: MutableState<Boolean?>,
    private val  bottomSheetHost: BottomSheetHost,
    private val  selectedLeftConfig: MutableState<DiffVersionModel.ConfigVersion?>
) : (String) -> Unit {
    /**
     * The received string goes through unchanged as the final argument.
     */
    override fun invoke(value: String) {
        ConfigChooserViewSupport.onRightSelected(
            diffViewViewModel,
            isLoading,
            isRightActive,
            bottomSheetHost,
            selectedLeftConfig,
            value
        )
    }
}
