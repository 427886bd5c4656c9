/*
 * Builds the rule-management overview screen from the shared RuleManagementViewModel and the
 * screen's own OverviewViewModel. On first composition it registers the sheet host's back handler,
 * clears the device selection when nothing is selected, and fetches devices and groups unless that
 * state is already Success. The page renders from ruleManagementDevicesState through FWAPage and
 * shows a device selector row only once both the parent and child list states are Success. Picking
 * an entry in the devices-and-groups sheet writes selectedId and groupSelected back into the view
 * model. Vendor changes and detail requests from RuleManagementPage go to updateListPageData and
 * invokeUpdateMethod, which receive this screen's local selection state and coroutine scope.
 */
package com.calvodex.firewall.modules.rule_management.overview

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.calvodex.firewall.R
import com.calvodex.firewall.api.APIResultWrapper
import com.calvodex.firewall.modules.rule_management.RuleManagementViewModel
import com.calvodex.firewall.modules.rule_management.components.DeviceGroupDevicesListBottomSheet
import com.calvodex.firewall.modules.rule_management.components.DevicesNGroupsBottomSheet
import com.calvodex.firewall.modules.rule_management.model.RuleManagementDeviceModel
import com.calvodex.firewall.ui.common.components.fwa_page.BottomSheetHost
import com.calvodex.firewall.ui.common.components.fwa_page.FWAPage
import com.calvodex.firewall.ui.common.utils.ToolbarUtil
import com.calvodex.firewall.utils.InteractionListener
import com.calvodex.firewall.utils.application.ServerConfiguration
import org.json.JSONObject

