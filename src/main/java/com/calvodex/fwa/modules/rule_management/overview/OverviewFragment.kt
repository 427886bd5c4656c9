/*
 * Builds the rule-management overview page and the two bottom sheets it opens: one to choose a
 * device or group, one to list a group's devices. OverviewScreen registers the sheet host's back
 * handler, clears the selection when nothing is selected, and fetches devices and groups unless
 * the devices state already holds Success. The page renders that API state, and refreshing it
 * calls the same fetch. The content receives the sheet host and the shared state holders, so it
 * can call the show functions here. Each sheet opens at half height when its list holds five or
 * fewer entries.
 */
package com.calvodex.fwa.modules.rule_management.overview

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager

import com.calvodex.firewall.api.APIResultWrapper
import com.calvodex.firewall.modules.rule_management.RuleManagementViewModel
import com.calvodex.firewall.modules.rule_management.model.RuleManagementDeviceModel
import com.calvodex.firewall.modules.rule_management.overview.OverviewScreenContent
import com.calvodex.firewall.modules.rule_management.overview.OverviewToolbarContent
import com.calvodex.firewall.modules.rule_management.overview.OverviewViewModel
import com.calvodex.firewall.ui.common.components.fwa_page.BottomSheetHost
import com.calvodex.firewall.ui.common.components.fwa_page.FWAPage
import com.calvodex.firewall.ui.common.utils.ToolbarUtil
import com.calvodex.firewall.utils.InteractionListener
import com.calvodex.firewall.utils.application.ServerConfiguration
import com.calvodex.fwa.modules.rule_management.components.DeviceGroupDevicesListBottomSheet
import com.calvodex.fwa.modules.rule_management.components.DevicesNGroupsBottomSheet

import org.json.JSONObject


@Composable
fun OverviewScreen(
    overviewViewModel: OverviewViewModel,
    ruleManagementViewModel: RuleManagementViewModel,
    addOnBackPressedCallback: (InteractionListener) -> Unit,
    navigate2DetailsPage: (String, String, String, Boolean, String, JSONObject) -> Unit,
    toolbarUtil: ToolbarUtil
) {

    val coroutineScope = rememberCoroutineScope()

    // Held with remember, so it resets on configuration change, unlike the two rememberSaveable
    // holders below.
    val selectionName = remember { mutableStateOf("") }

    // Starts at -1, and the pair below starts with an empty string and false; both are passed to
    // the screen content.
    val previousPage = rememberSaveable { mutableIntStateOf(-1) }
    val previousDeviceSelection = rememberSaveable { mutableStateOf(Pair<String, Boolean>("", false)) }

    val density = LocalDensity.current
    val focusManager = LocalFocusManager.current

    // Created once, with the density and focus manager of the first composition; later values of
    // those locals are not passed in.
    val bottomSheetHost = remember { BottomSheetHost(density = density, focusManager = focusManager) }

    // Servers from build 128100 on allow NAT rules for six device types; older builds allow only
    // "Cisco".
    val natRulesSupportedDevices =
        if (ServerConfiguration.buildNumber >= 128100) listOf("Cisco", "FortiGate", "Paloalto", "SonicWall", "Pfsense", "Firepower") else listOf("Cisco")

    // Keyed on Unit, so it runs once when the screen enters composition and not on recomposition.
    LaunchedEffect(key1 = Unit) {
        addOnBackPressedCallback.invoke(bottomSheetHost.defaultBackPressHandler)
        // With nothing selected, the state is reset to Loading and the flag asks for the selection
        // sheet.
        if (ruleManagementViewModel.selectedItem == null) {
            ruleManagementViewModel.ruleManagementDevicesState.value = APIResultWrapper.Loading()
            ruleManagementViewModel.selectedId.value = null
            ruleManagementViewModel.groupSelected.value = false
            overviewViewModel.showDevicesSelectionFlag.value = true
        }
        // After that reset the state cannot be Success, so the no-selection path always fetches; a
        // selection with a Success state skips the fetch.
        if (ruleManagementViewModel.ruleManagementDevicesState.value !is APIResultWrapper.Success) fetchDevicesNGroups(ruleManagementViewModel)
    }

    bottomSheetHost.SheetClosure {
        FWAPage(
            apiResult = ruleManagementViewModel.ruleManagementDevicesState.value,
            onRefresh = { fetchDevicesNGroups(ruleManagementViewModel) },
            toolbar = { OverviewToolbarContent(toolbarUtil)(it) }, content = { OverviewScreenContent(ruleManagementViewModel, natRulesSupportedDevices, overviewViewModel, bottomSheetHost, selectionName, coroutineScope, previousDeviceSelection, previousPage, focusManager, navigate2DetailsPage)(it) }
        )
    }

}


internal fun showDevicesSelectionBottomSheet(
    ruleManagementViewModel: RuleManagementViewModel,
    bottomSheetHost: BottomSheetHost
) {
    // Groups are only offered on servers from build 127130 on
    val groupList = if (ServerConfiguration.buildNumber >= 127130) ruleManagementViewModel.groupList else null
    // Example: 3 devices and 7 groups give a maximum of 7, so the sheet opens full height; below
    // build 127130 groups count as 0.
    val showHalfSheetOnly = maxOf(ruleManagementViewModel.devicesList.size, groupList?.size ?: 0) <= 5
    // The sheet body is drawn only while selectedItem is non-null. Choosing an entry passes its id
    // and whether it is a DeviceGroup.
    bottomSheetHost.showBottomSheet(parentHasToolbar = true, showHalfSheetOnly = showHalfSheetOnly, dragDismissal = BottomSheetHost.DragDismissal.ENABLED) { sheetModifier ->
        if (ruleManagementViewModel.selectedItem != null) DevicesNGroupsBottomSheet(
            modifier = sheetModifier,
            devices = ruleManagementViewModel.devicesList,
            groups = groupList,
            closeSheet = bottomSheetHost.hideBottomSheet,
            selectedItem = ruleManagementViewModel.selectedItem!!,
            onSelected = { ruleManagementViewModel.changeDeviceSelection(it.id, it is RuleManagementDeviceModel.DeviceGroup) }
        )
    }
}


internal fun showGroupDevicesListBottomSheet(
    ruleManagementViewModel: RuleManagementViewModel,
    bottomSheetHost: BottomSheetHost
) {
    // Requires the selected item to be a DeviceGroup; otherwise this cast throws.
    val devicesList = (ruleManagementViewModel.selectedItem as RuleManagementDeviceModel.DeviceGroup).devDetail
    // The same flag makes the sheet half height and hides its search, so lists of five or fewer
    // devices get no search.
    val showHalfSheetOnly = devicesList.size <= 5
    bottomSheetHost.showBottomSheet(parentHasToolbar = true, showHalfSheetOnly = showHalfSheetOnly, dragDismissal = BottomSheetHost.DragDismissal.ENABLED) { sheetModifier ->
        DeviceGroupDevicesListBottomSheet(
            modifier = sheetModifier,
            devices = devicesList,
            closeSheet = bottomSheetHost.hideBottomSheet,
            hideSearch = showHalfSheetOnly,
            selectedItem = ruleManagementViewModel.selectedItem as RuleManagementDeviceModel.DeviceGroup
        )
    }
}


internal fun fetchDevicesNGroups(ruleManagementViewModel: RuleManagementViewModel) {
    // Both the first load and a refresh go through here, so they always send the same fixed
    // argument.
    ruleManagementViewModel.fetchDevicesNGroups("policyOptDeviceList")
}
