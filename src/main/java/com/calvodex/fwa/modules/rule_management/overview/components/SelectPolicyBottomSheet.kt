/*
 * Renders a bottom sheet for choosing which policies, and in filter mode which rule category
 * title, apply to the rules overview. Selection lives in local Compose state: a list of policy ids
 * seeded once from the incoming comma-separated string, a search term that narrows the visible
 * rows, and a title string. Header, optional summary, scrolling list and action row are laid out
 * top to bottom. Apply passes onApply a comma-joined id string, or null for none or all, with the
 * title; the sheet is dismissed only through closeSheet.
 */
package com.calvodex.fwa.modules.rule_management.overview.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zoho.apptics.analytics.ZAEvents
import com.calvodex.fwa.modules.rule_management.model.RuleManagementDeviceModel.OverviewDetails.PolicyItemModel
import com.calvodex.fwa.modules.rule_management.overview.OverviewViewModel
import com.calvodex.fwa.ui.theme.FWAColors
import com.calvodex.fwa.ui.theme.FWATypography
import com.calvodex.fwa.utils.FWAUtil
import com.calvodex.mes_utils.common.components.DialogCloseIcon
import com.calvodex.mes_utils.common.components.ListItemDivider
import com.calvodex.mes_utils.common.components.getDividerThickness
import com.calvodex.mes_utils.common.components.containers.LazyColumnWithGoToTopFABAndCollapseOnScroll
import com.calvodex.mes_utils.common.utils.thenIf

/**
 * Start value for select-all, used both when no saved selection is passed in and when Reset is
 * pressed.
 */
const val defaultPoliciesSelectionState = true