@Composable
fun OverviewScreen(
    overviewViewModel: OverviewViewModel,
    ruleManagementViewModel: RuleManagementViewModel,
    addOnBackPressedCallback: (InteractionListener) -> Unit,
    navigate2DetailsPage: (String, String, String, Boolean, String, JSONObject) -> Unit,
    toolbarUtil: ToolbarUtil
) {
    // Coroutines launched by the update helpers on this scope are cancelled when the screen leaves
    // composition.
    val coroutineScope = rememberCoroutineScope()
    // Plain remember, so this resets to an empty string when the activity is recreated, while
    // previousPage and previousDeviceSelection below survive through rememberSaveable.
    val selectedParentName = remember { mutableStateOf("") }
    val previousPage = rememberSaveable { mutableIntStateOf(0) }
    val previousDeviceSelection = rememberSaveable { mutableStateOf(Pair("", false)) }
    val density = LocalDensity.current
    val focusManager = LocalFocusManager.current
    // Created once with the density and focus manager current at first composition; later changes
    // to those locals do not reach the host.
    val bottomSheetHost = remember {
        BottomSheetHost(
            density = density,
            focusManager = focusManager
        )
    }
    // Older servers support NAT rules for Cisco devices only
    val vendorList: List<String> = if (ServerConfiguration.buildNumber >= 128100)
        // With build 128100 or higher the list has six vendors; with 128099 it holds only Cisco.
        // vendorChangeCB indexes into this same list, so its order decides which vendor each index
        // selects.
        listOf(
            "Cisco",
            "FortiGate",
            "Paloalto",
            "SonicWall",
            "Pfsense",
            "Firepower"
        )
    else
        listOf("Cisco")

    // Used by the initial load, the page retry action and the selector tap, so all three fetch
    // with the same argument.
    fun fetchDevicesNGroups() {
        ruleManagementViewModel.fetchDevicesNGroups("policyOptDeviceList")
    }

    fun showDevicesSelectionBottomSheet() {
        // Device groups are offered only from server build 127130 onwards
        val deviceGroupList =
            if (ServerConfiguration.buildNumber >= 127130) ruleManagementViewModel.groupList
            else null
        // The sheet opens collapsed when the larger of the device count and group count is at most
        // 5. For example, 3 devices and 7 groups give 7, so it opens expanded; 4 devices on a
        // server below build 127130 count groups as 0 and open collapsed.
        val invokeCollapsedStateBottomSheet: Boolean = maxOf(
            ruleManagementViewModel.devicesList.size,
            deviceGroupList?.size ?: 0
        ) <= 5
        bottomSheetHost.showBottomSheet(
            showDragHandle = true,
            invokeCollapsedStateBottomSheet = invokeCollapsedStateBottomSheet,
            enableDragDismissal = BottomSheetHost.DragDismissal.ENABLED
        ) { modifier ->
            if (ruleManagementViewModel.selectedItem == null) return@showBottomSheet
            DevicesNGroupsBottomSheet(
                modifier,
                ruleManagementViewModel.devicesList,
                deviceGroupList,
                bottomSheetHost.hideBottomSheet,
                ruleManagementViewModel.selectedItem!!,
            ) {
                // selectedId is written only when the pick differs, which skips a redundant state
                // write. groupSelected is always set: true for a DeviceGroup pick and false for a
                // single device.
                if (ruleManagementViewModel.selectedId.value != it.id) ruleManagementViewModel.selectedId.value =
                    it.id
                ruleManagementViewModel.groupSelected.value = it is RuleManagementDeviceModel.DeviceGroup
            }
        }
    }

    fun showGroupDevicesListBottomSheet() {
        // Requires the current selection to be a DeviceGroup; with a single device or a null
        // selection the cast throws.
        val selectedGroup = ruleManagementViewModel.selectedItem as RuleManagementDeviceModel.DeviceGroup
        val deviceList = selectedGroup.devDetail
        // The same flag is passed into the sheet content, so the host and the list agree on the
        // collapsed layout for groups of 5 devices or fewer.
        val invokeCollapsedStateBottomSheet: Boolean = deviceList.size <= 5
        bottomSheetHost.showBottomSheet(
            showDragHandle = true,
            invokeCollapsedStateBottomSheet = invokeCollapsedStateBottomSheet,
            enableDragDismissal = BottomSheetHost.DragDismissal.ENABLED
        ) { modifier ->
            DeviceGroupDevicesListBottomSheet(
                modifier,
                deviceList,
                bottomSheetHost.hideBottomSheet,
                invokeCollapsedStateBottomSheet,
                ruleManagementViewModel.selectedItem as RuleManagementDeviceModel.DeviceGroup
            )
        }
    }

    // Runs once while the screen stays in composition. With no selection it forces the devices
    // state to Loading so that a stale Success cannot skip the fetch below, clears the id and the
    // group flag, and raises showDevicesSelectionFlag.
    LaunchedEffect(Unit) {
        addOnBackPressedCallback(bottomSheetHost.defaultBackPressHandler)
        val selectedItem = ruleManagementViewModel.selectedItem
        if (selectedItem == null) {
            ruleManagementViewModel.ruleManagementDevicesState.value = APIResultWrapper.Loading()
            ruleManagementViewModel.selectedId.value = null
            ruleManagementViewModel.groupSelected.value = false
            overviewViewModel.showDevicesSelectionFlag.value = true
        }
        if (ruleManagementViewModel.ruleManagementDevicesState.value !is APIResultWrapper.Success)
            fetchDevicesNGroups()
    }

    // Wraps the whole page so the host can lay its bottom sheets over it.
    bottomSheetHost.SheetClosure {
        FWAPage(
            pageState = ruleManagementViewModel.ruleManagementDevicesState.value,
            pageRetryAction = { fetchDevicesNGroups() },
            isScrollable = false,
            toolbarContent = {
                ToolbarElement(toolbarUtil = toolbarUtil)
            },
        ) {
            Column {
                // The selector appears only after both lists have loaded, and the !! on
                // selectedItemName relies on a name being set by then.
                if (ruleManagementViewModel.ruleManagementParentListState.value is APIResultWrapper.Success && ruleManagementViewModel.ruleManagementChildListState.value is APIResultWrapper.Success)
                    Row(
                        modifier = Modifier
                            .clickable {
                                focusManager.clearFocus()
                                // If the devices state is still loading or has failed, a tap
                                // retries the fetch instead of opening a sheet with no data.
                                if (ruleManagementViewModel.ruleManagementDevicesState.value is APIResultWrapper.Success)
                                    showDevicesSelectionBottomSheet()
                                else
                                    fetchDevicesNGroups()
                            },
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(
                            text = ruleManagementViewModel.selectedItemName.value!!,
                            style = MaterialTheme.typography.titleMedium,
                        )
                        Spacer(Modifier.width(8.dp))
                        Icon(
                            painter = painterResource(R.drawable.arrow_drop_down_24px),
                            contentDescription = "Device Selection button",
                            modifier = Modifier.size(24.dp),
                        )
                    }
                // On a vendor change the vendor name is stored first, so updateListPageData reads
                // the new value, and the refresh runs with null and false as its selection
                // arguments. The group-vendor restriction flag is true when no device has
                // fwPlusFlag with deviceAgentStatus 1, which includes an empty device list.
                RuleManagementPage(
                    platformList = vendorList,
                    selectedVendor = overviewViewModel.selectedVendor2DisplayDetails.value,
                    vendorChangeCB = { selectedIndex ->
                        overviewViewModel.selectedVendor2DisplayDetails.value =
                            vendorList[selectedIndex]
                        updateListPageData(
                            ruleManagementViewModel,
                            overviewViewModel,
                            selectedParentName,
                            previousDeviceSelection,
                            null,
                            false,
                            ruleManagementViewModel.ruleManagementParentListState,
                            coroutineScope,
                            previousPage
                        )
                    },
                    selectedParentName = selectedParentName.value,
                    groupVendorSelectionRestrictionFlag = ruleManagementViewModel.devicesList.none { it.fwPlusFlag && it.deviceAgentStatus == 1 },
                    datasetByDevice = ruleManagementViewModel.ips2DisplayDetails.value,
                    showGroupDeviceListCB = { showGroupDevicesListBottomSheet() },
                    getDDBCallback = { getDDBCallback ->
                        invokeUpdateMethod(
                            ruleManagementViewModel,
                            overviewViewModel,
                            selectedParentName,
                            previousDeviceSelection,
                            getDDBCallback.first,
                            getDDBCallback.second,
                            ruleManagementViewModel.ruleManagementParentListState,
                            coroutineScope,
                            previousPage,
                            navigate2DetailsPage
                        )
                    },
                    childList2DisplayDetails = ruleManagementViewModel.childList2DisplayDetails.value,
                    categoryId2ImageIdMapper = { index, id, action ->
                        getCatId2ImageIdCF(index, id, action)
                    },
                )
            }
        }
    }
}
