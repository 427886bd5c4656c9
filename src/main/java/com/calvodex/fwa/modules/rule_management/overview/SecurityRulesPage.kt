/*
 * Shows the security rules for the item chosen in RuleManagementViewModel, with search, filter
 * chips, a policy filter sheet, pull-to-refresh and paged loading. All list data comes from
 * overviewViewModel.securityRulesState, and the local fetchSecurityRules helper requests it again
 * whenever refresh, search, category change, filter apply, chip clear or retry happens. Paginate
 * watches the shared listState and asks a Success state for the next page. The collapsible header
 * holds the search bar, filter icon and chips. The body switches on the state to show a loader, an
 * error section, or the result count, rule rows and a paging indicator. A filter counts as unset
 * when selectedRBBFilter is "Total Rules" and when selectedPoliciesCSV is null.
 */
package com.calvodex.fwa.modules.rule_management.overview

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.calvodex.fwa.R
import com.zoho.apptics.analytics.ZAEvents
import com.calvodex.fwa.modules.rule_management.RuleManagementViewModel
import com.calvodex.fwa.modules.rule_management.model.RuleManagementDeviceModel
import com.calvodex.fwa.modules.rule_management.overview.components.SearchResultsText
import com.calvodex.fwa.modules.rule_management.overview.components.SecurityRuleItem
import com.calvodex.fwa.modules.rule_management.overview.components.SelectPolicyBottomSheet
import com.calvodex.fwa.modules.rule_management.overview.model.SecurityRulesModel
import com.calvodex.fwa.ui.common.components.fwa_page.BottomSheetHost
import com.calvodex.fwa.ui.common.components.fwa_page.FWAErrorSection
import com.calvodex.fwa.utils.FWAUtil
import com.calvodex.mes_utils.common.api.APIResultWrapper
import com.calvodex.mes_utils.common.components.ListItemDivider
import com.calvodex.mes_utils.common.components.ListSearchBar
import com.calvodex.mes_utils.common.components.containers.LazyColumnWithGoToTopFABAndCollapseOnScroll
import com.calvodex.mes_utils.common.components.filter.CommonFilterGroup
import com.calvodex.mes_utils.common.components.getDividerThickness
import com.calvodex.mes_utils.common.components.mes_page.MESPaginationIndicator
import com.calvodex.mes_utils.common.components.mes_page.SwipeDown2Refresh
import com.calvodex.mes_utils.common.utils.Paginate

import org.json.JSONObject

/**
 * navigate2DetailsPage receives the raw JSONObject of the tapped rule, and bottomSheetHost is used
 * both to show and to hide the policy filter sheet.
 */
