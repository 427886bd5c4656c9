/*
 * Wraps the right-side dismissal handler as a no-argument callback. Each call forwards the
 * captured states and services to ConfigChooserViewSupport.onRightDismissed, with the right
 * selection first and the left selection fourth.
 */
package com.calvodex.fwa.modules.compliance.change_management.diff_view.components

import androidx.compose.runtime.MutableState
import com.calvodex.fwa.modules.compliance.change_management.diff_view.DiffViewViewModel
import com.calvodex.fwa.modules.compliance.change_management.diff_view.model.DiffVersionModel
import com.calvodex.fwa.ui.common.components.fwa_page.BottomSheetHost

/**
 * The MutableState references are stored, so values written after construction are visible when
 * the callback fires.
 */
private class ConfigChooserViewRightDismissed(
    private val  selectedRightConfig: MutableState<DiffVersionModel.ConfigVersion?>,
    private val  diffViewViewModel: DiffViewViewModel,
    private val  bottomSheetHost: BottomSheetHost,
    private val  selectedLeftConfig: MutableState<DiffVersionModel.ConfigVersion?>,
    private val  selectedType: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        ConfigChooserViewSupport.onRightDismissed(
            selectedRightConfig,
            diffViewViewModel,
            bottomSheetHost,
            selectedLeftConfig,
            selectedType
        )
    }
}
