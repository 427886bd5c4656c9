/*
 * Draws the header row of the policy list: a checkbox item labelled "All Policies", followed by a
 * divider. The checkbox's checked state comes from allPoliciesSelected. Its changes go to an
 * AllPoliciesCheckedChange built from the same flag, selectedPolicies and policies. PolicyItem
 * rows share that selectedPolicies list.
 */
package com.calvodex.firewall.modules.rule_management.overview.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.calvodex.firewall.modules.rule_management.model.RuleManagementDeviceModel
import com.calvodex.firewall.ui.common.components.CheckBoxListItem
import com.calvodex.firewall.ui.common.components.ListItemDivider

internal class AllPoliciesItem(
    private val allPoliciesSelected: MutableState<Boolean>,
    private val selectedPolicies: SnapshotStateList<String>,
    private val policies: List<RuleManagementDeviceModel.OverviewDetails.PolicyItemModel>
) {
    /**
     * Reading allPoliciesSelected.value during composition subscribes this item to the flag, so
     * the checkbox redraws whenever the flag is set.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        //All policies item
        CheckBoxListItem(
            Modifier.fillMaxWidth(),
            "All Policies",
            allPoliciesSelected.value,
            AllPoliciesCheckedChange(selectedPolicies, policies, allPoliciesSelected)
        )
        // The divider is inset 15 dp on both sides and sits under the header.
        ListItemDivider(Modifier.padding(horizontal = 15.dp).fillMaxWidth())
    }
}
