/*
 * Callback that applies a picked version to the right-hand or left-hand config state, with the
 * side fixed at construction by isShowingRight. The second argument is never read.
 */
package com.calvodex.firewall.modules.compliance.change_management.diff_view.components

import androidx.compose.runtime.MutableState
import com.calvodex.firewall.modules.compliance.change_management.diff_view.model.DiffVersionModel

internal class VersionSelectionHandler(
    private val isShowingRight: Boolean,
    private val selectedRightConfig: MutableState<DiffVersionModel.ConfigVersion>,
    private val selectedLeftConfig: MutableState<DiffVersionModel.ConfigVersion>
) : (DiffVersionModel, String?) -> Unit {
    override fun invoke(version: DiffVersionModel, ignored: String?) {
        if (isShowingRight) {
            // Assigning a new value to the MutableState lets Compose readers observe it;
            // configType is kept from the current value and only the version string changes.
            selectedRightConfig.value = 
                DiffVersionModel.ConfigVersion(selectedRightConfig.value.configType, version.version)
        } else {
            // The left side follows the same rule, keeping its own configType.
            selectedLeftConfig.value = 
                DiffVersionModel.ConfigVersion(selectedLeftConfig.value.configType, version.version)
        }
    }
}
