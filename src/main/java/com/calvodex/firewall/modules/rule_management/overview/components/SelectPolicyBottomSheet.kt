/*
 * Renders a filter sheet where the user picks one rule category by radio button and any number of
 * policies by checkbox, then reports the choice through onApply. All selection lives in remembered
 * local state, seeded once on first composition from the incoming comma-separated policy ids and
 * rule name. The top title and the list contents depend on which of the two filters are shown, and
 * a search box narrows the policy rows by name. Reset only rewrites the local state. Apply turns
 * an empty or complete policy selection into null and sends it paired with the chosen rule name.
 */
package com.calvodex.firewall.modules.rule_management.overview.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Button
import androidx.compose.material.Checkbox
import androidx.compose.material.RadioButton
import androidx.compose.material.Text
import androidx.compose.material.TextButton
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
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calvodex.firewall.modules.rule_management.model.RuleManagementDeviceModel
import com.calvodex.firewall.modules.rule_management.overview.OverviewViewModel
import com.calvodex.firewall.ui.common.components.DialogCloseIcon
import com.calvodex.firewall.ui.common.components.ListItemDivider
import com.calvodex.firewall.ui.common.components.getDividerThickness
import com.calvodex.firewall.ui.common.components.containers.LazyColumnWithGoToTopFABAndCollapseOnScroll
import com.calvodex.firewall.ui.common.utils.thenIf
import com.calvodex.firewall.ui.common.components.ListSearchBar
import com.calvodex.firewall.ui.theme.FWAColors
import com.calvodex.firewall.ui.theme.FWATypography
import com.zoho.apptics.analytics.AppticsEvents
import com.zoho.apptics.analytics.ZAEvents

import kotlinx.coroutines.launch

/**
 * Starting value of allPoliciesSelected, which holds until the first-composition effect sets the
 * real selection.
 */
const val defaultPoliciesSelectionState = true