@Composable
fun SecurityRulesPage(
    overviewViewModel: OverviewViewModel,
    ruleManagementViewModel: RuleManagementViewModel,
    modifier: Modifier = Modifier,
    bottomSheetHost: BottomSheetHost,
    navigate2DetailsPage: (JSONObject) -> Unit
) {
    // The same state goes to Paginate and to the lazy column, so scrolling the list is what
    // triggers the next page request.
    val listState = rememberLazyListState()
    // Only the selected item and the group flag are passed, so every caller here writes any new
    // search or filter value into overviewViewModel before calling this. selectedItem is read with
    // !!, so this throws if no item is selected.
    fun fetchSecurityRules() {
        val ruleItem = ruleManagementViewModel.selectedItem!!
        overviewViewModel.fetchSecurityRules(ruleItem, ruleManagementViewModel.groupSelected.value)
    }

    // The lambda reads the state again instead of using the key. Only a Success value has
    // paginationRequest, so no more pages are asked for while loading or after an error.
    Paginate(listState, overviewViewModel.securityRulesState.value) {
        val value = overviewViewModel.securityRulesState.value
        if (value is APIResultWrapper.Success<*>) {
            value.paginationRequest()
        }
    }

    // Pulling down starts a fresh fetch with the current search and filter values.
    SwipeDown2Refresh(
        onSwiped = { fetchSecurityRules() }
    ) { swiperModifier ->
        LazyColumnWithGoToTopFABAndCollapseOnScroll(
            modifier = swiperModifier.fillMaxSize(),
            isFABRemembered = true,
            collapsibleContent = { collapsibleModifier ->
                val state = overviewViewModel.securityRulesState.value
                if (state is APIResultWrapper.Success<*> || (state is APIResultWrapper.Error && state.retryButtonNeeded)) {
                    // The header is shown only for Success, or for an Error whose
                    // retryButtonNeeded is true, so the user can still change search or filters to
                    // recover. It is hidden while loading and on other errors.
                    Column(
                        modifier = collapsibleModifier
                            .fillMaxWidth()
                            .background(MaterialTheme.colorScheme.surface),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // The map is rebuilt on every recomposition. Its keys are the same ids
                        // that onClearFilter handles below, and its values are the chip labels.
                        // When it is empty, the plain filter icon is drawn and no chip group
                        // appears.
                        val appliedFilters = mutableMapOf<String, String>()
                        appliedFilters.apply {
                            // Any value other than "Total Rules" is looked up in
                            // rbbNames2StringMap with !!, so selectedRBBFilter must always be
                            // "Total Rules" or a key of that map.
                            if (overviewViewModel.selectedRBBFilter.value != "Total Rules")
                                this["rules_filter"] =
                                    OverviewViewModel.rbbNames2StringMap[overviewViewModel.selectedRBBFilter.value]!!

                            overviewViewModel.selectedPoliciesCSV.value?.let { csv ->
                                val count = csv.split(",").size
                                this["policy_filter"] = "$count ${
                                    if (count == 1)
                                        "Policy"
                                    else
                                        "Policies"
                                }"
                            }
                        }


                        // Rule number is always offered. A group selection adds device name and
                        // policy name, and a Device whose vendorName is not in
                        // policyNameNotSupportedDevices adds policy name. associateBy below keys
                        // these by key, so a pair added twice becomes one category.
                        val searchFilters =
                            mutableListOf(OverviewViewModel.searchRuleNumberKeyPair).apply {
                                if (ruleManagementViewModel.groupSelected.value) {
                                    add(OverviewViewModel.searchDeviceNameKeyPair)
                                    add(OverviewViewModel.searchPolicyNameKeyPair)
                                }

                                when (ruleManagementViewModel.selectedItem) {
                                    is RuleManagementDeviceModel.Device -> {
                                        // Reads the vendor of the selected Device to decide
                                        // whether policy-name search applies.
                                        with((ruleManagementViewModel.selectedItem as RuleManagementDeviceModel.Device).vendorName) {
                                            if (!SecurityRulesModel.policyNameNotSupportedDevices.contains(this))
                                                add(OverviewViewModel.searchPolicyNameKeyPair)
                                        }

                                    }

                                    else -> {}
                                }
                            }

                        // The search bar takes all the width the filter icon leaves, through
                        // weight(1f).
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(start = 15.dp, top = 15.dp, bottom = 15.dp),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Start
                        ) {
                            // The hint is search_options filled with the category whose key
                            // matches the selected column. Changing the category fetches again
                            // only when a query is already set, since with no query the results
                            // would not change.
                            ListSearchBar(
                                query = overviewViewModel.securityRulesSearchQuery,
                                modifier = Modifier.weight(1f),
                                isFocusable = true,
                                hint = stringResource(R.string.search_options).format(
                                    searchFilters.associateBy { it.key }[overviewViewModel.securityRulesSearchColName.value]
                                ),
                                onQueryChanged = { query ->
                                    query?.let {
                                        // Add Apptics event
                                        val colName =
                                            overviewViewModel.securityRulesSearchColName.value
                                        // The analytics event is picked by the active column and
                                        // sent only for a non-null query. The query is then stored
                                        // and fetched even when it is null, so clearing the search
                                        // reloads the unfiltered list.
                                        when (colName) {
                                            OverviewViewModel.searchRuleNumberKeyPair.key -> {
                                                FWAUtil.callback?.addEventToApptics(
                                                    ZAEvents.RULE_MANAGEMENT_OVERVIEW.SEARCH_RULE_NUMBER_ID
                                                )
                                            }

                                            OverviewViewModel.searchDeviceNameKeyPair.key -> {
                                                FWAUtil.callback?.addEventToApptics(
                                                    ZAEvents.RULE_MANAGEMENT_OVERVIEW.SEARCH_DEVICE_NAME
                                                )
                                            }

                                            OverviewViewModel.searchPolicyNameKeyPair.key -> {
                                                FWAUtil.callback?.addEventToApptics(
                                                    ZAEvents.RULE_MANAGEMENT_OVERVIEW.SEARCH_POLICY_NAME
                                                )
                                            }
                                        }
                                    }

                                    overviewViewModel.securityRulesSearchQuery = query
                                    fetchSecurityRules()
                                },
                                searchCategories = searchFilters.associateBy { it.key },
                                selectedCategoryId = overviewViewModel.securityRulesSearchColName.value,
                                onCategorySelected = {
                                    overviewViewModel.securityRulesSearchColName.value = it
                                    if (overviewViewModel.securityRulesSearchQuery != null)
                                        fetchSecurityRules()
                                }
                            )

                            // The icon shows whether any filter is set. Tapping it logs an event
                            // and opens the policy sheet, with no ripple because indication is
                            // null.
                            Image(
                                painter = painterResource(
                                    if (appliedFilters.none())
                                        R.drawable.filter_dark
                                    else
                                        R.drawable.filter_applied_dark
                                ),
                                contentDescription = null,
                                modifier = Modifier
                                    .clickable(
                                        interactionSource = remember { MutableInteractionSource() },
                                        indication = null
                                    ) {
                                        // Add Apptics event
                                        FWAUtil.callback?.addEventToApptics(
                                            ZAEvents.RULE_MANAGEMENT_OVERVIEW.SECURITY_RULES_FILTER_CLICKED
                                        )

                                        // A null policies list is treated as empty. Drag dismissal
                                        // is enabled below 7 policies, so 6 gives ENABLED and 7
                                        // gives DISABLED.
                                        val policies = overviewViewModel.policiesList ?: listOf()

                                        // The sheet starts with the current rule filter and policy
                                        // CSV. onFiltersApplied receives a pair of (policy CSV,
                                        // rule filter) and logs the rule-filter event only when
                                        // that value changed. It stores both values before
                                        // fetching, so the fetch sees them, and then closes the
                                        // sheet.
                                        bottomSheetHost.showBottomSheet(
                                            allowDragToDismiss = true,
                                            isPeekHeightFullyExpanded = false,
                                            dragDismissal = if (policies.size < 7)
                                                BottomSheetHost.DragDismissal.ENABLED
                                            else
                                                BottomSheetHost.DragDismissal.DISABLED,
                                            sheetContent = { sheetModifier ->
                                                SelectPolicyBottomSheet(
                                                    true,
                                                    sheetModifier,
                                                    policiesList = overviewViewModel.policiesList ?: listOf(),
                                                    selectedRBBFilter = overviewViewModel.selectedRBBFilter.value,
                                                    onHideBottomSheet = bottomSheetHost.hideBottomSheet,
                                                    preselectedCSV = overviewViewModel.selectedPoliciesCSV.value,
                                                    onFiltersApplied = { filters ->
                                                        if (overviewViewModel.selectedRBBFilter.value != filters.second) {
                                                            // Add Apptics event
                                                            itemClickAppticsEvent(
                                                                filters.second,
                                                                "SECURITY_RULES_FILTER"
                                                            )
                                                        }
                                                        overviewViewModel.selectedPoliciesCSV.value = filters.first
                                                        overviewViewModel.selectedRBBFilter.value = filters.second
                                                        fetchSecurityRules()
                                                        bottomSheetHost.hideBottomSheet()
                                                    }
                                                )
                                            }
                                        )
                                    }
                                    .padding(vertical = 10.dp, horizontal = 15.dp)
                                    .size(24.dp)
                            )
                        }

                        // Clearing a chip logs an event, resets only that filter to its unset
                        // value and fetches again.
                        if (appliedFilters.isNotEmpty()) {
                            CommonFilterGroup(
                                onClearFilter = {
                                    FWAUtil.callback?.addEventToApptics(
                                        ZAEvents.RULE_MANAGEMENT_OVERVIEW.CHIP_FILTER_CLEARED
                                    )

                                    when (it) {
                                        "rules_filter" -> {
                                            // "Total Rules" is the unset value, so the rules chip
                                            // disappears on the next recomposition.
                                            overviewViewModel.selectedRBBFilter.value = "Total Rules"
                                            fetchSecurityRules()
                                        }

                                        "policy_filter" -> {
                                            // null is the unset value for the policy filter, which
                                            // removes the policy chip.
                                            overviewViewModel.selectedPoliciesCSV.value = null
                                            fetchSecurityRules()
                                        }
                                    }
                                },
                                filters = appliedFilters,
                                modifier = Modifier.padding(horizontal = 15.dp)
                            )
                            // Adds space below the chips only when they are shown.
                            Spacer(Modifier.height(15.dp))
                        }
                    }
                }
            },
            listState = listState
        ) {
            // The body reads the state on each composition, so a change in securityRulesState
            // swaps loader, error and list.
            when (val value = overviewViewModel.securityRulesState.value) {
                is APIResultWrapper.Loading ->
                    item { InitialLoader(false) }

                is APIResultWrapper.Error ->
                    item {
                        // The error fills the list height. Retry runs the same fetch as refresh.
                        FWAErrorSection(
                            modifier = Modifier
                                .fillParentMaxHeight()
                                .fillMaxWidth(),
                            error = value,
                            onRetryListener = {
                                fetchSecurityRules()
                            }
                        )
                    }

                is APIResultWrapper.Success -> {
                    // The payload carries a total count and the rules loaded so far.
                    val data = value.data
                    item {
                        // The count shown is data.total, not the number of loaded rows. The two
                        // flags use the same unset values as the header: a null query, a null CSV
                        // and "Total Rules".
                        SearchResultsText(
                            resultCount = data.total,
                            entityName = "Security Rules",
                            isSearchApplied = overviewViewModel.securityRulesSearchQuery != null,
                            areFiltersApplied = overviewViewModel.selectedPoliciesCSV.value != null
                                    || overviewViewModel.selectedRBBFilter.value != "Total Rules",
                            modifier = Modifier.padding(horizontal = 15.dp)
                        )
                    }

                    // Keys are list positions, so a row's key follows its index and not the rule
                    // it shows.
                    items(
                        count = data.rules.size,
                        key = { index ->
                            index
                        }
                    ) { id ->
                        val securityRule = data.rules[id]
                        // Tapping a row passes that rule's JSON data to the details navigation.
                        SecurityRuleItem(
                            securityRule = securityRule,
                            groupSelected = ruleManagementViewModel.groupSelected.value,
                            onItemClick = {
                                navigate2DetailsPage(securityRule.data)
                            }
                        )
                        // A divider follows every row except the last, so 3 rules give dividers
                        // after rows 0 and 1.
                        if (id != data.rules.size - 1)
                            ListItemDivider(
                                modifier = Modifier.padding(start = 15.dp),
                                thickness = getDividerThickness(1.0f)
                            )
                    }
                    // This trailing item is always added but draws something only while a page
                    // request is in progress.
                    item {
                        // Show loader at the end when in pagination
                        if (value.successType == APIResultWrapper.SuccessType.PAGINATION)
                            // The indicator shows only when successType is PAGINATION, which marks
                            // a next page still loading.
                            MESPaginationIndicator(Modifier.fillMaxWidth())
                    }
                }
            }
        }
    }
}
