/*
 * Compose bottom sheets for picking a device or device group for a rule, and for listing the
 * devices inside one group. DevicesNGroupsBottomSheet shows either a plain title (when groups is
 * null) or two tabs, then an animated container that picks the list for the current tab, filters
 * it by a case-insensitive search on displayName, and renders rows through
 * DevicesNGroupsBottomSheetItem. Tapping a row reports it through onSelected and then calls
 * closeSheet. DeviceGroupDevicesListBottomSheet is a read-only list of a group's members, filtered
 * by devName, with an optional search bar. Each sheet keeps its own search text in remembered
 * state, and the picker resets it on every tab change.
 */
package com.calvodex.fwa.modules.rule_management.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import androidx.compose.foundation.clickable
import com.calvodex.firewall.R
import com.zoho.apptics.analytics.ZAEvents
import com.calvodex.firewall.modules.rule_management.model.RuleManagementDeviceModel
import com.calvodex.firewall.ui.common.components.fwa_page.FWAErrorSection
import com.calvodex.firewall.ui.theme.FWAColors
import com.calvodex.firewall.ui.theme.FWATypography
import com.calvodex.fwa.utils.FWAUtil
import com.calvodex.firewall.ui.common.components.CenteredStaticTabs
import com.calvodex.firewall.ui.common.components.CenteredStaticTabsAnimatedContainer
import com.calvodex.firewall.ui.common.components.DialogCloseIcon
import com.calvodex.firewall.ui.common.components.ListItemDivider
import com.calvodex.firewall.ui.common.components.ListSearchBar
import com.calvodex.firewall.ui.common.components.containers.LazyColumnWithGoToTopFABAndCollapseOnScroll
import com.calvodex.firewall.ui.common.components.getDividerThickness

/**
 * Picker sheet; selectedItem drives both the starting tab and the row highlight, and groups ==
 * null removes the tab row so the user cannot switch tabs.
 */
