package com.calvodex.firewall.modules.compliance.standards

import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material.ripple.rememberRipple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.calvodex.firewall.R
import com.calvodex.firewall.api.APIResultWrapper
import com.calvodex.firewall.modules.compliance.components.DevicesDropDownSectionComponent
import com.calvodex.firewall.modules.compliance.standards.components.NetworkDetailsBottomSheet
import com.calvodex.firewall.modules.compliance.standards.model.ComplianceStandardsModel
import com.calvodex.firewall.modules.compliance.standards.model.ComplianceStandardsModel.DeviceModel
import com.calvodex.firewall.ui.common.components.SingleItemChooserBottomSheet
import com.calvodex.firewall.ui.common.components.fwa_page.BottomSheetHost
import com.calvodex.firewall.ui.common.components.fwa_page.FWAPage
import com.calvodex.firewall.ui.common.utils.ToolbarUtil
import com.calvodex.firewall.ui.theme.FWAColors
import com.calvodex.firewall.utils.InteractionListener

@Composable
fun StandardsScreen(
    viewModel: StandardsViewModel,
    addOnBackPressedCallback: (interactionListener: InteractionListener?) -> Unit,
    navigate2DetailsPage: (
        deviceModel: DeviceModel,
        hierarchyUrl: String,
        isPCI: Boolean,
    ) -> Unit,
    toolbarUtil: ToolbarUtil,
) {
    val density = LocalDensity.current
    val focusManager = LocalFocusManager.current
    // Remembered without keys, so the host keeps the density and focus manager from the first
    // composition.
    val host = remember {
        BottomSheetHost(density = density, focusManager = focusManager)
    }

    fun showNetworkDetailsBottomSheet(
        host: BottomSheetHost,
        viewModel: StandardsViewModel
    ) {
        host.showBottomSheet(
            isInfoSheet = true,
            handleContentMinHeight = false,
            dragDismissStatusChanged = BottomSheetHost.DragDismissal.ENABLED,
        ) {
            NetworkDetailsBottomSheet(
                networkDetails = viewModel.networkDetails ?: ComplianceStandardsModel.NetworkDetailsModel(),
                deviceName = viewModel.selectedDevice.value?.name ?: "-",
                modifier = it,
                hideBottomSheet = host.hideBottomSheet
            )
        }
    }

    fun showDevicesBottomSheet(
        viewModel: StandardsViewModel,
        host: BottomSheetHost
    ) {
        // A list of five or fewer devices turns on handleContentMinHeight. A null device list
        // turns it off.
        val handleContentMinHeight = viewModel.devices.value?.run {
            this.size <= 5
        } ?: false

        host.showBottomSheet(
            isInfoSheet = true,
            handleContentMinHeight = handleContentMinHeight,
            dragDismissStatusChanged = BottomSheetHost.DragDismissal.ENABLED,
        ) {
            SingleItemChooserBottomSheet(
                modifier = it,
                stringResource(R.string.choose_firewall_device),
                host.hideBottomSheet,
                viewModel.devices.value ?: listOf(),
                labelProvider = ComplianceStandardsModel.DeviceModel::name,
                onSearchQueryChanged = viewModel::search,
                onItemClick = {
                    viewModel.selectedDevice.value = it
                    viewModel.search("")
                },
                itemKeySelector = ComplianceStandardsModel.DeviceModel::instanceId
            )
        }
    }

    // Registers the sheet host's back handler once, when the screen enters composition.
    LaunchedEffect(true){
        addOnBackPressedCallback(host.defaultBackPressHandler)
    }

    host.SheetClosure {
        Column(
            modifier = Modifier
                .background(FWAColors.ltColorBackgroundSurface)
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            toolbarUtil.CustomToolbar(
                modifier = Modifier.fillMaxWidth()
            )

            if (viewModel.selectedDevice.value != null) {
                // Keyed on Unit, so this runs once when a device first becomes selected; choosing
                // a different device while one is already selected does not restart it.
                LaunchedEffect(key1 = Unit) {
                    viewModel.selectedDevice.value?.instanceId?.let { instanceId ->
                        viewModel.getNetworkDetails(
                            instanceId,
                            onSuccess = {
                                viewModel.getStandards(instanceId)
                            },
                            onError = {
                                host.showBottomSheet(
                                    ErrorBottomSheetModel(
                                        title = null,
                                        subtitle = it,
                                        positiveActionText = "RETRY",
                                        positiveButtonClick = {
                                            viewModel.getNetworkDetails(instanceId, onSuccess = {
                                                viewModel.getStandards(instanceId)
                                            }) { error ->
                                                viewModel.standardsState.value =
                                                    APIResultWrapper.Error.HttpError(error)
                                            }
                                        })
                                )
                            }
                        )
                    }
                }

                DevicesDropDownSection(
                    selectedDeviceName = viewModel.selectedDevice.value!!.name,
                    onDeviceNameClick = {
                        showDevicesBottomSheet(
                            viewModel,
                            host
                        )
                    },
                    showNetworkDetailsIcon = viewModel.networkDetails != null,
                    onNetworkDetailsClick = {
                        showNetworkDetailsBottomSheet(
                            host,
                            viewModel
                        )
                    }
                )
            }

            val state = viewModel.standardsState.value
            FWAPage(
                state,
                retryClickListener = {
                    viewModel.selectedDevice.value?.instanceId?.let {
                        viewModel.getNetworkDetails(
                            it,
                            onSuccess = {},
                            onError = { error ->
                                viewModel.standardsState.value =
                                    APIResultWrapper.Error.HttpError(error)
                            }
                        )
                        // This reload does not wait for the network details request above. If that
                        // request fails, its error handler replaces the page state with an
                        // HttpError.
                        viewModel.getStandards(it)
                    }
                }
            ) {
                val complianceData = state.data

                // A state with no data shows the empty placeholder instead of the grid.
                if (complianceData == null) {
                    EmptySplashPlaceHolder(isCompliancePage = true)
                } else {
                    Box(modifier = Modifier.fillMaxSize()) {
                        val scrollState = rememberLazyGridState()
                        GridSection(
                            modifier = Modifier.fillMaxSize(),
                            scrollState,
                            complianceData,
                            navigate2DetailsPage,
                            viewModel.selectedDevice.value
                        )
                    }
                }
            }
        }
    }
}


