/*
 * Maps a row index to the id of the policy at that position in filteredPolicies; an out-of-range
 * index throws.
 */
package com.calvodex.firewall.modules.rule_management.overview.components

import com.calvodex.firewall.modules.rule_management.model.RuleManagementDeviceModel

internal class PolicyIdKey(
    private val filteredPolicies: List<RuleManagementDeviceModel.OverviewDetails.PolicyItemModel>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return filteredPolicies[index].id
    }
}
