/*
 * Handles a policy checkbox change. It logs a click event, then adds the policy's id to
 * selectedPolicies when checked and removes it when unchecked.
 */
package com.calvodex.firewall.modules.rule_management.overview.components

import androidx.compose.runtime.snapshots.SnapshotStateList

import com.calvodex.firewall.modules.rule_management.model.RuleManagementDeviceModel
import com.zoho.apptics.analytics.AppticsEvents
import com.zoho.apptics.analytics.ZAEvents

internal class PolicySelectionToggle(
    private val selectedPolicies: SnapshotStateList<String>,
    private val policy: RuleManagementDeviceModel.OverviewDetails.PolicyItemModel
) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        // The event is logged on every call, before the list changes.
        AppticsEvents.addEvent(ZAEvents.RULE_MANAGEMENT_OVERVIEW.POLICY_ITEM_CLICKED)
        if (it) selectedPolicies.add(policy.id)
        else selectedPolicies.remove(policy.id)
    }
}
