/*
 * Renders the rule-management summary screen: a header with the total security-rule count and a
 * policy-filter icon, an optional filter chip, and one row for each remaining rule statistic. Data
 * comes from overviewViewModel.summaryState and is drawn through FWAPage, while retries, policy
 * selection in the bottom sheet and chip removal all reload it through fetchSummaryData, which
 * needs ruleManagementViewModel.selectedItem to be set. Tapping the total count or any statistic
 * row logs an analytics event, writes the rule name into selectedRBBFilter and only then calls
 * ruleSummaryItemClicked, so the new filter is already stored when the caller reacts. The policy
 * filter lives in selectedPoliciesCSV as a comma-separated string, where null means no filter is
 * applied.
 */
package com.calvodex.fwa.modules.rule_management.overview

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calvodex.fwa.R
import com.zoho.apptics.analytics.ZAEvents
import com.calvodex.fwa.modules.rule_management.RuleManagementViewModel
import com.calvodex.fwa.modules.rule_management.overview.components.SecurityRuleSummaryItem
import com.calvodex.fwa.modules.rule_management.overview.components.SelectPolicyBottomSheet
import com.calvodex.fwa.modules.rule_management.overview.model.SummaryModel
import com.calvodex.fwa.ui.common.components.fwa_page.BottomSheetHost
import com.calvodex.fwa.ui.common.components.fwa_page.FWAErrorSection
import com.calvodex.fwa.ui.common.components.fwa_page.FWAPage
import com.calvodex.fwa.ui.theme.FWAColors
import com.calvodex.fwa.ui.theme.FWATypography
import com.calvodex.fwa.utils.FWAUtil
import com.calvodex.mes_utils.common.api.APIResultWrapper
import com.calvodex.mes_utils.common.components.ListItemDivider
import com.calvodex.mes_utils.common.components.filter.CommonFilterGroup
import com.calvodex.mes_utils.common.components.getDividerThickness

/**
 * Stateless apart from the two view models: every filter change is written back to
 * overviewViewModel, and the caller is told about a rule tap only through ruleSummaryItemClicked,
 * with no argument, so it must read selectedRBBFilter itself.
 */
