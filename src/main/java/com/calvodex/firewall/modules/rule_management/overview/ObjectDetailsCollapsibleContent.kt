/*
 * Builds the collapsible header of the object details list as a column on the theme's surface
 * colour. It holds a centred row of tabs, one per entry of filters, with tab titles taken from the
 * map's values. Below the tabs, a search bar sits between two 15dp spacers, but only when
 * objectDetailsState is a Success or an Error with retryButtonNeeded. Tab clicks go to
 * ObjectTypeSelected, while query and column changes go to SearchQueryChanged and
 * SearchColumnChanged. Each handler receives the view models it needs.
 */
package com.calvodex.firewall.modules.rule_management.overview

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.calvodex.firewall.api.APIResultWrapper
import com.calvodex.firewall.modules.rule_management.RuleManagementViewModel
import com.calvodex.firewall.ui.common.components.CenteredStaticTabs
import com.calvodex.firewall.ui.common.components.ListSearchBar

internal class ObjectDetailsCollapsibleContent(
    private val overviewViewModel: OverviewViewModel,
    private val ruleManagementViewModel: RuleManagementViewModel,
    private val filters: Map<String, String>
) {
    @Composable
    operator fun invoke(collapsibleModifier: Modifier) {
        // The selected tab index is the position of selectedObjectType among the filter keys. If
        // the type is not a key, indexOf gives -1.
        Column(
            modifier = collapsibleModifier.fillMaxWidth().background(MaterialTheme.colors.surface),
            verticalArrangement = Arrangement.Top,
            content = {
                Row(modifier = Modifier.padding(top = 15.dp).fillMaxWidth(), horizontalArrangement = Arrangement.Center) { CenteredStaticTabs(modifier = Modifier.width(IntrinsicSize.Max), currentSelectedTabIndex = filters.keys.indexOf(overviewViewModel.selectedObjectType.value as String), titles = filters.values.toList(), onClick = ObjectTypeSelected(overviewViewModel, filters, ruleManagementViewModel)) }
                // The search bar is shown once details are loaded, or after an error that offers a retry
                when (val state = overviewViewModel.objectDetailsState.value) {
                    is APIResultWrapper.Success<*>,
                    is APIResultWrapper.Error ->
                        if (state is APIResultWrapper.Success<*> || (state as APIResultWrapper.Error).retryButtonNeeded) {
                            // Maps search column keys to their labels, and name and type are
                            // always offered. mutableMapOf keeps insertion order, so the
                            // categories appear in the order they are added.
                            val columns = mutableMapOf(OverviewViewModel.searchObjectName, OverviewViewModel.searchObjectType)
                            // When a group is selected, the device name column is added as a third
                            // category. The cast throws if groupSelected does not hold a Boolean.
                            if (ruleManagementViewModel.groupSelected.value as Boolean) columns += OverviewViewModel.searchDeviceNameKeyPair
                            Spacer(modifier = Modifier.height(15.dp))
                            // The placeholder quotes the label of the currently selected column,
                            // looked up by its key in columns. The same key marks the selected
                            // category.
                            ListSearchBar(searchQuery = overviewViewModel.objectDetailsSearchQuery, modifier = Modifier.fillMaxWidth().padding(horizontal = 15.dp), placeHolderText = "Search \"${columns[overviewViewModel.objectDetailsSearchColName.value]}\"", onValueChange = SearchQueryChanged(overviewViewModel, ruleManagementViewModel), categories = columns, selectedCategoryKey = overviewViewModel.objectDetailsSearchColName.value as String, onCategoryChange = SearchColumnChanged(overviewViewModel, ruleManagementViewModel))
                            Spacer(modifier = Modifier.height(15.dp))
                        }
                    else -> {}
                }
            }
        )
    }
}
