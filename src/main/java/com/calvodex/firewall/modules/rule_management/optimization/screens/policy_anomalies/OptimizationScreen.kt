/*
 * Adds a navigation destination that shows policy anomalies for a selected device or device group,
 * inside a page driven by the shared device-list load state. The screen pairs an activity-scoped
 * RuleManagementViewModel, which holds the device and group lists and the current selection, with
 * an OptimizationViewModel that loads the tab data. Effects keyed on the selection and on the
 * pager's target page call one local loader, and saveable copies of the last loaded tab and
 * selection stop repeat loads when the screen is recreated. Two helpers open bottom sheets through
 * one BottomSheetHost: picking an item writes the selection back to the shared view model, which
 * re-runs the selection effect.
 */
package com.calvodex.firewall.modules.rule_management.optimization.screens.policy_anomalies

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import com.calvodex.firewall.R
import com.calvodex.firewall.api.APIResultWrapper
import com.calvodex.firewall.modules.rule_management.RuleManagementViewModel
import com.calvodex.firewall.modules.rule_management.components.DevicesDropDownSection
import com.calvodex.fwa.modules.rule_management.components.DevicesNGroupsBottomSheet
import com.calvodex.fwa.modules.rule_management.components.DeviceGroupDevicesListBottomSheet
import com.calvodex.firewall.modules.rule_management.model.RuleManagementDeviceModel
import com.calvodex.firewall.modules.rule_management.optimization.OptimizationViewModel
import com.calvodex.firewall.modules.rule_management.optimization.OPTIMIZATION_ROUTE
import com.calvodex.firewall.ui.common.components.ListItemDivider
import com.calvodex.firewall.ui.common.components.fwa_page.BottomSheetHost
import com.calvodex.firewall.ui.common.components.fwa_page.FWAPage
import com.calvodex.firewall.ui.common.utils.ToolbarUtil
import com.calvodex.firewall.utils.GlobalConfigs
import com.calvodex.firewall.utils.application.ServerConfiguration
import com.zoho.apptics.analytics.AppticsEvents
import com.zoho.apptics.analytics.ZAEvents
import kotlin.math.max

private const val route = "optimization"
/**
 * Maps OPTIMIZATION_ROUTE to the screen, passing the caller's NavController and toolbar helper
 * through unchanged.
 */
fun NavGraphBuilder.optimizationScreen(navController: NavController, toolbarUtil: ToolbarUtil){
    composable(route = OPTIMIZATION_ROUTE){
        OptimizationScreen(navController = navController, toolbarUtil = toolbarUtil)
    }
}

/**
 * Builds the page, starts the device-list load, and wires selection and tab changes to data loads
 * for the optimization view model.
 */