@Composable
fun SummaryPage(
    overviewViewModel: OverviewViewModel,
    ruleManagementViewModel: RuleManagementViewModel,
    modifier: Modifier = Modifier,
    bottomSheetHost: BottomSheetHost,
    ruleSummaryItemClicked: () -> Unit
) {
    // The same state object is read again inside pageContent, so the header, chip and rows all
    // reflect one result.
    val summaryState = overviewViewModel.summaryState

    FWAPage(
        apiResultWrapper = summaryState.value,
        onRetry = {
            if (ruleManagementViewModel.selectedItem != null) {
                // The guard matters because fetchSummaryData asserts selectedItem with !!, so a
                // retry before any item is chosen does nothing instead of throwing.
                fetchSummaryData(overviewViewModel, ruleManagementViewModel)
            }
        },
        modifier = modifier,
        pageContent = { modifier ->
            val summaryModel =
                (overviewViewModel.summaryState.value as APIResultWrapper.Success<SummaryModel>)

            if (summaryModel.data.statistics.isEmpty()) {
                // A successful response with an empty statistics list is shown as a no-data
                // message rather than an empty list, with a retry that uses the same selectedItem
                // guard as the page-level retry.
                FWAErrorSection(
                    stringResource(R.string.no_data_available),
                    showRetry = true,
                    onRetry = {
                        if (ruleManagementViewModel.selectedItem != null) {
                            fetchSummaryData(overviewViewModel, ruleManagementViewModel)
                        }
                    })
            } else {
                // Builds the chip map keyed "policy_filter" with a count label; for example
                // "a,b,c" splits into 3 parts and gives "3 Policies", while "a" gives "1 Policy".
                // An empty string still splits into one part, so it would show "1 Policy". When
                // the CSV is null the map stays empty and the chip row below is skipped.
                val filterMap = linkedMapOf<String, String>().apply {
                    overviewViewModel.selectedPoliciesCSV.value?.let { policyCSV ->
                        val policiesSize = policyCSV.split(",").size
                        put(
                            "policy_filter",
                            "$policiesSize ${(if (policiesSize == 1) "Policy" else "Policies")}"
                        )
                    }
                }

                LazyColumn(modifier = modifier) {
                    item {
                        // Header row: the clickable title and count sit on the left, and the
                        // weighted Spacer pushes the filter icon, or its placeholder, to the right
                        // edge.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 5.dp, start = 15.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // A remembered interaction source with a null indication makes the
                            // title and count tappable without a ripple. The handler uses the
                            // literal "Total Rules", the same key used to find the count below and
                            // to drop that statistic from the list.
                            Row(modifier = Modifier
                                .clickable(
                                    interactionSource = remember {
                                        MutableInteractionSource()
                                    },
                                    indication = null,
                                    onClick = {
                                        val rbbRule = "Total Rules"
                                        itemClickAppticsEvent(rbbRule)

                                        overviewViewModel.selectedRBBFilter.value = rbbRule

                                        ruleSummaryItemClicked()
                                    }),
                                verticalAlignment = Alignment.CenterVertically) {
                                Text(text = "Total Security Rules",
                                    color = MaterialTheme.colorScheme.onSurface,
                                    style = FWATypography.titleTextStyle)

                                // The count shown is taken from the statistic whose rbbName is
                                // "Total Rules"; that statistic is then left out of the rows
                                // further down.
                                Text(
                                    text = summaryModel.data.statistics.firstOrNull { it.rbbName == "Total Rules" }!!.count.toString(),
                                    modifier = Modifier
                                        .padding(start = 10.dp)
                                        .border(
                                            BorderStroke(1.dp, FWAColors.tintGrey),
                                            shape = RoundedCornerShape(16.dp)
                                        )
                                        .padding(horizontal = 14.dp, vertical = 1.dp),
                                    color = MaterialTheme.colorScheme.onSurface,
                                    fontSize = 15.sp,
                                    fontFamily = FWATypography.fontFamilyRobotoMedium
                                )
                            }

                            Spacer(modifier = Modifier.weight(1f))

                            // The filter icon is offered only when no group is selected; otherwise
                            // a blank Spacer of similar size keeps the row height close to the
                            // same.
                            if (!ruleManagementViewModel.groupSelected.value) {
                                Image(
                                    painter = painterResource(
                                        id = if (overviewViewModel.selectedPoliciesCSV.value == null) {
                                            R.drawable.filter_dark
                                        } else {
                                            R.drawable.filter_applied_dark
                                        }
                                    ),
                                    contentDescription = null,
                                    modifier = Modifier
                                        .clickable(
                                            interactionSource = remember {
                                                MutableInteractionSource()
                                            },
                                            indication = null,
                                            onClick = {
                                                FWAUtil.callback?.addEventToApptics(
                                                    ZAEvents.RULE_MANAGEMENT_OVERVIEW.SUMMARY_FILTER_CLICKED
                                                )

                                                bottomSheetHost.showBottomSheet(
                                                    canSwipeDown = true,
                                                    canFullyExpand = (overviewViewModel.policiesList
                                                        ?: listOf()).size < 7,
                                                    dragDismissal = if ((overviewViewModel.policiesList
                                                            ?: listOf()).size < 7
                                                    ) {
                                                        BottomSheetHost.DragDismissal.ENABLED
                                                    } else {
                                                        BottomSheetHost.DragDismissal.DISABLED
                                                    }
                                                ) {
                                                    // Only the first element of the Pair from onDone is
                                                    // used; it replaces selectedPoliciesCSV before
                                                    // fetchSummaryData runs, and the sheet is hidden
                                                    // only after the reload has been requested.
                                                    SelectPolicyBottomSheet(
                                                        false,
                                                        modifier = it,
                                                        policiesList = overviewViewModel.policiesList
                                                            ?: listOf(),
                                                        hideBottomSheet = bottomSheetHost.hideBottomSheet,
                                                        typeOfAction = null,
                                                        selectedPolicies = overviewViewModel.selectedPoliciesCSV.value,
                                                        onDone = { onDoneVal: Pair<String?, String?> ->
                                                            overviewViewModel.selectedPoliciesCSV.value =
                                                                onDoneVal.first

                                                            fetchSummaryData(
                                                                overviewViewModel,
                                                                ruleManagementViewModel
                                                            )

                                                            bottomSheetHost.hideBottomSheet()
                                                        }
                                                    )
                                                }
                                            })
                                        .padding(horizontal = 15.dp, vertical = 12.dp)
                                        .size(24.dp)
                                )
                            } else {
                                Spacer(modifier = Modifier
                                    .padding(horizontal = 15.dp, vertical = 17.dp)
                                    .size(24.dp))
                            }
                        }
                    }

                    // The chip row exists only while a policy filter is set, because filterMap is
                    // filled solely from a non-null CSV.
                    if (filterMap.isNotEmpty()) {
                        item {
                            // Removing a chip reacts only to the "policy_filter" key. It logs the
                            // clear, sets the CSV to null, which also turns the icon back to the
                            // unfiltered drawable, and then reloads the summary.
                            CommonFilterGroup(
                                modifier = Modifier
                                    .padding(horizontal = 15.dp)
                                    .padding(bottom = 5.dp),
                                filterMap = filterMap,
                                onFilterRemoved = {
                                    if (it == "policy_filter") {
                                        FWAUtil.callback?.addEventToApptics(
                                            ZAEvents.RULE_MANAGEMENT_OVERVIEW.CHIP_FILTER_CLEARED
                                        )
                                        overviewViewModel.selectedPoliciesCSV.value = null

                                        fetchSummaryData(
                                            overviewViewModel,
                                            ruleManagementViewModel
                                        )
                                    }
                                }
                            )
                        }
                    }

                    item {
                    }

                    // Every statistic except "Total Rules" gets its own lazy item, and each item
                    // holds the row and its divider, so dividers scroll together with their rows.
                    summaryModel.data.statistics
                        .filter { it.rbbName != "Total Rules" }
                        .forEach { statisticItem ->
                            item {
                                // The lambda receives the tapped rule name as a String, which
                                // feeds the same log, store and notify order used by the header's
                                // total-rules tap.
                                SecurityRuleSummaryItem(statisticItem = statisticItem) {
                                    itemClickAppticsEvent(it)

                                    overviewViewModel.selectedRBBFilter.value = it

                                    ruleSummaryItemClicked()
                                }
                                ListItemDivider(
                                    modifier = Modifier.padding(start = 15.dp),
                                    thickness = getDividerThickness(1f)
                                )
                            }
                        }
                }
            }
        }
    )

}

