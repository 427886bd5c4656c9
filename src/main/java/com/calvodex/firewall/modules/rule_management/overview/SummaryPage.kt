/*
 * Renders the rule-management summary screen from overviewViewModel.summaryState: a header with
 * the total security-rule count and an optional policy filter, chips for applied filters, and one
 * row per rule statistic. Tapping the total or a statistic row writes its rbbName into
 * selectedRBBFilter, logs an analytics event, then calls ruleSummaryItemClicked so the caller can
 * move on. Applying or clearing the policy filter first updates selectedPoliciesCSV and then asks
 * the view model to fetch again, using the device or group held by ruleManagementViewModel.
 * itemClickAppticsEvent maps rule names to event constants and hands them to addItemClickEvent,
 * which attaches the source screen.
 */
package com.calvodex.firewall.modules.rule_management.overview

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calvodex.firewall.R
import com.calvodex.firewall.api.APIResultWrapper
import com.calvodex.firewall.modules.rule_management.RuleManagementViewModel
import com.calvodex.firewall.modules.rule_management.overview.components.SecurityRuleSummaryItem
import com.calvodex.firewall.modules.rule_management.overview.components.SelectPolicyBottomSheet
import com.calvodex.firewall.modules.rule_management.overview.model.SummaryModel
import com.calvodex.firewall.ui.common.components.CommonFilterGroup
import com.calvodex.firewall.ui.common.components.ListItemDivider
import com.calvodex.firewall.ui.common.components.getDividerThickness
import com.calvodex.firewall.ui.common.components.fwa_page.BottomSheetHost
import com.calvodex.firewall.ui.common.components.fwa_page.FWAErrorSection
import com.calvodex.firewall.ui.common.components.fwa_page.FWAPage
import com.calvodex.firewall.ui.theme.FWATypography
import com.zoho.apptics.analytics.AppticsEvents
import com.zoho.apptics.analytics.ZAEvents

import org.json.JSONObject

/**
 * Shared state lives in the two view models, so this composable only reads it and writes back
 * filter choices; bottomSheetHost is used to open the policy picker.
 */
