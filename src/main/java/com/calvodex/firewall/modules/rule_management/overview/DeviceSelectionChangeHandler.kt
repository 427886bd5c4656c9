/*
 * Updates the selection label and reloads overview data when the selected device or group changes.
 * run() reads the group flag, the selected item and the selected id from the rule management view
 * model, then writes a prefixed display name into selectionName. It compares the selection against
 * previousDeviceSelection, which is an (id, isGroup) pair. That pair and previousPage are handed
 * to fetchCurrentPageData together with the pager state.
 */
package com.calvodex.firewall.modules.rule_management.overview

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.calvodex.firewall.modules.rule_management.RuleManagementViewModel
import com.calvodex.firewall.modules.rule_management.overview.OverviewScreenContent.Companion.fetchCurrentPageData

import kotlin.Pair

class DeviceSelectionChangeHandler(
    private val ruleManagementViewModel: RuleManagementViewModel,
    private val overviewViewModel: OverviewViewModel,
    private final val selectionName: MutableState<String>,
    private final val previousDeviceSelection: MutableState<Pair<String, Boolean>>,
    private val pagerState: PagerState,
    private val previousPage: MutableIntState,
) {
    public fun run() {
        val text: String;
        // The group flag picks the label prefix, for example "Group:" for a group and "Device:"
        // for a single device.
        if (ruleManagementViewModel.groupSelected.value) {
            text = "Group:";
        } else {
            text = "Device:";
        };
        // The safe call yields null when no item is selected, and string concatenation then
        // appends "null", giving "Device: null".
        selectionName.value = text + ' ' + (ruleManagementViewModel.selectedItem?.displayName);
        // Reload only when the selected id or its device/group kind differs from the last loaded one
        if ((previousDeviceSelection.value.first.length == 0) || ((!(previousDeviceSelection.value.first == ruleManagementViewModel.selectedId.value)) || (previousDeviceSelection.value.second != ruleManagementViewModel.groupSelected.value))) {
            // An empty stored id means nothing has been loaded yet, so the first run always
            // reloads. After that, a change in either the id or the group flag triggers a reload,
            // for example switching from a device to a group that has the same id.
            overviewViewModel.onDeviceChanged();
            fetchCurrentPageData(
                ruleManagementViewModel = ruleManagementViewModel,
                pagerState = pagerState,
                overviewViewModel = overviewViewModel,
                previousDeviceSelection = previousDeviceSelection,
                previousPage = previousPage,
            );
        };
    }
}