@Composable
fun SelectPolicyBottomSheet(
    isFilter: Boolean,
    modifier: Modifier = Modifier,
    policies: List<PolicyItemModel>,
    showPolicies: Boolean = policies.isNotEmpty(), selectedPoliciesString: String?,
    initialTitle: String?,
    closeSheet: () -> Unit, onApply: (Pair<String?, String>) -> Unit
) {
    val scope = rememberCoroutineScope()

    // Search text typed into PolicyFilterItem; null means no search, so every policy row is
    // listed.
    var selectedFilter: String? by remember { mutableStateOf(null) }
    // Chosen rule category label, falling back to "Total Rules"; Reset restores that same
    // fallback.
    var title by remember { mutableStateOf(initialTitle ?: "Total Rules") }
    // Ids of the checked policies, shared with each PolicyItem row and read on Apply.
    val selectedPolicies = remember { mutableStateListOf<String>() }

    var allPoliciesSelected by remember { mutableStateOf(defaultPoliciesSelectionState) }

    val listState = rememberLazyListState()
    // Offset shared between PolicyFilterItem, which sets it, and FilterSummaryItem, which reads
    // it.
    var toolbarOffset by remember {
        mutableFloatStateOf(0f)
    }

    // Built anew on each recomposition and evaluated on first read. With 3 of 10 policies selected
    // it reads "3 out of 10"; a count equal to the policy count gives the "all" text.
    val selectionSummary by lazy {
        when {
            selectedPolicies.isEmpty() -> "By default, all policies are selected"
            policies.size == selectedPolicies.size -> "All policies are selected"
            else -> "${selectedPolicies.size} out of ${policies.size}"
        }
    }

    // Clears the selection and, when selectAll is true, adds the id of every policy, including
    // ones hidden by the current search.
    fun selectAllPolicies(selectAll: Boolean) {
        allPoliciesSelected = selectAll
        selectedPolicies.removeAll(selectedPolicies)
        if (selectAll) {
            policies.forEach { selectedPolicies.add(it.id) }
        }
    }

    // Runs once when the sheet enters composition, so later changes to selectedPoliciesString are
    // not picked up. A null string selects everything; "a,b" becomes the ids a and b.
    LaunchedEffect(Unit) {
        if (selectedPoliciesString == null) {
            selectAllPolicies(defaultPoliciesSelectionState)
        } else {
            selectedPolicies.removeAll(selectedPolicies)
            selectedPolicies.addAll(selectedPoliciesString.split(","))
        }
    }

    // Keyed on the list size, so the flag is recomputed whenever a row is added or removed. It is
    // true only when the count matches the policy count, e.g. 5 of 5.
    LaunchedEffect(selectedPolicies.size) {
        allPoliciesSelected = selectedPolicies.size == policies.size
    }

    Column(
        modifier = modifier
            .background(MaterialTheme.colorScheme.surface)
    ) {
        // Extra vertical padding only in filter mode with policies present.
        Row(
            modifier = Modifier.thenIf(isFilter && showPolicies, Modifier.padding(top = 5.dp, bottom = 5.dp)),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // "Filters" when both sections show, "Choose Policy" for policies alone, otherwise
            // "Rules".
            val headerText = when {
                isFilter && showPolicies -> "Filters"
                showPolicies -> "Choose Policy"
                else -> "Rules"
            }
            Text(
                text = headerText,
                modifier = Modifier
                    .padding(start = 15.dp, end = 15.dp, top = 16.dp, bottom = 6.dp)
                    .weight(1f),
                style = FWATypography.titleTextStyle.copy(
                    fontSize = 20.sp,
                ),
                color = MaterialTheme.colorScheme.onSurface
            )
            DialogCloseIcon(
                modifier = Modifier
                    .padding(end = 13.dp),
                onClick = closeSheet,
            )
        }

        // Outside filter mode the summary sits under the header; in filter mode it is shown inside
        // the list by FilterSummaryItem instead.
        if (!isFilter) {
            Text(
                modifier = Modifier.padding(start = 15.dp, end = 15.dp, bottom = 16.dp),
                text = selectionSummary, style = FWATypography.subtitleTextStyle,
                color = MaterialTheme.colorScheme.onSurface,
            )
        }

        ListItemDivider(
            modifier = Modifier
                .height(getDividerThickness(3f))
                .fillMaxWidth()
        )

        // Case-insensitive name match against the search text; a null search keeps every policy.
        val filteredPolicies = policies.filter { item -> selectedFilter?.let { item.name.contains(it, true) } ?: true }

        LazyColumnWithGoToTopFABAndCollapseOnScroll(
            modifier = Modifier.weight(1f),
            isConnectionAvailable = true,
            lazyListState = listState
        ) {

            if (isFilter && showPolicies) {
                item {
                    FilterSectionHeader()
                }
            }

            if (isFilter) {
                // Category rows follow the key order of the shared map.
                val rbbNamesList = OverviewViewModel.rbbNames2StringMap.keys.toList()

                // Each row sees the whole list and the current title; picking one replaces the
                // title and logs the filter event with the new value.
                items(count = rbbNamesList.size) { index ->

                    RbbNameItem(
                        rbbNamesList = rbbNamesList,
                        name = rbbNamesList[index],
                        title = title,
                        onTitleChanged = {
                            title = it
                            FWAUtil.callback?.addEventToApptics(ZAEvents.RULE_MANAGEMENT_OVERVIEW.FILTER_APPLIED, mapOf(ZAEvents.RULE_MANAGEMENT_OVERVIEW.Params.FILTER to title))
                        },
                    )
                }
                if (showPolicies) {
                    item {
                        FilterSummaryItem(selectionSummary, toolbarOffset)
                    }
                }
            }

            // Always added, even without policies; it receives showPolicies and the search and
            // offset state with their setters.
            item {
                PolicyFilterItem(
                    policies,
                    showPolicies,
                    isFilter,
                    scope,
                    listState,
                    selectedFilter,
                    { selectedFilter = it },
                    toolbarOffset,
                    { toolbarOffset = it }
                )
            }

            if (showPolicies) {

                // The select-all row is hidden while a search term is set.
                if (selectedFilter == null) {
                    item {
                        SelectAllItem(allPoliciesSelected) { selectAllPolicies(it) }
                    }
                }

                // Rows are keyed by policy id, so ids must be unique within the filtered list for
                // the lazy list to accept them.
                items(
                    count = filteredPolicies.size,
                    key = {
                        filteredPolicies[it].id
                    },
                ) {
                    // Each row gets the shared selection list; a change in its size re-runs the
                    // size-keyed effect above.
                    PolicyItem(
                        policy = filteredPolicies[it],
                        selectedPolicies = selectedPolicies,
                    )
                }

                // Shown only when a non-empty search matches no policy name.
                if (selectedFilter.isNullOrEmpty().not() && filteredPolicies.isEmpty()) {
                    item {
                        NoDataFound()
                    }
                }

            }
        }

        ListItemDivider(
            modifier = Modifier
                .height(getDividerThickness(3f))
                .fillMaxWidth()
        )

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 6.dp),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.End
        ) {
            // Reset re-selects all policies and restores the default title, but does not clear the
            // search or call onApply.
            TextButton(
                colors = ButtonDefaults.textButtonColors(
                    contentColor = FWAColors.themeButton1
                ), onClick = {
                    FWAUtil.callback?.addEventToApptics(ZAEvents.RULE_MANAGEMENT_OVERVIEW.FILTER_RESET)
                    selectAllPolicies(defaultPoliciesSelectionState)
                    title = "Total Rules"
                }
            ) {
                Text(text = "Reset")
            }

            Spacer(modifier = Modifier.width(8.dp))

            // Apply logs the event, then reports the selection and current title without closing
            // the sheet.
            Button(
                colors = ButtonDefaults.buttonColors(
                    containerColor = FWAColors.themeButton1,
                ), elevation = ButtonDefaults.buttonElevation(
                    defaultElevation = 0.dp,
                    pressedElevation = 0.dp,
                ), onClick = {
                    FWAUtil.callback?.addEventToApptics(ZAEvents.RULE_MANAGEMENT_OVERVIEW.FILTER_APPLIED)
                    val policiesTag = when (!selectedPolicies.isEmpty() && selectedPolicies.size != policies.size) {
                        // Only reached for a partial selection; e.g. ids a, b, c out of 10 become
                        // "a,b,c", while empty or full selections send null.
                        true -> selectedPolicies.joinToString(",") { it }
                        else -> null
                    }
                    onApply(Pair(policiesTag, title))
                }
            ) {
                Text(text = "Apply")
            }
        }
    }
}
