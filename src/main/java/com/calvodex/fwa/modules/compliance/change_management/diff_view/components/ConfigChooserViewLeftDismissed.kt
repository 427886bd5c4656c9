/*
 * Wraps the left-side dismissal handler as a no-argument function object, so it can be passed
 * wherever a () -> Unit callback is expected. Each call forwards the five captured states and
 * services to ConfigChooserViewSupport.onLeftDismissed.
 */
package com.calvodex.fwa.modules.compliance.change_management.diff_view.components

import androidx.compose.runtime.MutableState
import com.calvodex.fwa.modules.compliance.change_management.diff_view.DiffViewViewModel
import com.calvodex.fwa.modules.compliance.change_management.diff_view.model.DiffVersionModel
import com.calvodex.fwa.ui.common.components.fwa_page.BottomSheetHost

/**
 * Holds references to the shared MutableState objects rather than their values, so the support
 * call sees whatever was written to them after construction.
 */
private class ConfigChooserViewLeftDismissed(
    private val  selectedLeftConfig: MutableState<DiffVersionModel.ConfigVersion?>,
    private val  diffViewViewModel: DiffViewViewModel,
    private val  bottomSheetHost: BottomSheetHost,
    private val  selectedRightConfig: MutableState<DiffVersionModel.ConfigVersion?>,
    private val  selectedType: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        // The left selection is the first argument and the right selection the fourth; the
        // right-side dismissal wrapper swaps these two positions, so keep both orders in step when
        // editing either.
        ConfigChooserViewSupport.onLeftDismissed(
            selectedLeftConfig,
            diffViewViewModel,
            bottomSheetHost,
            selectedRightConfig,
            selectedType
        )
    }
}
