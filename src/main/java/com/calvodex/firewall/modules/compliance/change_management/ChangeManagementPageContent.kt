/*
 * Renders the Change Management screen from the shared view model and report toggle, and defines
 * what a swipe refresh does. Three effects load data: one runs when the content enters
 * composition, one runs again whenever the toggle flips, and one runs again whenever the selected
 * device id or time filter changes. The selector row and the list appear only while a device is
 * selected.
 */
package com.calvodex.firewall.modules.compliance.change_management

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.calvodex.firewall.api.APIResultWrapper
import com.calvodex.firewall.modules.compliance.components.DevicesDropDownSectionComponent
import com.calvodex.firewall.ui.common.components.SwipeDown2Refresh
import com.calvodex.firewall.ui.common.components.fwa_page.BottomSheetHost

/**
 * Composable content for the Change Management screen.
 *
 * Starts the page's effects, then shows the device selector drop-down row and the
 * swipe-to-refresh change-list area for the selected device.
 */
internal class ChangeManagementPageContent(
    private val changeManagementViewModel: ChangeManagementViewModel,
    private val bottomSheetHost: BottomSheetHost,
    private val isConfigCgsReportSelected: MutableState<Boolean>,
    private val pageBackgroundColor: State<Color>,
    private val openDiffView: (String, String, String?, String) -> Unit
) : @Composable (Modifier) -> Unit {


    @Composable
    override fun invoke(modifier: Modifier) {

        // Keyed on Unit, so it runs once each time this content enters composition and is not
        // restarted by recomposition.
        LaunchedEffect(Unit) { DevicesSelectionPrompt(changeManagementViewModel, bottomSheetHost)() }

        // Flipping the toggle cancels any load still running from this effect and starts a new one
        // for the chosen view.
        LaunchedEffect(isConfigCgsReportSelected.value) { CurrentPageDataLoader(changeManagementViewModel, isConfigCgsReportSelected)() }

        // A change to either key restarts the loader. TimeRangeSelectionHandler assigns a new
        // TimeFilterParamData, and any value not equal to the previous one triggers a reload here.
        LaunchedEffect(changeManagementViewModel.selectedDeviceId.value, changeManagementViewModel.timeFilterParamData.value) { StatisticsAndPageLoader(changeManagementViewModel, isConfigCgsReportSelected)() }

        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            val selectedDevice = changeManagementViewModel.selectedDevice

            // With no selected device the Column stays empty, so neither the selector row nor the
            // list is shown.
            if (selectedDevice != null) {
                // The side component is passed only when the view model reports the device as
                // supported; otherwise null is passed.
                DevicesDropDownSectionComponent(
                    selectedDevice.displayName,
                    onDeviceNameClick = DevicesDropdownClick(changeManagementViewModel, bottomSheetHost),
                    sideComponent = if (changeManagementViewModel.isTheDeviceSupported()) {
                        { DeviceSupportedContent(bottomSheetHost, changeManagementViewModel)(it) }
                    } else null

                )

                // The refresh lambda calls the companion object, so a swipe reloads the current
                // view and retries only the statistics or conflicts that need it.
                SwipeDown2Refresh(
                    { Companion(changeManagementViewModel, isConfigCgsReportSelected) },
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color(0xFFEFEFF4)),
                    content = { SwipeRefreshContent(changeManagementViewModel, pageBackgroundColor, bottomSheetHost, isConfigCgsReportSelected, openDiffView)(it) }
                )
            }
        }
    }


    // Reloads the selected list and retries statistics and startup/running conflicts when they aren't loaded.
    companion object : (ChangeManagementViewModel, MutableState<Boolean>) -> Unit {
        override fun invoke(changeManagementViewModel: ChangeManagementViewModel, isConfigCgsReportSelected: MutableState<Boolean>) {
            if (isConfigCgsReportSelected.value) changeManagementViewModel.fetchChangeReport() else changeManagementViewModel.fetchConfigChanges()
            // Only an Error state triggers a refetch, so statistics that are loaded or still
            // loading are not requested again.
            if (changeManagementViewModel.statisticsState.value is APIResultWrapper.Error) changeManagementViewModel.fetchStatistics()
            // Unlike statistics, conflicts are refetched in every state except Success, including
            // loading and error states.
            if (changeManagementViewModel.startupRunningConflictState.value !is APIResultWrapper.Success) changeManagementViewModel.fetchStartupRunningConflicts()
        }
    }
}

/** Loads the page that is shown: the chart's report or the timeline's changes. */
internal fun fetchCurrentPageData(
    changeManagementViewModel: ChangeManagementViewModel,
    isConfigCgsReportSelected: MutableState<Boolean>
) {
    if (isConfigCgsReportSelected.value) changeManagementViewModel.fetchChangeReport() else changeManagementViewModel.fetchConfigChanges()
    // Nothing else loads the conflicts after a device change
    if (changeManagementViewModel.getCurrentDeviceHasStartupRunningConflict()) changeManagementViewModel.fetchStartupRunningConflicts()
}