@Composable
fun DevicesNGroupsBottomSheet(
    modifier: Modifier = Modifier,
    devices: List<RuleManagementDeviceModel.Device>,
    groups: List<RuleManagementDeviceModel.DeviceGroup>?,
    closeSheet: () -> Unit,
    selectedItem: RuleManagementDeviceModel.DeviceParent,
    onSelected: (RuleManagementDeviceModel.DeviceParent) -> Unit
) {
    // Tab index 0 means devices and 1 means groups; the index checks below and in
    // DevicesNGroupsBottomSheetItem rely on this order.
    val tabs = listOf("Device", "Device Group")
    // Null means no filter, so every item passes; a non-null value is matched as a substring.
    var searchQuery by remember { mutableStateOf<String?>(null) }
    Column(
        modifier = modifier
            .background(MaterialTheme.colorScheme.surface)
    ) {
        // The sheet opens on the tab whose list holds the current selection: 0 for a Device, 1 for
        // anything else.
        var selectedTab by remember {
            mutableIntStateOf(
                if (selectedItem is RuleManagementDeviceModel.Device) 0 else 1
            )
        }
        // Holds the tab before the last click so the animated container can be given the signed
        // step between tabs, e.g. 1 - 0 = 1 or 0 - 1 = -1.
        var previousTab by remember {
            mutableIntStateOf(
                if (selectedItem is RuleManagementDeviceModel.Device) 0 else 1
            )
        }
        // Clear the search whenever the tab changes
        LaunchedEffect(selectedTab) {
            // The effect also runs on first composition, so the query starts null either way.
            searchQuery = null
        }
        Row(
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Without groups only the title is shown, and selectedTab can then only keep its
            // starting value.
            if (groups == null) {
                Text(
                    text = stringResource(R.string.choose_firewall_device),
                    modifier = Modifier
                        .padding(horizontal = 15.dp, vertical = 16.dp)
                        .weight(1f),
                    style = FWATypography.titleTextStyle.copy(
                        fontSize = 20.sp
                    )
                )
            } else {
                Row(
                    modifier = Modifier
                        .weight(1f)
                        .padding(start = 40.dp, top = 13.dp, bottom = 9.dp),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top
                ) {
                    // onClick copies selectedTab into previousTab before overwriting it, so the
                    // difference passed below reflects this move; the analytics event is skipped
                    // when FWAUtil.callback is null.
                    CenteredStaticTabs(
                        modifier = Modifier
                            .width(IntrinsicSize.Max)
                            .padding(vertical = 6.dp),
                        titles = tabs,
                        onClick = { tab ->
                            previousTab = selectedTab
                            selectedTab = tab
                            when (tab) {
                                0 -> {
                                    FWAUtil.callback?.addEventToApptics(ZAEvents.RULE_MANAGEMENT_OVERVIEW.DEVICE_SELECTION_DEVICE_TAB_CLICKED)
                                }

                                1 -> {
                                    FWAUtil.callback?.addEventToApptics(ZAEvents.RULE_MANAGEMENT_OVERVIEW.DEVICE_SELECTION_GROUP_TAB_CLICKED)
                                }
                            }
                        },
                        currentSelectedTabIndex = selectedTab

                    )
                }
            }
            DialogCloseIcon(
                modifier = Modifier
                    .padding(end = 13.dp),
                onClick = closeSheet
            )
        }
        ListItemDivider(
            modifier = Modifier
                .height(getDividerThickness(3f))
                .fillMaxWidth()
        )
        // The content lambda's selectedTab parameter shadows the outer state, so the body uses the
        // tab value the container hands it.
        CenteredStaticTabsAnimatedContainer(
            targetState = selectedTab,
            difference = selectedTab - previousTab,
        ) { selectedTab ->
            val list =
                if (selectedTab == 0) devices else groups ?: listOf()
            if (list.isNotEmpty()) {
                Column(
                    modifier = Modifier.fillMaxWidth()
                ) {
                    // Recomputed on every recomposition; a device named "Branch-FW" matches the
                    // query "fw" because the comparison ignores case.
                    val mList = list.filter { device ->
                        (searchQuery == null || device.displayName.contains(
                            searchQuery ?: "", ignoreCase = true
                        ))
                    }
                    // The check uses the unfiltered list, so with 6 items the bar appears and
                    // stays visible even when the query narrows the results to zero.
                    if (list.size > 5) {
                        Spacer(modifier = Modifier.height(15.dp))
                        ListSearchBar(
                            searchQuery = searchQuery,
                            modifier = Modifier
                                .padding(horizontal = 15.dp)
                                .fillMaxWidth(),
                            onValueChange = {
                                searchQuery = it
                            }
                        )
                        Spacer(modifier = Modifier.height(10.dp))
                    }
                    // An empty filtered list means the query matched nothing, which is reported
                    // separately from the list having no data at all.
                    if (mList.isEmpty()) {
                        FWAErrorSection(
                            modifier = Modifier.fillMaxSize(),
                            errorMessage = stringResource(R.string.no_results_found),
                            retryButtonNeeded = false
                        ) { }
                    } else {
                        LazyColumnWithGoToTopFABAndCollapseOnScroll(
                            enableGotoTopFAB = true
                        ) {
                            // The tab index is passed so each row can tell whether the selection
                            // belongs to this tab's kind.
                            items(mList) { listItem ->
                                DevicesNGroupsBottomSheetItem(
                                    listItem = listItem,
                                    selectedItem = selectedItem,
                                    onSelected = onSelected,
                                    closeSheet = closeSheet,
                                    selectedTab = selectedTab
                                )
                            }
                        }
                    }
                }
            } else {
                FWAErrorSection(
                    errorMessage = stringResource(R.string.no_data_available),
                    retryButtonNeeded = false
                ) { }
            }
        }
    }
}

/**
 * Read-only sheet: rows are not clickable, and when hideSearch is true the query stays null so
 * every device is listed.
 */
