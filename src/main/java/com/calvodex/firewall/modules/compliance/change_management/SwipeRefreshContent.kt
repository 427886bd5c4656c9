/*
 * Composes the refreshable body of the change management page from state the view model holds. For
 * a supported device, a scrollable row of time range tabs sits on top. Picking a preset writes a
 * new time filter value, and the last tab opens the custom range sheet. Below the tabs, the
 * changes state or the report state, chosen by isConfigCgsReportSelected, is drawn as a loader, an
 * error with retry, or the matching section. When the device reports a conflict, a card that opens
 * the startup - running conflict sheet is added underneath.
 */
package com.calvodex.firewall.modules.compliance.change_management

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calvodex.firewall.api.APIResultWrapper
import com.calvodex.firewall.modules.common.filter.model.TimeFilterParamData
import com.calvodex.firewall.modules.compliance.change_management.components.StartupRunningConflictBottomSheet
import com.calvodex.firewall.modules.compliance.change_management.model.ConfigChangeReportModel
import com.calvodex.firewall.modules.compliance.change_management.model.ConfigChangesModel
import com.calvodex.firewall.ui.common.components.CenteredStaticTabs
import com.calvodex.firewall.ui.common.components.fwa_page.BottomSheetHost
import com.calvodex.firewall.ui.common.components.fwa_page.FWAErrorSection
import com.calvodex.firewall.ui.common.components.fwa_page.ProgressIndicator
import com.calvodex.firewall.ui.theme.FWAColors
import com.calvodex.firewall.ui.theme.FWATypography
import com.zoho.apptics.analytics.AppticsEvents
import com.zoho.apptics.analytics.ZAEvents

/**
 * The pull-to-refresh area of the page: the time range tabs, the timeline or the chart of the selected device, and the
 * startup - running conflict card.
 */
