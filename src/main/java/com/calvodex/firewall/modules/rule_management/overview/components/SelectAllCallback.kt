/*
 * Handles the select-all checkbox toggle. Each call first records an analytics event, then
 * forwards the checked flag, the shared selection list, the policy list and the all-selected state
 * to selectAllPolicies.
 */
package com.calvodex.firewall.modules.rule_management.overview.components

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.calvodex.firewall.modules.rule_management.model.RuleManagementDeviceModel
import com.zoho.apptics.analytics.AppticsEvents
import com.zoho.apptics.analytics.ZAEvents

internal data class SelectAllCallback(
    val selectedPolicies: SnapshotStateList<String>,
    val policies: List<RuleManagementDeviceModel.OverviewDetails.PolicyItemModel>,
    val allPoliciesSelected: MutableState<Boolean>,
) : (Boolean) -> Unit {
    override fun invoke(isChecked: Boolean) {
        // The event is logged on both checking and unchecking, before the selection changes.
        AppticsEvents.addEvent(ZAEvents.RULE_MANAGEMENT_OVERVIEW.SELECT_ALL_POLICY)
        selectAllPolicies(selectedPolicies, policies, allPoliciesSelected, isChecked)
    }
}
