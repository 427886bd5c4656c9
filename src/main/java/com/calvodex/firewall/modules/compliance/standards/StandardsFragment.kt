/*
 * Shows a device's compliance standards as a grid of cards on a Compose screen that lives inside a
 * Fragment. The Fragment builds the ComposeView, gets the StandardsViewModel, starts the first
 * fetch and passes callbacks down to StandardsScreen. StandardsScreen reads the view model's
 * selectedDevice, devices, networkDetails and standardsState. It wraps its content in one
 * BottomSheetHost, which the device picker and the network details sheets share and which handles
 * back presses. Tapping a card leads to navigate2DetailsPage, which logs an event and opens the
 * details destination. Picking a different device in the sheet fetches that device's standards and
 * updates the rid cache.
 */
package com.calvodex.firewall.modules.compliance.standards

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.fragment.findNavController
import com.calvodex.firewall.R
import com.calvodex.firewall.api.APIResultWrapper
import com.calvodex.firewall.modules.compliance.components.DevicesDropDownSectionComponent
import com.calvodex.firewall.modules.compliance.standards.components.DevicesBottomSheet
import com.calvodex.firewall.modules.compliance.standards.components.NetworkDetailsBottomSheet
import com.calvodex.firewall.utils.GlobalConfigs
import com.calvodex.firewall.modules.compliance.standards.model.ComplianceStandardsModel
import com.calvodex.firewall.modules.compliance.standards.model.ComplianceStandardsModel.DeviceModel
import com.calvodex.firewall.ui.common.components.fwa_page.BottomSheetHost
import com.calvodex.firewall.ui.common.components.fwa_page.FWAPage
import com.calvodex.firewall.ui.common.utils.ComposeFunctionalitiesFragment
import com.calvodex.firewall.ui.common.utils.ToolbarUtil
import com.calvodex.firewall.ui.theme.FWAColors
import com.calvodex.firewall.ui.theme.FWATheme
import com.calvodex.firewall.utils.InteractionListener
import com.calvodex.firewall.utils.application.AppDelegate
import com.zoho.apptics.analytics.AppticsEvents
import com.zoho.apptics.analytics.ZAEvents

/**
 * Hosts the standards screen and turns card taps into navigation to the standard details
 * destination.
 */
class StandardsFragment : ComposeFunctionalitiesFragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        initComposeFunctionalities(true)
        return ComposeView(requireContext()).apply {
            // The composition is disposed when the view tree's lifecycle is destroyed, not when
            // the view is detached, so it follows the fragment's view lifecycle.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                FWATheme {
                    // viewModel() returns the same instance for the same owner, so the check below
                    // sees data from earlier loads instead of fetching again on every
                    // recomposition.
                    val model: StandardsViewModel = viewModel()
                    // Load standards only once, unless they are already loaded
                    LaunchedEffect(Unit) {
                        if (model.standardsState.value !is APIResultWrapper.Success &&
                            model.devices.value == null
                        ) {
                            model.fetchComplianceStandards()
                        }
                    }
                    // The second argument stores the sheet host's back-press handler in
                    // interactionListenerCallback, and the third forwards card taps to
                    // navigate2DetailsPage.
                    StandardsScreen(
                        model,
                        { interactionListenerCallback = it },
                        { device, standardName, isFailedOnly ->
                            navigate2DetailsPage(device, standardName, isFailedOnly)
                        },
                        toolbarUtil
                    )
                }
            }
        }
    }

    /**
     * Logs an analytics event, then navigates with the standard name, the device's name and rID,
     * and the failed-only flag as arguments.
     */
    fun navigate2DetailsPage(
        device: ComplianceStandardsModel.DeviceModel,
        standardName: String,
        isFailedSelected: Boolean
    ) {
        try {
            // A tap on the failed count logs the failed-count event; any other tap on the card
            // logs the general widget event.
            val event = when {
                isFailedSelected -> ZAEvents.FWA_COMPLIANCE_STANDARDS.WIDGET_FAILED_COUNT_CLICKED
                else -> ZAEvents.FWA_COMPLIANCE_STANDARDS.WIDGET_CLICKED
            }

            AppticsEvents.addEvent(event)
            findNavController().navigate(
                R.id.compliance_standard_details, Bundle().apply {
                    putBoolean(
                        "is_fail_selected", isFailedSelected
                    )
                    putString(
                        "standard_name", standardName
                    )
                    putString("display_name", device.name)
                    putString("rid", device.rID)
                }, AppDelegate.getDefaultNavOptions()
            )
        } catch (_: Exception) {
        }
    }
}

/**
 * Lays out the toolbar, the device dropdown when a device is selected, and the page for the
 * current load state, all inside the bottom sheet host's closure.
 */