@OptIn(ExperimentalFoundationApi::class, ExperimentalMaterial3Api::class)
@Composable
private fun OptimizationScreen(navController: NavController, toolbarUtil: ToolbarUtil) {
    val density = LocalDensity.current
    val focusManager = LocalFocusManager.current
    val context = LocalContext.current
    // remember has no keys, so the host keeps the density and focus manager from the first
    // composition for as long as the screen stays composed.
    val bottomSheetHost = remember {
        BottomSheetHost(
            density = density,
            focusManager = focusManager
        )
    }
    // -1 means no tab has been loaded yet, so the tab effect does not load on its own until a
    // selection load has set a real index.
    var previousTabIndex by rememberSaveable {
        mutableIntStateOf(-1)
    }
    // Holds the selected id and group flag that were last loaded; the empty id at the start forces
    // the first selection effect to load.
    var previousGroupOrDeviceSelectionState by rememberSaveable {
        mutableStateOf(Pair(first = "", second = false))
    }
    val activity = (LocalContext.current as FragmentActivity)
    // Scoping to the activity shares the selection and device lists with other screens of that
    // activity, while the optimization view model follows the current navigation entry.
    val ruleManagementViewModel = viewModel<RuleManagementViewModel>(activity)
    val optimizationViewModel = viewModel<OptimizationViewModel>()

    // Back closes an open sheet first; with no sheet visible, this handler is disabled and normal
    // back navigation applies.
    BackHandler(bottomSheetHost.isVisible()) {
        bottomSheetHost.hideBottomSheet.invoke()
    }

    LaunchedEffect(key1 = Unit, block = {
        ruleManagementViewModel.apply {
            // A list that has already loaded is reused, while a loading or failed state triggers a
            // new fetch.
            if (ruleManagementDevicesState.value !is APIResultWrapper.Success) {
                fetchDevicesNGroups("ruleDeviceList")
            }
        }
    })

    bottomSheetHost.SheetClosure {
        FWAPage(
            apiResult = ruleManagementViewModel.ruleManagementDevicesState.value,
            onRefresh = {
                fetchDevicesNGroups(ruleManagementViewModel)
            },
            toolbar = {
                toolbarUtil.CustomToolbar(
                    it,
                    title = stringResource(id = R.string.optimization),
                    subTitle = stringResource(id = R.string.policy_anomalies)
                )
            }) {
            // Both branches give the same single title, so the pager has one page whatever the
            // selection.
            val tabList = if (ruleManagementViewModel.groupSelected.value) {
                listOf(stringResource(id = R.string.policy_anomalies))
            } else {
                listOf(stringResource(id = R.string.policy_anomalies))
            }
            val pagerState = rememberPagerState { tabList.size }

            // Loads the data of the current tab and remembers the selection it was loaded for
            fun fetchCurrentPageData() {
                // With no selected item nothing is loaded or recorded, so the saved pair keeps its
                // old value and the next selection change still loads. The `!!` assumes selectedId
                // is set whenever selectedItem is.
                ruleManagementViewModel.selectedItem?.let { selectedItem ->
                    val isGroupSelected = ruleManagementViewModel.groupSelected.value
                    // Only page 0 has a loader; on any other page only the tab index and selection
                    // are recorded.
                    if (pagerState.targetPage == 0) {
                        optimizationViewModel.fetchPolicyAnomaliesOverview(selectedItem, isGroupSelected)
                    }
                    previousGroupOrDeviceSelectionState = Pair(
                        ruleManagementViewModel.selectedId.value!!,
                        ruleManagementViewModel.groupSelected.value
                    )
                    previousTabIndex = pagerState.targetPage
                }
            }

            // Opens the selection sheet once on entry when the view model asks for it and no
            // common device id is cached; clearing the flag first stops it from reopening when
            // this composition starts again.
            LaunchedEffect(key1 = Unit, block = {
                if (optimizationViewModel.showDevicesSelectionFlag.value && GlobalConfigs.commonDeviceRidCache == null) {
                    optimizationViewModel.showDevicesSelectionFlag.value = false
                    showDevicesSelectionBottomSheet(ruleManagementViewModel, bottomSheetHost)
                }
            })

            // Runs on entry and on every change of id or group flag. For example, the saved pair
            // ("", false) always loads; after rotation with the saved ("42", true) matching the
            // selection it skips; switching to device "7" resets the view model and loads again.
            LaunchedEffect(
                ruleManagementViewModel.selectedId.value,
                ruleManagementViewModel.groupSelected.value
            ) {
                if (previousGroupOrDeviceSelectionState.first.isEmpty()
                    || previousGroupOrDeviceSelectionState.first != ruleManagementViewModel.selectedId.value
                    || previousGroupOrDeviceSelectionState.second != ruleManagementViewModel.groupSelected.value
                ) {
                    optimizationViewModel.onDeviceChanged()
                    fetchCurrentPageData()
                }
            }

            // Clears focus on every target change, but loads only when a load has already happened
            // and the target differs from the last loaded tab.
            LaunchedEffect(pagerState.targetPage) {
                focusManager.clearFocus()
                if (previousTabIndex != -1 && previousTabIndex != pagerState.targetPage) {
                    fetchCurrentPageData()
                }
            }

            // Uses the settled page, so an analytics event is logged once a swipe comes to rest
            // and not for each target change during it.
            LaunchedEffect(pagerState.settledPage) {
                when (pagerState.settledPage) {
                    0 -> AppticsEvents.addEvent(ZAEvents.OPTIMIZATION.POLICY_ANOMALY_TAB_CLICKED)
                    1 -> AppticsEvents.addEvent(ZAEvents.OPTIMIZATION.DUPLICATE_OBJECTS_TAB_CLICKED)
                }
            }

            Column(modifier = it.fillMaxSize()) {
                // The dropdown is left out until a selection exists, so the pager then sits
                // directly under the divider.
                if (ruleManagementViewModel.selectedItem != null) {
                    DevicesDropDownSection(
                        ruleManagementViewModel.selectedItem?.getFormattedName(context) ?: "-",
                        onDeviceNameClick = {
                            showDevicesSelectionBottomSheet(ruleManagementViewModel, bottomSheetHost)
                            AppticsEvents.addEvent(ZAEvents.OPTIMIZATION.DEVICE_SELECTION_DROPDOWN_CLICKED)
                        },
                        showDevicesButton = ruleManagementViewModel.groupSelected.value,
                        onDevicesButtonClicked = {
                            showGroupDevicesListBottomSheet(ruleManagementViewModel, bottomSheetHost)
                            AppticsEvents.addEvent(ZAEvents.OPTIMIZATION.VIEW_DEVICES_IN_SELECTED_GROUP_CLICKED)
                        }
                    )
                }
                ListItemDivider(Modifier.fillMaxWidth())
                // weight(1f) gives the pager all height left below the dropdown and divider.
                HorizontalPager(
                    state = pagerState,
                    modifier = Modifier.weight(1f)
                ) { page ->
                    if (page == 0) {
                        PolicyAnomaliesSection(optimizationViewModel, ruleManagementViewModel, navController)
                    }
                }
            }
        }
    }
}

