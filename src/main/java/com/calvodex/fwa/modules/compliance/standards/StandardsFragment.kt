/*
 * Compose UI for a compliance standards screen. StandardsScreen creates one BottomSheetHost, hands
 * its back handler to the caller, and wraps the toolbar, device row and FWAPage content in the
 * host's SheetClosure. An alert dialog is driven by a string state, and a loading overlay is
 * driven by viewModel.downloadedBytes. The device and network-details helpers open sheets through
 * that same host. Picking a different device refetches standards and updates the device RID cache
 * in GlobalConfigs. GridSection lays standards out in an adaptive grid whose items all share one
 * height state.
 */
package com.calvodex.fwa.modules.compliance.standards

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.zoho.apptics.analytics.ZAEvents
import com.calvodex.fwa.modules.common.pdf.FileUtils
import com.calvodex.fwa.modules.compliance.components.DevicesDropDownSectionComponent
import com.calvodex.fwa.modules.compliance.standards.components.NetworkDetailsBottomSheet
import com.calvodex.fwa.modules.compliance.standards.model.ComplianceStandardsModel
import com.calvodex.fwa.ui.common.components.fwa_page.BottomSheetHost
import com.calvodex.fwa.ui.common.components.fwa_page.FWAPage
import com.calvodex.fwa.ui.common.utils.ToolbarUtil
import com.calvodex.fwa.ui.theme.FWAColors
import com.calvodex.fwa.utils.FWAUtil
import com.calvodex.fwa.utils.GlobalConfigs
import com.calvodex.fwa.utils.InteractionListener
import com.calvodex.mes_utils.common.components.AlertMessageDialog
import com.calvodex.mes_utils.common.components.MESSingleItemChooserBottomSheet
import com.calvodex.mes_utils.common.components.OverlayInfiniteCircularLoader

/**
 * Entry composable for the Compliance Standards screen.
 *
 * Sets up:
 * - [BottomSheetHost] for network details and device chooser sheets
 * - Error alert dialog and download progress overlay
 */