@Composable
fun DeviceGroupDevicesListBottomSheet(
    modifier: Modifier = Modifier,
    devices: List<RuleManagementDeviceModel.DeviceGroup.DeviceGroupItem>,
    closeSheet: () -> Unit,
    hideSearch: Boolean,
    selectedItem: RuleManagementDeviceModel.DeviceGroup
) {
    var searchQuery by remember { mutableStateOf<String?>(null) }
    Column(
        modifier = modifier
            .background(MaterialTheme.colorScheme.surface)
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = "Device List",
                modifier = Modifier
                    .padding(start = 15.dp, top = 16.dp, end = 15.dp, bottom = 5.dp)
                    .weight(1f),
                color = MaterialTheme.colorScheme.onSurface,
                style = FWATypography.titleTextStyle.copy(
                    fontSize = 20.sp
                )
            )
            DialogCloseIcon(
                modifier = Modifier
                    .padding(end = 13.dp),
                onClick = closeSheet
            )
        }
        // The subtitle names the group whose members are listed.
        Text(
            text = "Group: ${selectedItem.displayName}",
            modifier = Modifier
                .padding(start = 15.dp, end = 15.dp, bottom = 16.dp),
            color = MaterialTheme.colorScheme.onSurface,
            style = FWATypography.subtitleTextStyle
        )
        ListItemDivider(
            modifier = Modifier
                .height(getDividerThickness(3f))
                .fillMaxWidth()
        )
        // The search bar is placed outside the list, so it stays put while the list scrolls.
        if (hideSearch.not()) {
            Spacer(modifier = Modifier.height(15.dp))
            ListSearchBar(
                searchQuery = searchQuery,
                modifier = Modifier
                    .padding(horizontal = 15.dp)
                    .padding(bottom = 10.dp)
                    .fillMaxWidth(),
                onValueChange = {
                    searchQuery = it
                }
            )
        }
        // Same filtering rule as the picker, but on devName, recomputed each recomposition.
        val mList = devices.filter { device ->
            (searchQuery == null || device.devName.contains(
                searchQuery ?: "", ignoreCase = true
            ))
        }
        if (mList.isEmpty()) {
            FWAErrorSection(
                modifier = Modifier.fillMaxSize(),
                errorMessage = stringResource(R.string.no_results_found),
                retryButtonNeeded = false
            ) { }
        } else {
            // weight(1f) lets the list fill the height left below the header, divider and search
            // bar inside the Column.
            LazyColumnWithGoToTopFABAndCollapseOnScroll(
                modifier = Modifier.weight(1f),
                enableGotoTopFAB = true
            ) {
                // Index-based items are used so each row knows its position and can skip the
                // leading divider.
                items(mList.size) { index ->
                    val listItem = mList[index]
                    DeviceGroupDevicesListItem(
                        listItem = listItem,
                        index = index
                    )
                }
            }
        }
    }
}

/**
 * One picker row; a tap reports the item and closes the sheet, and the text colour marks the
 * current selection.
 */
@Composable
private fun DevicesNGroupsBottomSheetItem(
    listItem: RuleManagementDeviceModel.DeviceParent,
    selectedItem: RuleManagementDeviceModel.DeviceParent,
    onSelected: (RuleManagementDeviceModel.DeviceParent) -> Unit,
    closeSheet: () -> Unit,
    selectedTab: Int
) {
    // Both the id and the kind must match: with a selected Device of id 7, a group with id 7 on
    // tab 1 gives (true) == (false), which is false, so it is not highlighted.
    val selected = listItem.id == selectedItem.id && (selectedItem is RuleManagementDeviceModel.Device) == (selectedTab == 0)
    Text(
        text = listItem.displayName,
        modifier = Modifier
            .fillMaxWidth()
            .clickable {
                // onSelected runs before closeSheet, so the selection is reported while the sheet
                // is still composed.
                onSelected(listItem)
                closeSheet()
            }
            .padding(horizontal = 15.dp, vertical = 14.dp),
        color = if (selected) FWAColors.themeButton1 else FWAColors.textPrimary,
        style = FWATypography.contentTextStyle
    )
    // A divider follows every row, including the last one.
    ListItemDivider(modifier = Modifier.fillMaxWidth())
}

@Composable
private fun DeviceGroupDevicesListItem(
    listItem: RuleManagementDeviceModel.DeviceGroup.DeviceGroupItem,
    index: Int
) {
    // Dividers go above every row except the first, so nothing is drawn above the top of the list.
    if (index > 0) ListItemDivider(modifier = Modifier.fillMaxWidth())
    Column(modifier = Modifier.padding(horizontal = 15.dp, vertical = 10.dp)) {
        Text(text = listItem.devName, color = FWAColors.textPrimary, style = FWATypography.contentTextStyle)
        // The vendor is shown as a secondary line under the device name.
        Text(text = listItem.vendor, color = FWAColors.textSecondary, style = FWATypography.subtitleTextStyle)
    }
}