/**
 * Gives onRefresh the same list key as the first load, so a refresh reloads the same device and
 * group list.
 */
private fun fetchDevicesNGroups(ruleManagementViewModel: RuleManagementViewModel) {
    ruleManagementViewModel.fetchDevicesNGroups("ruleDeviceList")
}

/**
 * This function handles the bottom sheet for selecting
 * a device or a device group
 */
@OptIn(ExperimentalFoundationApi::class, ExperimentalMaterial3Api::class)
private fun showDevicesSelectionBottomSheet(
    ruleManagementViewModel: RuleManagementViewModel,
    bottomSheetHost: BottomSheetHost,
) {
    // Groups are offered only when the server build number is at least 127130; below that the
    // sheet gets null and lists devices only.
    val groupList = if (ServerConfiguration.buildNumber >= 127130) {
        ruleManagementViewModel.groupList
    } else {
        null
    }
    // Compares the longer of the two lists with 5: 3 devices and 8 groups give max 8, so the flag
    // is false; 4 devices and no groups give true.
    val isAllItemsInOneScreen =
        max(ruleManagementViewModel.devicesList.size, groupList?.size ?: 0) <= 5
    // Without a current selection no sheet opens, since the sheet needs the selected item as its
    // marked entry.
    if (ruleManagementViewModel.selectedItem == null)
        return

    // Choosing an item only changes the shared selection; the screen's selection effect then
    // resets the optimization data and loads it again.
    bottomSheetHost.showBottomSheet(
        true,
        isAllItemsInOneScreen,
        dragDismissal = BottomSheetHost.DragDismissal.ENABLED,
        content = { modifier ->
            if (ruleManagementViewModel.selectedItem == null)
                return@showBottomSheet
            DevicesNGroupsBottomSheet(
                modifier = modifier,
                devices = ruleManagementViewModel.devicesList,
                groups = groupList,
                closeSheet = bottomSheetHost.hideBottomSheet,
                selectedItem = ruleManagementViewModel.selectedItem!!,
                onSelected = {
                    ruleManagementViewModel.changeDeviceSelection(
                        it.id,
                        it is RuleManagementDeviceModel.DeviceGroup
                    )
                    AppticsEvents.addEvent(
                        if (it is RuleManagementDeviceModel.DeviceGroup)
                            ZAEvents.OPTIMIZATION.DEVICE_SELECTION_GROUP_SELECTED
                        else
                            ZAEvents.OPTIMIZATION.DEVICE_SELECTION_DEVICE_SELECTED
                    )
                }
            )
        }
    )
}

/**
 * This function handles the bottom sheet, that has the
 * list of devices in the selected group
 */
@OptIn(ExperimentalFoundationApi::class, ExperimentalMaterial3Api::class)
private fun showGroupDevicesListBottomSheet(
    ruleManagementViewModel: RuleManagementViewModel,
    bottomSheetHost: BottomSheetHost,
) {
    // The cast throws if the selection is not a group; the screen offers this sheet only when
    // groupSelected is true.
    val groupCurrent = ruleManagementViewModel
        .selectedItem as RuleManagementDeviceModel.DeviceGroup
    val groupDevicesList = groupCurrent.devDetail
    // Four devices give true, which both goes to the host and hides the search field; six devices
    // give false and keep search.
    val isAllItemsInOneScreen = groupDevicesList.size <= 5
    bottomSheetHost.showBottomSheet(
        true,
        isAllItemsInOneScreen,
        dragDismissal = BottomSheetHost.DragDismissal.ENABLED,
        content = { modifier ->
            DeviceGroupDevicesListBottomSheet(
                modifier = modifier,
                devices = groupDevicesList,
                closeSheet = bottomSheetHost.hideBottomSheet,
                hideSearch = isAllItemsInOneScreen,
                selectedItem = ruleManagementViewModel.selectedItem as RuleManagementDeviceModel.DeviceGroup,
            )
        }
    )
}