@Composable
fun StandardsScreen(
    viewModel: StandardsViewModel,
    addOnBackPressedCallback: (InteractionListener?) -> Unit,
    navigate2DetailsPage: (
        device: ComplianceStandardsModel.DeviceModel,
        deviceItemTitle: String?,
        graphSelected: Boolean
    ) -> Unit,
    toolbarUtil: ToolbarUtil
) {
    // Focus manager and density are read here and captured by the remembered host at first
    // composition, so later changes to them do not reach the host.
    val context = LocalContext.current
    val density = LocalDensity.current
    val focusManager = LocalFocusManager.current
    val bottomSheetHost = remember { BottomSheetHost(focusManager = focusManager, density = density) }
    // Keyed on a constant, this runs once when the screen enters composition and passes the host's
    // default back-press handler to the caller.
    LaunchedEffect(true) { addOnBackPressedCallback(bottomSheetHost.defaultBackPressHandler) }

    // An empty string means no dialog. Any non-empty message shows it, and the positive button
    // resets the text to empty to hide it. The same state is handed to StandardsPageContent as
    // alertMessageTxt so page content can raise alerts.
    val alertMsg = remember { mutableStateOf("") }
    AlertMessageDialog(
        showDialog = alertMsg.value.isNotEmpty(),
        isShowPositiveBtn = true,
        message = alertMsg.value,
        onPositiveBtnClick = { alertMsg.value = "" }
    )

    // The overlay shows whenever downloadedBytes is non-null, so null means nothing is in
    // progress. A value of 0 shows "Generating Report... \nPlease wait.", while 2048 shows the
    // downloading text with FileUtils.bytesToFormattedSpeed(2048).
    OverlayInfiniteCircularLoader(
        showOverlayLoader = viewModel.downloadedBytes.value != null,
        loaderMsg = (if ((viewModel.downloadedBytes.value ?: -1) > 0)
            "Downloading Report... (${FileUtils.bytesToFormattedSpeed(viewModel.downloadedBytes.value!!)})"
        else "Generating Report... ") + "\nPlease wait.",
        onCancel = {
            FWAUtil.callback?.addEventToApptics(
                ZAEvents.FWA_COMPLIANCE_STANDARDS.VIEW_FULL_REPORT_CANCELLED,
                hashMapOf<String, String>().apply {
                    // The status uses the same "> 0" test as the loader message, so the logged
                    // status matches the text on screen at cancel time. The event is sent before
                    // cancelDownload runs.
                    this["status"] = if ((viewModel.downloadedBytes.value ?: -1) > 0)
                        "Downloading Report" else "Generating Report"
                }
            )
            viewModel.cancelDownload()
        }
    )

    // All page content is placed inside SheetClosure so the host can present its sheets over this
    // column.
    bottomSheetHost.SheetClosure {
        Column(
            Modifier.background(FWAColors.tintGrey).fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The toolbar stays above FWAPage, so it remains visible whatever state the page
            // result is in.
            toolbarUtil.CustomToolbar(Modifier.fillMaxWidth(), stringResource(com.calvodex.fwa.R.string.standards))
            // The device row and the screen effect appear only once a device is selected.
            if (viewModel.selectedDevice.value != null) {
                // Keyed on Unit, this starts when this branch enters composition. If
                // selectedDevice goes null and then non-null again, the branch leaves and
                // re-enters, so the effect starts again.
                LaunchedEffect(Unit) { standardsScreenEffect(viewModel, bottomSheetHost) }
                DevicesDropDownSection(
                    deviceName = viewModel.selectedDevice.value!!.name,
                    onDevicesClick = {
                        FWAUtil.callback?.addEventToApptics(ZAEvents.FWA_COMPLIANCE_STANDARDS.DEVICES_DROPDOWN_CLICKED)
                        showDevicesBottomSheet(viewModel, bottomSheetHost)
                    },
                    showNetworkDetails = viewModel.networkDetails != null,
                    onNetworkDetailsClick = { showNetworkDetailsBottomSheet(bottomSheetHost, viewModel) }
                )
            }
            // The state is read once so FWAPage and StandardsPageContent render the same value in
            // this composition.
            val asrpResult = viewModel.standardsState.value
            FWAPage(
                result = asrpResult,
                onRefreshClick = { _: Boolean ->
                    if (viewModel.devices.value != null && viewModel.selectedDevice.value != null) {
                        // Refresh refetches for the current device only when both the device list
                        // and a selection exist. Otherwise it falls back to the argument-less
                        // fetch.
                        viewModel.fetchComplianceStandards(viewModel.selectedDevice.value!!)
                    } else {
                        viewModel.fetchComplianceStandards()
                    }
                }
            ) {
                StandardsPageContent(
                    result = asrpResult,
                    viewModel = viewModel,
                    navigate2DetailsPage = navigate2DetailsPage,
                    context = context,
                    bottomSheetHost = bottomSheetHost,
                    alertMessageTxt = alertMsg
                )
            }
        }
    }
}

/**
 * Shows a bottom sheet with the network details of the selected device.
 */
private fun showNetworkDetailsBottomSheet(
    bottomSheetHost: BottomSheetHost,
    viewModel: StandardsViewModel
) {
    // The sheet opens fully expanded with no half-expanded state and can be dragged to dismiss.
    // When networkDetails is null it falls back to a default NetworkDetailsModel, and when no
    // device is selected the name shows "-".
    bottomSheetHost.showBottomSheet(
        showFullyExpanded = true,
        isHalfExpandedSupported = false,
        dragDismissal = BottomSheetHost.DragDismissal.ENABLED
    ) { sheetModifier ->
        NetworkDetailsBottomSheet(
            modifier = sheetModifier,
            data = viewModel.networkDetails ?: ComplianceStandardsModel.NetworkDetailsModel(),
            devName = viewModel.selectedDevice.value?.name ?: "-",
            closeBottomSheet = bottomSheetHost.hideBottomSheet
        )
    }
}

/**
 * Shows the device chooser bottom sheet with search and single-selection.
 */
