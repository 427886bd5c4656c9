/*
 * Renders the change management screen as a composable function object: an optional row of time
 * frame tabs, then one result section and, when needed, a startup - running conflict card.
 * Choosing a tab writes a new TimeFilterParamData into the view model's timeFilterParamData state,
 * except the custom tab, which hands off to a bottom sheet. The result section reads either the
 * config changes state or the change report state, depending on isConfigCgsReportSelected, and
 * renders loading, error or success from it. Timeline taps and conflict card taps go out through
 * openDiffView and bottomSheetHost, and each logs an analytics event when FWAUtil.callback is set.
 */
package com.calvodex.fwa.modules.compliance.change_management

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zoho.apptics.analytics.ZAEvents
import com.calvodex.fwa.modules.compliance.change_management.model.ConfigChangeReportModel
import com.calvodex.fwa.modules.compliance.change_management.model.ConfigChangesModel
import com.calvodex.fwa.ui.common.components.fwa_page.BottomSheetHost
import com.calvodex.fwa.ui.common.components.fwa_page.FWAErrorSection
import com.calvodex.fwa.ui.theme.FWAColors
import com.calvodex.fwa.ui.theme.FWATypography
import com.calvodex.fwa.utils.FWAUtil
import com.calvodex.mes_utils.common.api.APIResultWrapper
import com.calvodex.mes_utils.common.components.CenteredStaticTabs
import com.calvodex.mes_utils.common.components.filter.TimeFilterParamData
import com.calvodex.mes_utils.common.components.mes_page.MESProgressIndicator
import com.calvodex.mes_utils.common.utils.boxShadow

/**
 * [ChangeManagementPageContent] - Displays the change management page content: the time range tabs,
 * the config changes or change report section, and the startup - running conflict card.
 * */