@Composable
fun SummaryPage(
    overviewViewModel: OverviewViewModel,
    ruleManagementViewModel: RuleManagementViewModel,
    modifier: Modifier = Modifier,
    bottomSheetHost: BottomSheetHost,
    ruleSummaryItemClicked: ()-> Unit
) {

    // The content lambda casts summaryState to Success, so that cast throws if the lambda ever
    // runs with any other state.
    FWAPage(
        apiResult = overviewViewModel.summaryState.value,
        onRefresh = {
            if (ruleManagementViewModel.selectedItem != null) {
                fetchSummaryData(overviewViewModel, ruleManagementViewModel)
            }
        },
        modifier = modifier
    ) { successModifier ->

        val resultData =
            overviewViewModel.summaryState.value as APIResultWrapper.Success<SummaryModel>

        // An empty statistics list shows an error section with its own retry instead of an empty
        // list.
        if (resultData.data.statistics.isEmpty()) {
            FWAErrorSection(
            errorMessage = stringResource(R.string.no_data_available),
            onRefresh = {
                if (ruleManagementViewModel.selectedItem != null) {
                    fetchSummaryData(overviewViewModel, ruleManagementViewModel)
                }
            })

        } else {

            // Holds at most one entry, keyed "policy_filter", and stays empty when no policies are
            // chosen, which hides the chip row; for example "a,b,c" becomes "3 Policies" and "a"
            // becomes "1 Policy".
            val appliedFiltersMap = buildMap {
                overviewViewModel.selectedPoliciesCSV.value?.let {
                    val policiesCount = it.split(",").size
                    val displayText = if(policiesCount == 1) "Policy" else "Policies"
                    put("policy_filter", "$policiesCount ${displayText}")
                }
            }

            // Items appear in this order: header row, applied-filter chips, section title, then
            // one item per statistic.
            LazyColumn(modifier = successModifier)
            {

                item {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 15.dp, top = 5.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        // With indication = null the tap shows no ripple; tapping the title or
                        // count selects the "Total Rules" filter exactly like a statistic row
                        // does.
                        Row(verticalAlignment = Alignment.Top,
                            horizontalArrangement = Arrangement.Start,
                            modifier = Modifier.clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null
                            ) {
                                itemClickAppticsEvent(rbbRule = "Total Rules")
                                overviewViewModel.selectedRBBFilter.value = "Total Rules"
                                ruleSummaryItemClicked.invoke()
                            }) {
                            Text(
                                text = "Total Security Rules", style = FWATypography.titleTextStyle
                            )
                            // The count is taken from the statistic whose rbbName is "Total
                            // Rules"; that entry is filtered out of the list below, so it appears
                            // only here.
                            Text(
                                text = resultData.data.statistics.firstOrNull { it.rbbName == "Total Rules" }!!.count.toString(),
                                modifier = Modifier
                                    .padding(start = 10.dp)
                                    .border(
                                        BorderStroke(1.dp, Color(0xFFDDDDDD)),
                                        shape = RoundedCornerShape(16.dp),
                                    )
                                    .padding(horizontal = 14.dp, vertical = 1.dp),
                                fontSize = 15.sp,
                                fontFamily = FWATypography.fontFamilyRobotoMedium
                            )
                        }

                        // The weighted spacer takes the leftover width and pushes the filter icon
                        // to the right edge.
                        Spacer(modifier = Modifier.weight(1f))

                        // The policy filter is offered only for a single device; when a group is
                        // selected a spacer takes the icon's place.
                        if(!ruleManagementViewModel.groupSelected.value) {
                            // The icon switches to its applied variant whenever
                            // selectedPoliciesCSV is non-null.
                            Image(
                                painter = painterResource(id = if (overviewViewModel.selectedPoliciesCSV.value == null) R.drawable.filter_dark else R.drawable.filter_applied_dark),
                                contentDescription = null,
                                modifier = Modifier
                                    .clickable(
                                        interactionSource = remember { MutableInteractionSource() },
                                        indication = null
                                    ) {
                                        AppticsEvents.addEvent(ZAEvents.RULE_MANAGEMENT_OVERVIEW.SUMMARY_FILTER_CLICKED)
                                        // Fewer than 7 policies opens a half sheet that can be
                                        // dragged away; 7 or more opens the full sheet with drag
                                        // dismissal off, e.g. 6 policies gives a half sheet, 7 a
                                        // full one.
                                        bottomSheetHost.showBottomSheet(
                                            parentHasToolbar = true,
                                            showHalfSheetOnly = overviewViewModel.policiesList.orEmpty().size < 7,
                                            dragDismissal = if (overviewViewModel.policiesList.orEmpty().size < 7) BottomSheetHost.DragDismissal.ENABLED else BottomSheetHost.DragDismissal.DISABLED
                                        ) {
                                            // The rules filter is hidden and the current CSV
                                            // preselects policies; on apply the new CSV is stored
                                            // before the refetch so the fetch sees it, then the
                                            // sheet closes, and the second destructured value is
                                            // ignored.
                                            SelectPolicyBottomSheet(
                                                policies = overviewViewModel.policiesList.orEmpty(),
                                                modifier = it,
                                                closeSheet = bottomSheetHost.hideBottomSheet,
                                                showRulesFilter = false,
                                                selectedPoliciesString = overviewViewModel.selectedPoliciesCSV.value,
                                                initialSelectedRuleRBBName = null,
                                                onApply = { (selectedPolicies, _) ->
                                                    overviewViewModel.selectedPoliciesCSV.value =
                                                        selectedPolicies
                                                    fetchSummaryData(
                                                        overviewViewModel,
                                                        ruleManagementViewModel
                                                    )
                                                    bottomSheetHost.hideBottomSheet()
                                                }
                                            )
                                        }
                                    }
                                    .padding(horizontal = 15.dp, vertical = 12.dp)
                                    .size(24.dp)
                            )
                        } else
                        {
                            // Sized with padding like the icon, so the header keeps roughly its
                            // height and the title stays left-aligned when no icon is drawn.
                            Spacer(modifier = Modifier
                                .padding(horizontal = 15.dp, vertical = 17.dp)
                                .size(24.dp))
                        }
                    }
                }

                // Chips are shown only while a policy filter is applied.
                if (appliedFiltersMap.isNotEmpty()) {
                    item {
                        CommonFilterGroup(
                            modifier = Modifier
                                .padding(horizontal = 15.dp)
                                .padding(bottom = 5.dp),
                            items = appliedFiltersMap,
                            onClickItem = {
                                if (it == "policy_filter") {
                                    // Clearing the chip resets the CSV to null before refetching,
                                    // which also removes the chip and restores the plain filter
                                    // icon on the next composition.
                                    AppticsEvents.addEvent(ZAEvents.RULE_MANAGEMENT_OVERVIEW.CHIP_FILTER_CLEARED)
                                    overviewViewModel.selectedPoliciesCSV.value = null
                                    fetchSummaryData(overviewViewModel, ruleManagementViewModel)
                                }
                            })
                    }
                }

                item {
                    Text(
                        text = "RBB Rules",
                        modifier = Modifier.padding(15.dp),
                        fontFamily = FWATypography.fontFamilyRobotoMedium,
                        fontSize = 15.sp
                    )
                }

                // "Total Rules" is already shown in the header, so it is removed from the per-rule
                // list.
                val filteredStatistics = resultData.data.statistics
                    .filter { it.rbbName != "Total Rules" }

                // Each statistic becomes its own lazy item, with a divider inset 15dp drawn under
                // its row.
                filteredStatistics.forEach { statistic ->
                    item {
                        // The click callback passes the statistic's rbbName, which is used both as
                        // the analytics key and as the stored filter value.
                        SecurityRuleSummaryItem(statistic){
                            itemClickAppticsEvent(it)
                            overviewViewModel.selectedRBBFilter.value = it
                            ruleSummaryItemClicked.invoke()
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
}

/**
 * Callers must ensure selectedItem is set, since it is passed with !!; the group flag is read at
 * call time so the fetch matches the current selection.
 */
private fun fetchSummaryData(
    overviewViewModel: OverviewViewModel,
    ruleManagementViewModel: RuleManagementViewModel
) {
    overviewViewModel.fetchSummaryData(
        selectedDeviceOrGroup = ruleManagementViewModel.selectedItem!!,
        isGroupSelected = ruleManagementViewModel.groupSelected.value
    )
}

/**
 * Names with no matching branch log nothing; from defaults to "SUMMARY_PAGE", so another screen
 * can reuse this by passing its own source, e.g. "Denied Rules" logs DENIED_RULES_FILTER with FROM
 * set to "SUMMARY_PAGE".
 */
fun itemClickAppticsEvent(rbbRule: String, from: String = "SUMMARY_PAGE") {
    when (rbbRule) {
        "Inbound Rules" -> {
            addItemClickEvent(from, ZAEvents.RULE_MANAGEMENT_OVERVIEW.INBOUND_RULES_FILTER)
        }
        "Any To Any Rules" -> {
            addItemClickEvent(from, ZAEvents.RULE_MANAGEMENT_OVERVIEW.ANY_TO_ANY_RULES_FILTER)
        }
        "Disabled Rules" -> {
            addItemClickEvent(from, ZAEvents.RULE_MANAGEMENT_OVERVIEW.DISABLED_RULES_FILTER)
        }
        "Total Rules" -> {
            addItemClickEvent(from, ZAEvents.RULE_MANAGEMENT_OVERVIEW.TOTAL_RULES_FILTER)
        }
        "Bidirectional Rules" -> {
            addItemClickEvent(from, ZAEvents.RULE_MANAGEMENT_OVERVIEW.BIDIRECTIONAL_RULES_FILTER)
        }
        "Logging Disabled Rules" -> {
            addItemClickEvent(from, ZAEvents.RULE_MANAGEMENT_OVERVIEW.LOGGING_DISABLED_RULES_FILTER)
        }
        "Any Services Rules" -> {
            addItemClickEvent(from, ZAEvents.RULE_MANAGEMENT_OVERVIEW.ANY_SERVICES_RULES_FILTER)
        }
        "Allowed Rules" -> {
            addItemClickEvent(from, ZAEvents.RULE_MANAGEMENT_OVERVIEW.ALLOWED_RULES_FILTER)
        }
        "Outbound Rules" -> {
            addItemClickEvent(from, ZAEvents.RULE_MANAGEMENT_OVERVIEW.OUTBOUND_RULES_FILTER)
        }
        "Denied Rules" -> {
            addItemClickEvent(from, ZAEvents.RULE_MANAGEMENT_OVERVIEW.DENIED_RULES_FILTER)
        }
    }
}
/**
 * Each event carries a one-key JSON property object whose FROM value records the screen the tap
 * came from.
 */
private fun addItemClickEvent(from: String, eventName: String) {
    val jsonObject = JSONObject()
    jsonObject.put("FROM", from)
    AppticsEvents.addEvent(eventName, jsonObject)
}