private fun showDevicesBottomSheet(
    viewModel: StandardsViewModel,
    bottomSheetHost: BottomSheetHost
) {
    // Half-expanded is allowed only when the list is non-null and has at most five devices. For
    // example, 3 devices gives true, while 6 devices or a null list gives false.
    val showFullHt = viewModel.devices.value != null && viewModel.devices.value!!.size <= 5
    bottomSheetHost.showBottomSheet(
        showFullyExpanded = true,
        isHalfExpandedSupported = showFullHt,
        dragDismissal = BottomSheetHost.DragDismissal.ENABLED
    ) { sheetModifier ->
        MESSingleItemChooserBottomSheet(
            modifier = sheetModifier,
            title = stringResource(com.calvodex.fwa.R.string.choose_firewall_device),
            closeBottomSheet = bottomSheetHost.hideBottomSheet,
            itemList = viewModel.devices.value ?: listOf(),
            matchesSearchTerm = { searchTerm, deviceInSearch ->
                searchTerm?.let { deviceInSearch.name.contains(it, ignoreCase = true) } ?: true
            },
            retainDeviceSelected = { deviceClicked, searchTerm ->
                searchTerm?.let {
                    // The search event is logged only when a non-empty term is active at selection
                    // time. A null or empty term logs nothing.
                    if (searchTerm.isNotEmpty()) {
                        FWAUtil.callback?.addEventToApptics(
                            ZAEvents.FWA_COMPLIANCE_STANDARDS.DEVICES_SEARCHED
                        )
                    }
                }
                if (viewModel.selectedDevice.value?.RID != deviceClicked.RID) {
                    // Reselecting the current device (same RID) does nothing. Only a different RID
                    // logs the change, refetches and updates the cache.
                    FWAUtil.callback?.addEventToApptics(
                        ZAEvents.FWA_COMPLIANCE_STANDARDS.DEVICE_CHANGED
                    )
                    // The fetch starts for the clicked device, and its RID is then stored as the
                    // cached device choice.
                    viewModel.fetchComplianceStandards(dvcInfo = deviceClicked)
                    GlobalConfigs.updateDeviceRidCache(deviceClicked.RID)
                }
            },
            isItemSelected = { it.RID == viewModel.selectedDevice.value?.RID },
            getItemName = { it.name }
        )
    }
}

/**
 * Device selector row with network details info button.
 * Pressing the info icon opens the network details bottom sheet.
 */
@Composable
private fun DevicesDropDownSection(
    deviceName: String,
    modifier: Modifier = Modifier,
    onDevicesClick: () -> Unit,
    showNetworkDetails: Boolean = true,
    onNetworkDetailsClick: () -> Unit
) {
    // The info icon is the row's inner end content. Because clickable comes before padding(2.dp)
    // and size(24.dp), the touch target is the full 28dp box around the 24dp icon. ripple(false)
    // gives an unbounded ripple, and the analytics event is sent before onNetworkDetailsClick.
    DevicesDropDownSectionComponent(
        modifier = modifier,
        deviceName = deviceName,
        onDevicesClick = onDevicesClick,
        innerEndContent = {
            Image(
                painter = painterResource(com.calvodex.fwa.R.drawable.outline_info),
                contentDescription = "Network Details",
                modifier = Modifier
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = ripple(false),
                        onClick = {
                            FWAUtil.callback?.addEventToApptics(
                                ZAEvents.FWA_COMPLIANCE_STANDARDS.NETOWRK_DETAILS_OPENED
                            )
                            onNetworkDetailsClick()
                        }
                    )
                    .padding(2.dp)
                    .size(24.dp)
            )
        }
    )
}

/**
 * Adaptive grid of compliance standard cards.
 */
@Composable
private fun GridSection(
    modifier: Modifier = Modifier,
    state: LazyGridState,
    compliance: ComplianceStandardsModel,
    navigate2DetailsPage: (device: ComplianceStandardsModel.DeviceModel, deviceItemTitle: String?, graphSelected: Boolean) -> Unit,
    selectedDevice: ComplianceStandardsModel.DeviceModel,
    onStandardClick: (standard: ComplianceStandardsModel.StandardsItemModel) -> Unit
) {
    // Card height shared by the grid items, starting at 150dp
    val maxGridHeight = remember { mutableStateOf(150.dp) }
    // The density, together with the shared height state, is passed to every grid item.
    val density = LocalDensity.current
    // Adaptive(180.dp) fits as many columns of at least 180dp as the width allows. For example, a
    // 400dp width minus 10dp of content padding leaves 390dp, giving 2 columns of 195dp each.
    LazyVerticalGrid(
        columns = GridCells.Adaptive(180.dp),
        modifier = modifier,
        state = state,
        contentPadding = PaddingValues(5.dp)
    ) {
        // There is one card per entry in compliance.standards, and an empty list renders an empty
        // grid. Every card gets the same maxGridHeight instance, so a change made by one item is
        // seen by all of them.
        items(compliance.standards) { standard ->
            StandardsGridItem(
                standard = standard,
                maxGridHeight = maxGridHeight,
                density = density,
                navigate2DetailsPage = navigate2DetailsPage,
                selectedDevice = selectedDevice,
                onStandardClick = onStandardClick
            )
        }
    }
}