@Composable
private fun DevicesDropDownSection(
    selectedDeviceName: String,
    modifier: Modifier = Modifier,
    onDeviceNameClick: () -> Unit,
    showNetworkDetailsIcon: Boolean = true,
    onNetworkDetailsClick: () -> Unit,
) {
    DevicesDropDownSectionComponent(
        selectedDeviceName = selectedDeviceName,
        modifier = modifier,
        onDeviceNameClick = onDeviceNameClick
    ) {
        if (showNetworkDetailsIcon) {
            Image(
                painter = painterResource(R.drawable.outline_info),
                contentDescription = "Network Details",
                modifier = Modifier
                    .clickable(
                        interactionSource = remember {
                            MutableInteractionSource()
                        },
                        indication = rememberRipple(false),
                        onClick = { onNetworkDetailsClick() },
                    )
                    .padding(2.dp)
                    .size(24.dp)
            )
        }
    }
}

@Composable
private fun GridSection(
    modifier: Modifier = Modifier,
    state: LazyGridState,
    data: ComplianceStandardsModel,
    navigate2DetailsPage: (deviceModel: DeviceModel,
                           hierarchyUrl: String,
                           isPCI: Boolean) -> Unit,
    selectedDevice : DeviceModel?,
) {

    // Tallest card height seen so far, applied to every card so rows line up
    var minHeight by remember {
        // Cards start at 150 dp. Because this is remembered without keys, the height is kept
        // across data changes and never shrinks.
        mutableStateOf(150.dp)
    }

    val density = LocalDensity.current

    LazyVerticalGrid(
        columns = GridCells.Adaptive(minSize = 175.dp),
        modifier = modifier,
        state = state,
        contentPadding = PaddingValues(5.dp),
    ) {
        items(data.standards) {
            val pciLink = it.link

            PCIComplianceCard(
                modifier = Modifier
                    .padding(5.dp)
                    .run {
                        if (minHeight != Dp.Unspecified)
                            height(minHeight)
                        else this
                    },
                standardsModel = it,
                onMinHeightMeasured = { measuredHeightPx ->
                    val measuredHeight = with(density) { measuredHeightPx.toDp() }

                    if (measuredHeight > minHeight) {
                        minHeight = measuredHeight
                    }

                }
            ) {
                // A standard without a link shows a toast instead of navigating.
                if (pciLink == null)
                    FWA.toaster.show(
                        "No further details available",
                        Toast.LENGTH_SHORT
                    )
                else {
                    // A selected device is required here, since `!!` throws when selectedDevice is
                    // null. isPCI is true only for the PCI standards type.
                    navigate2DetailsPage(
                        selectedDevice!!,
                        pciLink,
                        it.standardsType == StandardsType.PCI
                    )
                }
            }
        }
    }
}
