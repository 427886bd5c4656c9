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
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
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
) : Function3<Modifier, Composer, Int, Unit> {
    override fun invoke(collapsibleModifier: Modifier, composer: Composer, changed: Int) {
        var dirty = changed
        // The low three bits carry the modifier's change state. When they are zero the caller gave
        // none, so the composer is asked: 4 means changed and 2 means unchanged.
        if (dirty and 14 == 0) dirty = dirty or (if (composer.changed(collapsibleModifier)) 4 else 2)
        // The content is skipped only when the flags show the modifier unchanged and the composer
        // allows skipping. Otherwise the column is rebuilt.
        if (dirty and 91 == 18 && composer.skipping) composer.skipToGroupEnd()
        else {
            // This must stay paired with the trace end call after the column.
            if (isTraceInProgress()) traceEventStart(1234354143, dirty, -1, "com.calvodex.firewall.modules.rule_management.overview.ObjectDetailsPage.<anonymous>.<anonymous> (ObjectDetailsPage.kt:65)")
            // The selected tab is the position of the selected object type among the filter keys.
            // A type that is not a key gives index -1.
            Column(
                modifier = collapsibleModifier.fillMaxWidth().background(MaterialTheme.colors.surface),
                verticalArrangement = Arrangement.Top,
                content = {
                    Row(modifier = Modifier.padding(top = 15.dp).fillMaxWidth(), horizontalArrangement = Arrangement.Center) { CenteredStaticTabs(modifier = Modifier.width(IntrinsicSize.Max), selectedIndex = filters.keys.indexOf(overviewViewModel.selectedObjectType.value as String), tabTitles = filters.values.toList(), onTabChanged = ObjectDetailsTabChanged(overviewViewModel, filters, ruleManagementViewModel)) }
                    // The search bar is shown once details are loaded, or after an error that offers a retry
                    when (val state = overviewViewModel.objectDetailsState.value) {
                        is APIResultWrapper.Success<*>,
                        is APIResultWrapper.Error<*> ->
                            if (state is APIResultWrapper.Success<*> || (state as APIResultWrapper.Error<*>).retryButtonNeeded) {
                                // This maps each search column key to the label shown in the
                                // picker. The object name column is always offered.
                                val columns = mutableMapOf(OverviewViewModel.searchObjectName to OverviewViewModel.searchObjectType)
                                // The device name column is offered only when a group is selected.
                                // The value must be a Boolean, or the cast throws.
                                if (ruleManagementViewModel.groupSelected.value as Boolean) columns += OverviewViewModel.searchDeviceNameKeyPair
                                Spacer(modifier = Modifier.height(15.dp))
                                // The hint uses the label of the currently selected column. A key
                                // missing from the columns map prints as "null".
                                ListSearchBar(searchText = overviewViewModel.objectDetailsSearchQuery, modifier = Modifier.fillMaxWidth().padding(horizontal = 15.dp), isSearchAvailable = true, hintText = "Search \"${columns[overviewViewModel.objectDetailsSearchColName.value]}\"", updateSearchText = ObjectDetailsSearchQueryChanged(viewModel = overviewViewModel, ruleManagementViewModel = ruleManagementViewModel), columns = columns, selectedColumn = overviewViewModel.objectDetailsSearchColName.value as String, onColumnChange = ObjectDetailsSearchColumnChanged(viewModel = overviewViewModel, ruleManagementViewModel = ruleManagementViewModel))
                                Spacer(modifier = Modifier.height(15.dp))
                            }
                    }
                }
            )
            if (isTraceInProgress()) traceEventEnd()
        }
    }
}
