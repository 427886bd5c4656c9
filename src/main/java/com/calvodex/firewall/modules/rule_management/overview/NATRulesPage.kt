/*
 * Shows the NAT rules of the selected device or group as a pull-to-refresh, paginated list driven
 * by OverviewViewModel's natRulesState. NATRulesPage shares one list state between Paginate and
 * the column, and the refresh gesture reloads through fetchNATRules. natRulesListContent reads the
 * same state and emits either an error section with retry, or a results header, one row per loaded
 * rule and a pagination footer. Tapping a row hands that rule's JSON to the caller's navigation
 * callback.
 */
package com.calvodex.firewall.modules.rule_management.overview

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.calvodex.firewall.api.APIResultWrapper
import com.calvodex.firewall.modules.rule_management.RuleManagementViewModel
import com.calvodex.firewall.modules.rule_management.overview.components.NATRuleItem
import com.calvodex.firewall.modules.rule_management.overview.components.SearchResultsText
import com.calvodex.firewall.ui.common.components.ListItemDivider
import com.calvodex.firewall.ui.common.components.SwipeDown2Refresh
import com.calvodex.firewall.ui.common.components.containers.LazyColumnWithGoToTopFABAndCollapseOnScroll
import com.calvodex.firewall.ui.common.components.fwa_page.FWAErrorSection
import com.calvodex.firewall.ui.common.components.fwa_page.PaginationIndicator
import com.calvodex.firewall.ui.common.components.getDividerThickness
import com.calvodex.firewall.ui.common.utils.Paginate

import org.json.JSONObject

@Composable
fun NATRulesPage(
    overviewViewModel: OverviewViewModel,
    ruleManagementViewModel: RuleManagementViewModel,
    modifier: Modifier = Modifier,
    navigate2DetailsPage: (JSONObject) -> Unit
) {
    // The same list state goes to Paginate and to the column, so pagination follows this column's
    // scroll position.
    val state = rememberLazyListState()
    // paginationRequest is called only when the state is Success; in any other state the callback
    // does nothing.
    Paginate(state, overviewViewModel.natRulesState.value) { overviewViewModel.natRulesState.value.let { if (it is APIResultWrapper.Success) it.paginationRequest() } }
    SwipeDown2Refresh(onRefresh = { fetchNATRules(overviewViewModel, ruleManagementViewModel) }) { swiperModifier ->
        LazyColumnWithGoToTopFABAndCollapseOnScroll(
            modifier = swiperModifier.fillMaxSize(),
            userScrollEnabled = true,
            state = state
        ){
            natRulesListContent(overviewViewModel, ruleManagementViewModel, navigate2DetailsPage)
        }
    }
}

/**
 * The !! throws a NullPointerException if no device or group is selected, so refresh and retry
 * both depend on a selection existing.
 */
private fun fetchNATRules(overviewViewModel: OverviewViewModel , ruleManagementViewModel: RuleManagementViewModel) {
    overviewViewModel.fetchNATRules(
        selectedDeviceOrGroup = ruleManagementViewModel.selectedItem!!,
        isGroupSelected = ruleManagementViewModel.groupSelected.value
    )
}

private fun LazyListScope.natRulesListContent(
    overviewViewModel: OverviewViewModel,
    ruleManagementViewModel: RuleManagementViewModel,
    navigate2DetailsPage: (JSONObject) -> Unit
) {
    val natRulesState = overviewViewModel.natRulesState.value
    // Error and Success are checked separately; any other state adds no items at all.
    if (natRulesState is APIResultWrapper.Error) {
        item {
            FWAErrorSection(
                apiResult = natRulesState,
                modifier = Modifier
                    .fillParentMaxHeight()
                    .fillMaxWidth()
            ) { fetchNATRules (overviewViewModel, ruleManagementViewModel) }
        }
    }
    if (natRulesState is APIResultWrapper.Success) {
        item {
            // The count comes from the response's total, not rules.size, so it may exceed the rows
            // loaded so far; search is flagged whenever a query is non-null.
            SearchResultsText(
                count = natRulesState.data.total, title = "NAT Rules", search = overviewViewModel.natRulesSearchQuery != null,
                filter = false,
                modifier = Modifier
                    .padding(horizontal = 15.dp)
                    .padding(top = 15.dp)
            )
        }
        // Each row is keyed by its position in the loaded list.
        items(natRulesState.data.rules.size, key = { index -> index }) {
            val model = natRulesState.data.rules[it]
            NATRuleItem(
                natRuleItemModel = model,
                onClick = { navigate2DetailsPage(model.data )}
            )
            // A divider follows every row but the last; with 3 rules, dividers follow rows 0 and 1
            // only.
            if (it != natRulesState.data.rules.size - 1) ListItemDivider(Modifier.padding(start = 15.dp), getDividerThickness(1f))
        }
        item {
            // This footer item is always added on success but stays empty unless successType is
            // PAGINATION.
            if (natRulesState.successType == APIResultWrapper.SuccessType.PAGINATION) {
                PaginationIndicator(Modifier
                    .fillMaxWidth()
                )
            }
        }
    }
}