internal class SwipeRefreshContent(
    private val changeManagementViewModel: ChangeManagementViewModel,
    private val pageBackgroundColor: State<Color>,
    private val bottomSheetHost: BottomSheetHost,
    private val isConfigCgsReportSelected: MutableState<Boolean>,
    private val openDiffView: (String, String, String?, String) -> Unit
) {

    /**
     * Rebuilt from the view model on each recomposition, so the tabs and conflict card appear only
     * while their checks currently return true.
     */
    @Composable
    operator fun invoke(modifier: Modifier) {
        Column(Modifier.fillMaxSize(), Arrangement.Top, Alignment.Start) {
            // Its value's timeFrame decides which tab shows as selected.
            val timeFilterParamData = changeManagementViewModel.timeFilterParamData
            // The keys are the values the filter stores, the values the tab labels; tab i matches key i.
            val timeFrameTabLabelMap = mapOf(
                "today" to "Today",
                "24Hour" to "24 Hours",
                "7Days" to "7 Days",
                "30Days" to "30 Days",
                "custom" to "Custom"
            )
            // Unsupported devices get no time range tabs
            if (changeManagementViewModel.isTheDeviceSupported()) {
                // The row scrolls sideways, so a tab strip wider than the screen stays reachable
                // while a narrower one is centred.
                Row(
                    Modifier
                        .background(pageBackgroundColor.value)
                        .padding(top = 15.dp, bottom = 8.dp)
                        .fillMaxWidth()
                        .horizontalScroll(rememberScrollState()),
                    Arrangement.Center
                ) {
                    // IntrinsicSize.Max sizes the strip to its content inside the scrolling row.
                    // "7Days" selects tab 2, and a timeFrame not among the keys gives -1, so no
                    // tab matches.
                    CenteredStaticTabs(
                        modifier = Modifier.width(IntrinsicSize.Max).padding(horizontal = 10.dp),
                        currentSelectedTabIndex = timeFrameTabLabelMap.keys.indexOf(timeFilterParamData.value.timeFrame),
                        textSize = 14.sp,
                        tabPaddingValues = PaddingValues(horizontal = 15.dp, vertical = 8.dp),
                        titles = timeFrameTabLabelMap.values.toList()
                    ) { index ->
                        // The last tab opens the custom time range picker
                        if (index == 4) {
                            // The custom key is not written here; the range sheet decides what is
                            // stored.
                            showTimeRangeSelectionBottomSheet(bottomSheetHost, changeManagementViewModel)
                        } else {
                            // The index maps back to the key in insertion order, e.g. tab 1 gives
                            // "24Hour". That same key is sent with the analytics event.
                            val selectedTimeFrame = timeFrameTabLabelMap.keys.toList()[index]
                            // A fresh object, so the state holder sees a new value
                            timeFilterParamData.value = TimeFilterParamData().apply { timeFrame = selectedTimeFrame }
                            AppticsEvents.addEvent(
                                ZAEvents.CHANGE_MANAGEMENT.TIME_FILTER_APPLIED,
                                hashMapOf("timeframe" to selectedTimeFrame)
                            )
                        }
                    }
                }
            }

            // Painted with the page background, so the area behind the loader, error and content
            // matches the tabs row.
            Column(Modifier.fillMaxSize().background(pageBackgroundColor.value)) {
                // false shows the configuration changes and true the change report. A Success
                // holding another model type draws nothing. Retry refetches whichever page is
                // selected. A diff opened from the changes section passes the selected device's id
                // and display name with the version and type.
                val state = (if (!isConfigCgsReportSelected.value) changeManagementViewModel.configCgsState
                else changeManagementViewModel.changeReportState).value
                // Each branch takes the height left after the conflict card, which stays at the bottom.
                when (state) {
                    is APIResultWrapper.Loading -> ProgressIndicator(
                        Modifier.weight(1f).fillMaxWidth(),
                        backgroundColor = pageBackgroundColor.value
                    )

                    is APIResultWrapper.Error -> FWAErrorSection(
                        state,
                        modifier = Modifier.weight(1f).fillMaxWidth().padding(25.dp).padding(bottom = 70.dp),
                        backgroundColor = pageBackgroundColor.value,
                        onRefresh = { fetchCurrentPageData(changeManagementViewModel, isConfigCgsReportSelected) }
                    )

                    is APIResultWrapper.Success -> when (val data = state.data) {
                        is ConfigChangesModel -> ConfigChangesSection(
                            modifier = Modifier.weight(1f).fillMaxWidth(),
                            state = rememberLazyListState(),
                            model = data,
                            openDiffView = { versionNo, type ->
                                val device = changeManagementViewModel.selectedDevice!!
                                openDiffView(device.id, device.displayName, versionNo, type)
                            }
                        )

                        is ConfigChangeReportModel -> ConfigChangeReportSection(
                            Modifier.weight(1f).fillMaxWidth(),
                            data
                        )
                    }
                }

                // Below the content whenever the current device can have a conflict
                if (changeManagementViewModel.getCurrentDeviceHasStartupRunningConflict()) {
                    // The surface colour and rounded top corners set the card apart from the page
                    // background above it.
                    Column(
                        Modifier.background(
                            MaterialTheme.colors.surface,
                            RoundedCornerShape(topStart = 15.dp, topEnd = 15.dp)
                        )
                    ) {
                        // The remembered interaction source with a null indication makes the whole
                        // row clickable without a ripple.
                        Row(
                            Modifier
                                .clickable(remember { MutableInteractionSource() }, null) {
                                    // The sheet receives the host's hide callback, so it can
                                    // dismiss itself.
                                    bottomSheetHost.showBottomSheet(
                                        false,
                                        true,
                                        dragDismissal = BottomSheetHost.DragDismissal.ENABLED
                                    ) {
                                        // The page's openDiffView is passed on unchanged, so a
                                        // diff opened from the conflict sheet goes through the
                                        // same callback as one opened from the timeline.
                                        StartupRunningConflictBottomSheet(
                                            it,
                                            changeManagementViewModel,
                                            bottomSheetHost.hideBottomSheet,
                                            openDiffView
                                        )
                                    }
                                    // Logged on every tap, after the sheet is requested.
                                    AppticsEvents.addEvent(ZAEvents.CHANGE_MANAGEMENT.STARTUP_RUNNING_CONFLICT_OPENED)
                                }
                                .padding(15.dp)
                        ) {
                            // weight(1f) takes the free width, so the arrow sits at the row's end.
                            Text(
                                "Startup - Running Conflict Report",
                                Modifier.weight(1f),
                                color = FWAColors.ltTextContentDark,
                                style = FWATypography.titleTextStyle
                            )
                            Icon(
                                Icons.Default.KeyboardArrowUp,
                                null,
                                Modifier.size(24.dp),
                                tint = FWAColors.ltTextContentDim
                            )
                        }
                    }
                }
            }
        }
    }
}