class ChangeManagementPageContent(
    private val changeManagementViewModel: ChangeManagementViewModel,
    private val pageBackgroundColor: State<Color>,
    private val bottomSheetHost: BottomSheetHost,
    private val isConfigCgsReportSelected: MutableState<Boolean>,
    private val openDiffView: (String, String, String?, String) -> Unit
) : @Composable (Modifier) -> Unit {
    @Composable
    override fun invoke(modifierFromPage: Modifier): Unit {
        val modifier = Modifier.fillMaxSize()

        // The outer column stacks the tabs above the result column, so the tabs stay fixed while
        // the section below takes the remaining height.
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            val timeFilterParamData = changeManagementViewModel.timeFilterParamData
            // Keys are the timeframe codes stored in TimeFilterParamData and values are the tab
            // labels. mapOf keeps insertion order, and both tab index lookups below depend on that
            // order. For example, a timeFrame of "7Days" is key index 2, so the third tab, "7
            // Days", is shown as selected.
            val timeFrameTabLabelMap = mapOf(
                Pair("today", "Today"),
                Pair("24Hour", "24 Hours"),
                Pair("7Days", "7 Days"),
                Pair("30Days", "30 Days"),
                Pair("custom", "Custom")
            )
            // The labels come out in the same order as the keys, so tab index i shows the label
            // for key i.
            val timeFrameTabLabels: List<String> = timeFrameTabLabelMap.values.toList()

            // The time frame tabs are built only for supported devices. For other devices the
            // result column starts at the top of the screen.
            if (changeManagementViewModel.isTheDeviceSupported) {
                // Time Frame Selection Tabs
                val tabsContainerModifier = Modifier
                    .background(color = pageBackgroundColor.value)
                    .padding(top = 15.dp, bottom = 8.dp)
                    .fillMaxWidth()
                    .horizontalScroll(rememberScrollState())

                Row(
                    modifier = tabsContainerModifier,
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top
                ) {
                    // If the current timeFrame is not one of the map's keys, indexOf returns -1
                    // and that value is passed straight through as the selected index.
                    CenteredStaticTabs(
                        modifier = Modifier
                            .width(IntrinsicSize.Max)
                            .padding(horizontal = 10.dp),
                        selectedTabIndex = timeFrameTabLabelMap.keys.indexOf(timeFilterParamData.value.timeFrame),
                        isScrollable = false,
                        textSize = 14.sp,
                        startingPadding = PaddingValues(horizontal = 15.dp, vertical = 8.dp),
                        tabLabels = timeFrameTabLabels,
                        onTabSelected = remember(bottomSheetHost, changeManagementViewModel) {
                            { index: Int ->
                                // The last tab opens the custom time range picker
                                if (index == 4) {
                                    // Index 4 is hard-coded to match the position of "custom" in
                                    // the map, so reordering the map would send a different tab to
                                    // the custom range picker. This branch does not write
                                    // timeFilterParamData itself.
                                    showTimeRangeSelectionBottomSheet(
                                        bottomSheetHost,
                                        changeManagementViewModel
                                    )
                                } else {
                                    // Maps the tab position back to its timeframe code, for
                                    // example index 1 gives "24Hour".
                                    val selectedTimeFrame =
                                        timeFrameTabLabelMap.keys.toList()[index]
                                    // A new TimeFilterParamData is built with only timeFrame set,
                                    // rather than editing the current value, so the change is made
                                    // through the state's value setter.
                                    val data = TimeFilterParamData()
                                    data.timeFrame = selectedTimeFrame
                                    timeFilterParamData.value = data

                                    // The analytics event records which timeframe code was
                                    // applied. Nothing is logged when FWAUtil.callback is null.
                                    FWAUtil.callback?.addEventToApptics(
                                        ZAEvents.CHANGE_MANAGEMENT.TIME_FILTER_APPLIED,
                                        hashMapOf("timeframe" to selectedTimeFrame)
                                    )
                                }
                            }
                        },
                    )
                }
            }

            val otherComponentsBGModifier = Modifier
                .fillMaxSize()
                .background(pageBackgroundColor.value)
            Column(
                modifier = otherComponentsBGModifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Reading .value here subscribes this composition to whichever state the report
                // toggle points at. Flipping isConfigCgsReportSelected switches the section
                // between the config changes view and the change report view.
                val state =
                    (if (!isConfigCgsReportSelected.value) changeManagementViewModel.configCgsState
                    else changeManagementViewModel.changeReportState).value
                when (state) {
                    is APIResultWrapper.Loading -> {
                        // weight(1f) gives the spinner all the height left over, which keeps the
                        // conflict card pinned to the bottom.
                        MESProgressIndicator(
                            modifier = Modifier
                                .weight(1f)
                                .fillMaxWidth(),
                            indicatorColor = pageBackgroundColor.value
                        )
                    }

                    is APIResultWrapper.Error -> {
                        val errorWrapper: APIResultWrapper.Error = state
                        // The resolution button is offered only in the config changes view. Retry
                        // ignores its Boolean argument and refetches whatever view is currently
                        // selected.
                        FWAErrorSection(
                            modifier = Modifier
                                .weight(1f)
                                .fillMaxWidth()
                                .padding(25.dp)
                                .padding(bottom = 70.dp),
                            errorWrapper = errorWrapper,
                            showResolutionBtn = !isConfigCgsReportSelected.value,
                            backgroundColor = pageBackgroundColor.value,
                            retryClicked = remember(isConfigCgsReportSelected, changeManagementViewModel) {
                                { _: Boolean ->
                                    fetchCurrentPageData(
                                        changeManagementViewModel,
                                        isConfigCgsReportSelected
                                    )
                                }
                            })
                    }

                    is APIResultWrapper.Success -> {
                        val data = state.data
                        // Only the two model types are handled. Success data of any other type
                        // leaves this slot empty.
                        when (data) {
                            is ConfigChangesModel -> {
                                // The list state is remembered inside this branch, so leaving it
                                // for loading or error and coming back starts the list at the top
                                // again.
                                ConfigChangesSection(
                                    modifier = Modifier
                                        .weight(1f)
                                        .fillMaxWidth(),
                                    lazyListState = rememberLazyListState(),
                                    configChanges = data,
                                    onTimelineItemClicked = remember(openDiffView, changeManagementViewModel) {
                                        { source: String?, type: String ->
                                            onTimelineItemClicked(
                                                openDiffView = openDiffView,
                                                changeManagementViewModel = changeManagementViewModel,
                                                source = source,
                                                type = type
                                            )
                                        }
                                    }
                                )
                            }

                            is ConfigChangeReportModel -> {
                                // The change report section receives no click handler, so in this
                                // view timeline taps do not reach openDiffView.
                                ConfigChangeReportSection(
                                    modifier = Modifier
                                        .weight(1f)
                                        .fillMaxWidth(),
                                    configChanges = data
                                )
                            }
                        }
                    }
                }

                // This card comes after the weighted section in the column, so it always sits at
                // the bottom edge, whichever section is shown above it.
                if (changeManagementViewModel.currentDeviceHasStartupRunningConflict) {
                    // Startup - Running Conflict Card
                    Column(
                        modifier = Modifier
                            .boxShadow(
                                MaterialTheme.colorScheme.onSurface.copy(alpha = 0.05f),
                                16.dp,
                                offset = DpOffset(0.dp, (-3).dp)
                            )
                            .background(
                                MaterialTheme.colorScheme.surface,
                                RoundedCornerShape(topStart = 15.dp, topEnd = 15.dp)
                            )
                    ) {
                        // Passing this interaction source with indication = null makes the card
                        // clickable without a ripple.
                        val interactionSource = remember { MutableInteractionSource() }
                        // The lambda is remembered against the host, view model and openDiffView,
                        // so the Row's clickable gets the same instance across recompositions. It
                        // opens the conflict sheet with drag-to-dismiss enabled, then logs the
                        // opened event.
                        val onCardClicked = remember(bottomSheetHost, changeManagementViewModel, openDiffView) {
                            {
                                bottomSheetHost.showBottomSheet(
                                    false,
                                    true,
                                    dragDismissal = BottomSheetHost.DragDismissal.ENABLED
                                ) { _, _ ->
                                    StartupRunningConflictBottomSheet(
                                        bottomSheetHost,
                                        changeManagementViewModel,
                                        openDiffView
                                    )
                                }
                                FWAUtil.callback?.addEventToApptics(
                                    ZAEvents.CHANGE_MANAGEMENT.STARTUP_RUNNING_CONFLICT_OPENED
                                )
                                // The safe call above evaluates to Unit?, so this explicit Unit
                                // makes the lambda type () -> Unit, which is what onClick expects.
                                Unit
                            }
                        }
                        Row(
                            modifier = Modifier
                                .clickable(
                                    interactionSource = interactionSource,
                                    indication = null,
                                    onClick = onCardClicked
                                )
                                .padding(15.dp),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top
                        ) {
                            // weight(1f) lets the title fill the row and pushes the arrow icon to
                            // the trailing edge.
                            Text(
                                text = "Startup - Running Conflict Report",
                                modifier = Modifier.weight(1f),
                                color = FWAColors.textPrimary,
                                style = FWATypography.titleTextStyle
                            )
                            Icon(
                                imageVector = Icons.Default.KeyboardArrowUp,
                                contentDescription = null,
                                modifier = Modifier.size(24.dp),
                                tint = FWAColors.textTertiary
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Logs the timeline click, then forwards the selected device's id and display name, together
     * with the tapped item's source and type, to openDiffView. Both reads use !!, so a timeline
     * item must only be reachable while selectedDevice is non-null. Otherwise a
     * NullPointerException is thrown after the analytics event has already been sent.
     */
    private fun onTimelineItemClicked(
        openDiffView: (String, String, String?, String) -> Unit,
        changeManagementViewModel: ChangeManagementViewModel,
        source: String?,
        type: String
    ) {
        FWAUtil.callback?.addEventToApptics(
            ZAEvents.CHANGE_MANAGEMENT.TIMELINE_ITEM_CLICKED
        )
        // The argument order matches openDiffView's (String, String, String?, String) signature,
        // and source is the only value that may be null.
        openDiffView(
            changeManagementViewModel.selectedDevice!!.id,
            changeManagementViewModel.selectedDevice!!.displayName,
            source,
            type
        )
    }
}
