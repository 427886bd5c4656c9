/*
 * Draws the header above the security rules list: a search bar with a choice of search column, a
 * filter icon that opens the filter bottom sheet, and chips for the active filters. Each
 * composition reads the fetch result, search and filter state from OverviewViewModel, and the
 * group selection and selected device from RuleManagementViewModel. From these it rebuilds the
 * chip map and the search-column map. User actions go to small callable classes that receive both
 * view models. Nothing is drawn unless the fetch succeeded or failed in a way that needs a retry
 * button.
 */
package com.calvodex.firewall.modules.rule_management.overview

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.calvodex.firewall.R
import com.calvodex.firewall.api.APIResultWrapper
import com.calvodex.firewall.modules.rule_management.RuleManagementViewModel
import com.calvodex.firewall.modules.rule_management.model.RuleManagementDeviceModel
import com.calvodex.firewall.modules.rule_management.overview.model.SecurityRulesModel
import com.calvodex.firewall.ui.common.components.CommonFilterGroup
import com.calvodex.firewall.ui.common.components.ListSearchBar
import com.calvodex.firewall.ui.common.components.fwa_page.BottomSheetHost

@Composable
fun SecurityRulesPageBody(
    collapsibleModifier : Modifier,
    overviewViewModel: OverviewViewModel,
    ruleManagementViewModel: RuleManagementViewModel,
    bottomSheetHost: BottomSheetHost
) {
    val apiResult = overviewViewModel.securityRulesState.value
    // Only a Success, or an Error with retryButtonNeeded, gets the header. Any other result, and
    // an Error without a retry button, leaves this composable empty.
    val isSuccessOrErrorWithRetry = apiResult is APIResultWrapper.Success || (apiResult is APIResultWrapper.Error && apiResult.retryButtonNeeded)

    if(isSuccessOrErrorWithRetry) {
        Column(
            modifier = collapsibleModifier.fillMaxWidth().background(MaterialTheme.colors.surface),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // SEARCH QUERY & FILTERS
            val selectedFiltersMap = mutableMapOf<String, String>()
            // "Total Rules" means no rule-block filter is applied. Any other selected label must
            // be a key of rbbNames2StringMap, because the !! throws when the lookup returns null.
            if (overviewViewModel.selectedRBBFilter.value != "Total Rules") {
                selectedFiltersMap["rules_filter"] =
                    OverviewViewModel.rbbNames2StringMap[overviewViewModel.selectedRBBFilter.value]!!
            }
            if (overviewViewModel.selectedPoliciesCSV.value != null) {
                // The chip text counts the comma-separated entries, so "a,b,c" gives "3 Policies"
                // and "a" gives "1 Policy".
                val policiesCount = overviewViewModel.selectedPoliciesCSV.value!!.split(",").size
                selectedFiltersMap["policy_filter"] = "$policiesCount ${if(policiesCount==1)"Policy" else "Policies"}"
            }
            // Starts a fresh mutable map on each composition, seeded with the rule-number search
            // column, which is offered in every case.
            val search2ColNameMap = mutableMapOf(OverviewViewModel.searchRuleNumberKeyPair)
            // With a group selected, both device-name and policy-name search columns are added.
            if (ruleManagementViewModel.groupSelected.value) {
                search2ColNameMap[OverviewViewModel.searchDeviceNameKeyPair.first] =
                    OverviewViewModel.searchDeviceNameKeyPair.second
                search2ColNameMap[OverviewViewModel.searchPolicyNameKeyPair.first] =
                    OverviewViewModel.searchPolicyNameKeyPair.second
            }
            // Only a single Device selection can add the policy-name column; any other selected
            // item adds nothing. Writing a key that is already present overwrites it, so the map
            // never holds duplicate columns.
            ruleManagementViewModel.selectedItem.let { selectedItem ->
                when (selectedItem) {
                    is RuleManagementDeviceModel.Device -> {
                        // Policy-name search is offered only for vendors that support it
                        if(selectedItem.vendorName !in SecurityRulesModel.policyNameNotSupportedDevices){
                            search2ColNameMap[OverviewViewModel.searchPolicyNameKeyPair.first] =
                                OverviewViewModel.searchPolicyNameKeyPair.second
                        }
                    }
                    else -> {}
                }
            }
            // The end padding is 0 because the filter icon to the right adds its own 15dp
            // horizontal padding.
            Row(
                modifier = Modifier.fillMaxWidth().padding(15.dp, 15.dp, 0.dp, 15.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // weight(1f) gives the search bar all the row width the filter icon leaves free.
                // The placeholder shows the label of the currently selected column, taken from the
                // same map.
                ListSearchBar(
                    searchQuery = overviewViewModel.securityRulesSearchQuery,
                    modifier = Modifier.weight(1f),
                    categories = search2ColNameMap,
                    selectedCategoryKey = overviewViewModel.securityRulesSearchColName.value,
                    placeHolderText = "Search \"${search2ColNameMap[overviewViewModel.securityRulesSearchColName.value]}\"",
                    onValueChange = SecurityRulesSearchQueryChanged( overviewViewModel, ruleManagementViewModel ),
                    onCategoryChange = SecurityRulesSearchColumnChanged(overviewViewModel, ruleManagementViewModel)
                )
                // The icon switches to the "applied" drawable whenever at least one chip would be
                // shown. The click has no ripple, and its interaction source is remembered so it
                // survives recomposition. Each click builds a new opener and invokes it at once.
                Image(
                    painter = painterResource(
                        id = if(selectedFiltersMap.isEmpty()) R.drawable.filter_dark else R.drawable.filter_applied_dark
                    ),
                    modifier = Modifier.clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null
                    ) { SecurityRulesFilterSheetOpener(overviewViewModel, bottomSheetHost, ruleManagementViewModel)() }
                        .padding(horizontal = 15.dp, vertical = 10.dp).size(24.dp),
                    contentDescription = null
                )
            }
            // VISIBLY SELECTED FILTERS
            if (selectedFiltersMap.isNotEmpty()) {
                // selectedFiltersMap only ever holds the "rules_filter" and "policy_filter" keys,
                // so at most two chips appear. Each chip's click is handled by the clear-filter
                // callable.
                CommonFilterGroup(
                    modifier = Modifier.padding(horizontal = 15.dp),
                    items = selectedFiltersMap,
                    onClickItem = SecurityRulesChipFilterCleared(overviewViewModel, ruleManagementViewModel)
                )
                // The gap below the chips is added only when chips are present, so an empty filter
                // state leaves no extra space.
                Spacer(modifier = Modifier.height(15.dp))
            }
        }
    }
}
