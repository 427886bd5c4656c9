/*
 * Draws one checkbox row for the policy at a given index of filteredPolicies, labelled with its
 * name. The row is checked when its id is present in selectedPolicies.
 */
package com.calvodex.firewall.modules.rule_management.overview.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier

import com.calvodex.firewall.modules.rule_management.model.RuleManagementDeviceModel
import com.calvodex.firewall.ui.common.components.CheckBoxListItem

internal class PolicyItem(
    private val filteredPolicies: List<RuleManagementDeviceModel.OverviewDetails.PolicyItemModel>,
    private val selectedPolicies: SnapshotStateList<String>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = filteredPolicies[index]
        // The contains call reads the snapshot list, so any add or remove in selectedPolicies
        // recomposes this row with the new checked state.
        CheckBoxListItem(
            Modifier.fillMaxWidth(),
            filteredPolicies[index].name,
            selectedPolicies.contains(filteredPolicies[index].id),
            remember(item) { PolicySelectionToggle(selectedPolicies, item) }
        )
    }
}