@Composable
fun StandardsScreen(
    viewModel: StandardsViewModel,
    addOnBackPressedCallback: (interactionListener: InteractionListener) -> Unit,
    navigate2DetailsPage: (
        deviceModel: DeviceModel,
        standardName: String,
        isFailedSelected: Boolean,
    ) -> Unit,
    toolbarUtil: ToolbarUtil,
) {
    val density = LocalDensity.current
    val focusManager = LocalFocusManager.current
    // The host is remembered, so recompositions keep the same sheet state and back-press handler.
    val host = remember {
        BottomSheetHost(density = density, focusManager = focusManager)
    }

    // Registers the host's back handler once when this screen enters composition, so back presses
    // can go to an open sheet first.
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
                modifier = Modifier.fillMaxWidth(),
                title = stringResource(R.string.standards)
            )

            if (viewModel.selectedDevice.value != null) {
                // Keyed on Unit, so the device picker check runs once when a device first becomes
                // selected.
                LaunchedEffect(key1 = Unit) {
                    standardsScreenDevicesSelectionCheck(viewModel, host)
                }

                // The !! here is covered by the null check above.
                DevicesDropDownSection(
                    selectedDeviceName = viewModel.selectedDevice.value!!.name,
                    onDeviceNameClick = DevicesDropdownClickHandler(viewModel, host),
                    showNetworkDetailsIcon = viewModel.networkDetails != null,
                    onNetworkDetailsClick = NetworkDetailsClickHandler(host, viewModel)
                )
            }

            // The state is read once per composition, so the page and the Success cast below see
            // the same value.
            val state = viewModel.standardsState.value
            FWAPage(
                state,
                onRefresh = DeviceSelectionChangeHandler(viewModel)
            ) {
                Box(modifier = it.fillMaxSize()) {
                    val scrollState = rememberLazyGridState()
                    // The cast throws ClassCastException if this content runs while the state is
                    // anything other than Success, and selectedDevice must also be non-null here.
                    GridSection(
                        modifier = Modifier.fillMaxSize(),
                        scrollState,
                        (state as APIResultWrapper.Success).data,
                        navigate2DetailsPage,
                        viewModel.selectedDevice.value!!
                    )
                }
            }
        }
    }
}

/** The device chooser sheet; choosing another device reloads the standards for it. */
internal fun standardsScreenShowDevicesBottomSheet(
    viewModel: StandardsViewModel,
    host: BottomSheetHost
) {
    // A list of five or fewer devices shows the half sheet only. A null device list turns it off.
    val showHalfSheetOnly = viewModel.devices.value?.run {
        // For example, 5 devices give true and 6 give false.
        this.size <= 5
    } ?: false

    host.showBottomSheet(
        parentHasToolbar = true,
        showHalfSheetOnly = showHalfSheetOnly,
        dragDismissal = BottomSheetHost.DragDismissal.ENABLED,
    ) {
        // A null device list becomes an empty list, so the sheet always gets a list.
        DevicesBottomSheet(
            modifier = it,
            closeSheet = host.hideBottomSheet,
            showHalfSheetOnly = showHalfSheetOnly,
            devices = viewModel.devices.value ?: listOf(),
            selectedDevice = viewModel.selectedDevice.value,
            onDeviceSelected = { device ->
                if (viewModel.selectedDevice.value?.rID != device.rID) {
                    AppticsEvents.addEvent(ZAEvents.FWA_COMPLIANCE_STANDARDS.DEVICE_CHANGED)
                    // Fetches the standards for the new device first, then stores its rID in the
                    // global cache.
                    viewModel.fetchComplianceStandards(device)
                    GlobalConfigs.updateDeviceRidCache(device.rID)
                }
            }
        )
    }
}

/**
 * Opens the network details sheet at full height for the selected device. A null model becomes an
 * empty NetworkDetailsModel, and a missing device name is shown as "-".
 */
internal fun standardsScreenShowNetworkDetailsBottomSheet(
    host: BottomSheetHost,
    viewModel: StandardsViewModel
) {
    host.showBottomSheet(
        parentHasToolbar = true,
        showHalfSheetOnly = false,
        dragDismissal = BottomSheetHost.DragDismissal.ENABLED,
    ) {
        NetworkDetailsBottomSheet(
            networkDetails = viewModel.networkDetails ?: ComplianceStandardsModel.NetworkDetailsModel(),
            deviceName = viewModel.selectedDevice.value?.name ?: "-",
            modifier = it,
            closeSheet = host.hideBottomSheet
        )
    }
}


/**
 * Wraps the shared dropdown component and adds an info icon as its side component only when
 * showNetworkDetailsIcon is true. Otherwise it passes null.
 */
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
        onDeviceNameClick = onDeviceNameClick,
        sideComponent = if (!showNetworkDetailsIcon) null else { _ ->
            Image(
                painter = painterResource(R.drawable.outline_info),
                contentDescription = "Network Details",
                modifier = Modifier
                    .clickable(
                        interactionSource = remember {
                            // The interaction source is remembered so it stays the same across
                            // recompositions of the icon.
                            MutableInteractionSource()
                        },
                        indication = ripple(false),
                        onClick = DevicesDropDownNetworkDetailsClick(onNetworkDetailsClick),
                    )
                    .padding(2.dp)
                    .size(24.dp)
            )
        }
    )
}

/**
 * Lays out one grid item per standard. Each item gets the full standards list, its index, the
 * shared height state, the navigation callback and the selected device.
 */
@Composable
private fun GridSection(
    modifier: Modifier = Modifier,
    state: LazyGridState,
    data: ComplianceStandardsModel,
    navigate2DetailsPage: (deviceModel: DeviceModel,
                           standardName: String,
                           isFailedSelected: Boolean) -> Unit,
    selectedDevice : DeviceModel,
) {

    // Tallest card height seen so far, applied to every card so rows line up
    val minHeight = remember {
        // The grid starts at 150dp, and that height is remembered for as long as this grid stays
        // in composition.
        mutableStateOf(150.dp)
    }

    val density = LocalDensity.current

    // Adaptive columns fit as many 175dp-minimum columns as the width allows and then widen them
    // to fill it. At 400dp wide, 5dp padding on each side leaves 390dp, which gives 2 columns of
    // 195dp. Below 175dp there is still one column.
    LazyVerticalGrid(
        columns = GridCells.Adaptive(minSize = 175.dp),
        modifier = modifier,
        state = state,
        contentPadding = PaddingValues(5.dp),
    ) {
        // Items are keyed by position only, so a change to the standards list reuses item slots by
        // index.
        items(data.standards.size) { index ->
            GridItemContent(index, data.standards, density, minHeight, navigate2DetailsPage, selectedDevice)
        }
    }
}