/**
 * Passes the current selection and the group flag to the view model; selectedItem is asserted
 * non-null here, and the retry callbacks check it before calling.
 */
private fun fetchSummaryData(overviewViewModel: OverviewViewModel, ruleManagementViewModel: RuleManagementViewModel) {
    overviewViewModel.fetchSummaryData(
        ruleManagementViewModel.selectedItem!!,
        ruleManagementViewModel.groupSelected.value
    )
}

/**
 * Maps a rule name to its analytics event, and any name not listed here sends nothing. The from
 * parameter defaults to "SUMMARY_PAGE" and can be overridden, so a caller on another screen can
 * record its own source under the same events.
 */
fun itemClickAppticsEvent(rbbRule: String, from: String = "SUMMARY_PAGE") {
    when(rbbRule) {
        "Total Rules" ->
            addAppticsEvent(from, ZAEvents.RULE_MANAGEMENT_OVERVIEW.TOTAL_RULES_FILTER)
        "Inbound Rules" ->
            addAppticsEvent(from, ZAEvents.RULE_MANAGEMENT_OVERVIEW.INBOUND_RULES_FILTER)
        "Outbound Rules" ->
            addAppticsEvent(from, ZAEvents.RULE_MANAGEMENT_OVERVIEW.OUTBOUND_RULES_FILTER)
        "Disabled Rules" ->
            addAppticsEvent(from, ZAEvents.RULE_MANAGEMENT_OVERVIEW.DISABLED_RULES_FILTER)
        "Allowed Rules" ->
            addAppticsEvent(from, ZAEvents.RULE_MANAGEMENT_OVERVIEW.ALLOWED_RULES_FILTER)
        "Denied Rules" ->
            addAppticsEvent(from, ZAEvents.RULE_MANAGEMENT_OVERVIEW.DENIED_RULES_FILTER)
        "Logging Disabled Rules" ->
            addAppticsEvent(from, ZAEvents.RULE_MANAGEMENT_OVERVIEW.LOGGING_DISABLED_RULES_FILTER)
        "Any To Any Rules" ->
            addAppticsEvent(from, ZAEvents.RULE_MANAGEMENT_OVERVIEW.ANY_TO_ANY_RULES_FILTER)
        "Any Services Rules" ->
            addAppticsEvent(from, ZAEvents.RULE_MANAGEMENT_OVERVIEW.ANY_SERVICES_RULES_FILTER)
        "Bidirectional Rules" ->
            addAppticsEvent(from, ZAEvents.RULE_MANAGEMENT_OVERVIEW.BIDIRECTIONAL_RULES_FILTER)
    }
}

/**
 * Sends the event with a single "FROM" parameter; when FWAUtil.callback is null, the safe call
 * means no event is sent and no error is raised.
 */
private fun addAppticsEvent(from: String, event: String) {
    FWAUtil.callback?.addEventToApptics(
        event,
        hashMapOf<String, String>().apply {
            put("FROM", from)
        }
    )
}