@Composable
fun SelectPolicyBottomSheet(
    showRulesFilter: Boolean,
    modifier: Modifier = Modifier,
    policies: List<RuleManagementDeviceModel.OverviewDetails.PolicyItemModel>,
    showPoliciesFilter: Boolean = policies.isNotEmpty(),
    selectedPoliciesString: String?,
    initialSelectedRuleRBBName: String?,
    closeSheet: () -> Unit,
    onApply: (Pair<String?, String?>) -> Unit,
) {
    // Needed because scrolling a lazy list suspends and cannot run directly from a click callback.
    val coroutineScope = rememberCoroutineScope()

    // Null means no search is active, which shows every policy and the "All Policies" row.
    var policySearchText by remember { mutableStateOf<String?>(null) }
    // These states are remembered with no keys, so later changes to the initial arguments are not
    // picked up after first composition.
    var selectedRuleRBBName by remember {
        // A radio row shows as selected only when its key equals this value. "Total Rules" is the
        // same fallback that Reset restores.
        mutableStateOf(initialSelectedRuleRBBName ?: "Total Rules")
    }
    // Holds policy ids, not names. It is a snapshot list, so adding or removing ids recomposes
    // every row that reads it.
    val selectedPolicies = remember { mutableStateListOf<String>() }
    var allPoliciesSelected by remember { mutableStateOf(defaultPoliciesSelectionState) }
    var searchBarPosition by remember { mutableFloatStateOf(0F) }

    // Updates the "all selected" flag and either fills the selection with every policy or clears it
    fun selectAllPolicies(select: Boolean) {
        allPoliciesSelected = select
        selectedPolicies.removeAll(selectedPolicies)
        if (select)
            policies.forEach { selectedPolicies.add(it.id) }
    }

    // A new Lazy is created on each composition and evaluated at its first read, so the text
    // follows the current selection. For example, 3 of 7 selected gives "3 out of 7", and an empty
    // selection gives the default message.
    val policiesCountDescriptionString by lazy {
        if (selectedPolicies.isEmpty())
            "By default, all policies are selected"
        else if (policies.size == selectedPolicies.size)
            "All policies are selected"
        else
            "${selectedPolicies.size} out of ${policies.size}"
    }

    // Runs once on first composition. A null string selects every policy. Otherwise the ids are
    // split on commas, so "p1,p3" becomes ["p1", "p3"].
    LaunchedEffect(Unit) {
        if (selectedPoliciesString == null) {
            selectAllPolicies(true)
        } else {
            selectedPolicies.removeAll(selectedPolicies)
            selectedPolicies.addAll(selectedPoliciesString.split(","))
        }
    }

    // Re-runs only when the count changes and compares counts alone. With no policies and nothing
    // selected, both counts are 0, so the flag becomes true.
    LaunchedEffect(selectedPolicies.size) {
        allPoliciesSelected = selectedPolicies.size == policies.size
    }

    Column(modifier) {
        // Extra vertical padding is added only when both filters are shown.
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier.thenIf(
                showRulesFilter && showPoliciesFilter,
                Modifier.padding(top = 5.dp, bottom = 5.dp)
            )
        ) {
            Text(
                text = when {
                    // If neither filter is shown, the title falls through to "Rules".
                    showRulesFilter && showPoliciesFilter -> "Filters"
                    showPoliciesFilter -> "Choose Policy"
                    else -> "Rules"
                },
                modifier = Modifier
                    .padding(start = 15.dp, top = 16.dp, end = 15.dp, bottom = 6.dp)
                    .weight(1F),
                style = FWATypography.titleTextStyle.copy(fontSize = 20.sp)
            )
            DialogCloseIcon(Modifier.padding(end = 13.dp), onClick = closeSheet)
        }

        // When the rules filter is shown, this count text moves inside the list under the
        // "Policies" heading instead.
        if (!showRulesFilter) {
            Text(
                text = policiesCountDescriptionString,
                modifier = Modifier.padding(start = 15.dp, top = 0.dp, end = 15.dp, bottom = 16.dp),
                style = FWATypography.subtitleTextStyle
            )
        }

        ListItemDivider(Modifier.height(getDividerThickness(3F)).fillMaxWidth())
        val policiesCollapseOnScroll = rememberLazyListState()

        // A null search keeps every policy. Otherwise matching is a case-insensitive substring
        // test on the name.
        val policiesFiltered = policies.filter {
            policySearchText?.let { searchString ->
                it.name.contains(searchString, ignoreCase = true)
            } ?: true
        }

        LazyColumnWithGoToTopFABAndCollapseOnScroll(
            Modifier.weight(1F),
            state = policiesCollapseOnScroll
        ) {

            // The in-list "Rules" heading appears only when both sections share the list;
            // otherwise the top title already names the content.
            if (showRulesFilter && showPoliciesFilter) {
                item {
                    Text(
                        "Rules",
                        Modifier.padding(start = 15.dp, top = 8.dp, end = 15.dp, bottom = 16.dp),
                        style = FWATypography.titleTextStyle.copy(fontSize = 20.sp)
                    )
                }
            }

            if (showRulesFilter) {
                // Rows follow the map's key order. The key is the stored selection, and the map's
                // value is the text the user sees.
                itemsIndexed((OverviewViewModel.rbbNames2StringMap.keys).toList()) { index, rbbName ->
                    SelectableRow(
                        selected = rbbName == selectedRuleRBBName,
                        onClick = {
                            selectedRuleRBBName = rbbName
                        },
                        leadingContent = {
                            RadioButton(rbbName == selectedRuleRBBName, onClick = {
                                selectedRuleRBBName = rbbName
                            })
                        },
                        text = OverviewViewModel.rbbNames2StringMap.getValue(rbbName)
                    )
                    // Dividers go between rows only, so none follows the last rule row.
                    if (index < OverviewViewModel.rbbNames2StringMap.size - 1) {
                        ListItemDivider(Modifier.padding(start = 54.dp, end = 15.dp))
                    }
                }

                if (showPoliciesFilter) {
                    // The heading reports its window y-coordinate into searchBarPosition each time
                    // it is placed.
                    item {
                        Text(
                            "Policies",
                            Modifier.padding(start = 15.dp, top = 24.dp, end = 15.dp, bottom = 16.dp)
                                .onGloballyPositioned { searchBarPosition = it.positionInWindow().y },
                            style = FWATypography.titleTextStyle.copy(fontSize = 20.sp)
                        )
                        Text(
                            policiesCountDescriptionString,
                            Modifier.padding(start = 15.dp, end = 15.dp, bottom = 16.dp),
                            style = FWATypography.subtitleTextStyle
                        )
                    }
                }
            }

            item {
                // Shown only when at least one policy exists. The hint wording switches on whether
                // the policy filter is shown.
                SearchView(
                    Modifier
                        .padding(start = 15.dp, top = 0.dp, end = 15.dp, bottom = 16.dp),
                    enabled = policies.isNotEmpty(),
                    searchText = policySearchText,
                    onSearchTextChange = {
                        policySearchText = it

                        if (it == null) {
                            coroutineScope.launch {
                                // Clearing the search scrolls back to the top of the list, which
                                // is the first item whether or not rule rows lead the list.
                                policiesCollapseOnScroll.scrollToItem(0)
                            }
                        }
                    },
                    hintString = if (showPoliciesFilter) "Search for policies" else "Search for rules"
                )
            }

            if (showPoliciesFilter) {
                // The bulk toggle is hidden during a search, since it would act on every policy,
                // not just the filtered ones.
                if (policySearchText == null) {
                    item {
                        // The row click and the checkbox use the same handler. Flipping to true
                        // refills the selection with every id, and flipping to false empties it.
                        SelectableRow(
                            allPoliciesSelected,
                            onClick = {
                                val updatedSelectionState = !allPoliciesSelected
                                allPoliciesSelected = updatedSelectionState

                                if (updatedSelectionState) {
                                    selectAllPolicies(true)
                                } else {
                                    selectedPolicies.removeAll(selectedPolicies)
                                }
                            }, leadingContent = {
                                Checkbox(
                                    checked = allPoliciesSelected,
                                    onCheckedChange = {
                                        val updatedSelectionState = !allPoliciesSelected
                                        allPoliciesSelected = updatedSelectionState

                                        if (updatedSelectionState) {
                                            selectAllPolicies(true)
                                        } else {
                                            selectedPolicies.removeAll(selectedPolicies)
                                        }
                                    },
                                )
                            },
                            text = "All Policies"
                        )
                        ListItemDivider(Modifier.padding(start = 54.dp, end = 15.dp))
                    }
                }

                // Keying by policy id keeps each row's identity as the filter changes. Compose
                // requires these keys to be unique within the list.
                items(
                    policiesFiltered.size,
                    key = { index -> policiesFiltered[index].id }) { index ->
                    val policy = policiesFiltered[index]
                    // Each tap toggles the id in or out of the selection. The size effect then
                    // recomputes the "all selected" flag.
                    SelectableRow(
                        selected = selectedPolicies.contains(policy.id),
                        onClick = {
                            if (selectedPolicies.contains(policy.id)) {
                                selectedPolicies.remove(policy.id)
                            } else {
                                selectedPolicies.add(policy.id)
                            }
                        },
                        leadingContent = {
                            Checkbox(
                                checked = selectedPolicies.contains(policy.id),
                                onCheckedChange = {
                                    if (selectedPolicies.contains(policy.id)) {
                                        selectedPolicies.remove(policy.id)
                                    } else {
                                        selectedPolicies.add(policy.id)
                                    }
                                },
                            )
                        },
                        text = policy.name
                    )
                    // Dividers are drawn only between filtered rows, so a single match has none.
                    if (index < policiesFiltered.size - 1) {
                        ListItemDivider(Modifier.padding(start = 54.dp, end = 15.dp))
                    }
                }

                // Shown only while the search text is non-null and non-empty.
                if (!(policySearchText.isNullOrEmpty())) {
                    item { HelpSection(modifier = Modifier.padding(vertical = 24.dp), text = "Select policies from the list to filter out the rules associated with it") }
                }
            }
        }

        ListItemDivider(Modifier.height(getDividerThickness(3F)).fillMaxWidth())
        Row(
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.End,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 6.dp)
        ) {
            // Restores every policy and "Total Rules" locally and records an analytics event.
            // Nothing reaches the caller until Apply is pressed.
            TextButton(
                onClick = {
                    AppticsEvents.addEvent(ZAEvents.RULE_MANAGEMENT_OVERVIEW.FILTER_RESET)

                    selectAllPolicies(true)
                    selectedRuleRBBName = "Total Rules"
                }
            ) {
                Text("Reset")
            }
            Spacer(modifier = Modifier.width(8.dp))
            // Both an empty and a complete selection become null. For example, with 5 policies,
            // selecting ids a and b sends "a,b", while selecting all 5 sends null. The rule name
            // is always sent as the second value.
            Button(
                onClick = {
                    AppticsEvents.addEvent(ZAEvents.RULE_MANAGEMENT_OVERVIEW.FILTER_APPLIED)

                    onApply(
                        (if (selectedPolicies.isEmpty() || selectedPolicies.size == policies.size)
                            null
                        else
                            selectedPolicies.joinToString(",") { it }
                                ) to selectedRuleRBBName
                    )
                },
                elevation = ButtonDefaults.elevation(defaultElevation = 0.dp, pressedElevation = 0.dp)
            ) {
                Text("Apply")
            }
        }
    }
}

/**
 * The whole row is clickable as well as the leading control. Callers pass the same toggle to both,
 * so either one changes the state.
 */
@Composable
private fun SelectableRow(selected: Boolean, onClick: () -> Unit, leadingContent: @Composable () -> Unit, text: String) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        leadingContent()
        Text(text, Modifier.padding(end = 15.dp), style = FWATypography.contentTextStyle)
    }
}

/**
 * Draws nothing when disabled, which removes the search bar entirely instead of greying it out.
 */
@Composable
private fun SearchView(modifier: Modifier, enabled: Boolean, searchText: String?, onSearchTextChange: (String?) -> Unit, hintString: String) {
    if (enabled) ListSearchBar(searchQuery = searchText, modifier = modifier.fillMaxWidth(), placeHolderText = hintString, onValueChange = onSearchTextChange)
}

/**
 * Full-width, centred hint text in the dimmed content colour.
 */
@Composable
private fun HelpSection(modifier: Modifier, text: String) {
    Text(text, modifier.fillMaxWidth().padding(horizontal = 15.dp), color = FWAColors.ltTextContentDim, style = FWATypography.subtitleTextStyle, textAlign = TextAlign.Center)
}
