package com.calvodex.firewall.modules.compliance.change_management

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import com.calvodex.firewall.R
import com.calvodex.firewall.api.APIResultWrapper
import com.calvodex.firewall.modules.common.filter.FiltersFragment
import com.calvodex.firewall.modules.compliance.change_management.components.ConfigChangesReportItemUtils
import com.calvodex.firewall.modules.compliance.change_management.components.SpreadEvenRowByMidPoint
import com.calvodex.firewall.modules.compliance.change_management.diff_view.components.HelperDialogForReport
import com.calvodex.firewall.modules.compliance.change_management.model.ConfigChangeReportModel
import com.calvodex.firewall.modules.compliance.change_management.model.ConfigChangesModel
import com.calvodex.firewall.ui.common.components.DateTImeRangeBottomSheet
import com.calvodex.firewall.ui.common.components.SingleItemChooserBottomSheet
import com.calvodex.firewall.ui.common.components.containers.LazyColumnWithGoToTopFABAndCollapseOnScroll
import com.calvodex.firewall.ui.common.components.fwa_page.BottomSheetHost
import com.calvodex.firewall.ui.common.components.fwa_page.FWAPage
import com.calvodex.firewall.ui.common.utils.ToolbarUtil
import com.calvodex.firewall.ui.theme.FWAColors
import com.calvodex.firewall.ui.theme.FWATypography
import com.calvodex.firewall.utils.GlobalConfigs
import com.calvodex.firewall.utils.InteractionListener

internal typealias AddOnBackPressedCallbackFunction = (InteractionListener) -> Unit

@Composable
private fun ChangeManagementPage(
    model: ChangeManagementViewModel,
    addOnBackPressedCallback: AddOnBackPressedCallbackFunction,
    toolbarUtil: ToolbarUtil,
    openDiffView : (deviceId: String, deviceName: String, beforeConfigId: String, afterConfigId: String) -> Unit
) {
    val density = LocalDensity.current
    val focusManager = LocalFocusManager.current
    // Density and focus manager are captured once when the host is first remembered.
    val bottomSheetHost = remember {
        BottomSheetHost(
            density = density,
            focusManager = focusManager
        )
    }
    // The tab choice survives configuration changes; the background and subtitle are derived from
    // it.
    var isConfigCgsReportSelected by rememberSaveable { mutableStateOf(false) }
    val pageBackgroundColor by remember {
        derivedStateOf {
            if (isConfigCgsReportSelected) {
                FWAColors.ltColorSurface
            } else {
                FWAColors.ltColorBackgroundSurface
            }
        }
    }

    // The back callback returns false when the sheet host consumed the press and true when it did
    // not. The effect is keyed on Unit, so registration and the initial fetch run once per entry
    // into composition.
    LaunchedEffect(Unit) {
        addOnBackPressedCallback {
            if (!bottomSheetHost.onBackPressed()) {
                return@addOnBackPressedCallback true
            }
            return@addOnBackPressedCallback false
        }
        // With no device chosen, the list state is reset to Loading and the chooser is requested,
        // so the check below always fetches in that case.
        if(model.selectedDevice == null) {
            model.devicesState.value = APIResultWrapper.Loading()
            model.selectedDeviceId.value = null
            model.showDevicesSelectionFlag.value = true
        }
        // A list already loaded successfully is reused instead of fetched again.
        if (model.devicesState.value !is APIResultWrapper.Success) {
            model.fetchDevicesList()
        }
    }

    bottomSheetHost.SheetClosure {
        FWAPage(
            apiResultState = model.devicesState.value,
            onRetryButtonClicked = {
                model.devicesState.value = APIResultWrapper.Loading()
                model.fetchDevicesList()
            },
            isPullToRefreshEnabled = false,
            pageBackgroundColor = pageBackgroundColor,
            dashboardToolbar = {
                DashboardToolbar(
                    text = "Change Management",
                    toolbarUtil = toolbarUtil,
                    title = {
                        FWAFilter({ model.selectedDevice?.deviceName }, model.showDevicesSelectionFlag)
                    },
                    subtitle = {
                        val timeRangeShowingFilterText by remember {
                            derivedStateOf {
                                if (isConfigCgsReportSelected) {
                                    "Changes"
                                } else {
                                    "Last 90 Days"
                                }
                            }
                        }
                        FWAFilter(
                            { timeRangeShowingFilterText },
                            model.showTimeRangeSelectionBottomSheet
                        )
                    },
                    bottomButtons = {
                        TabButtons(
                            Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 15.dp, vertical = 10.dp),
                            { if (isConfigCgsReportSelected) 1 else 0 },
                            arrayOf("Device Report", "Changes"),
                        ) {
                            // Tab index 1 ("Changes") selects the report section; index 0 selects
                            // the change list.
                            isConfigCgsReportSelected = it == 1
                        }
                    }
                )
            },
            content = {
                if (model.showDevicesSelectionFlag.value) {
                    // This flag is cleared only when a device is picked in the chooser's
                    // onItemClicked.
                    LaunchedEffect(Unit) {
                        showDevicesSelectionBottomSheet(model, bottomSheetHost)
                    }
                }
                if (model.showTimeRangeSelectionBottomSheet.value) {
                    LaunchedEffect(Unit) {
                        // The flag is cleared before the sheet is shown, so this block leaves
                        // composition. A later true then enters it again and relaunches the
                        // effect.
                        model.showTimeRangeSelectionBottomSheet.value = false
                        showTimeRangeSelectionBottomSheet(bottomSheetHost, model)
                    }
                }
                if(isConfigCgsReportSelected) {
                    // This requires configChangesReport to be non-null whenever this tab is shown;
                    // a null throws.
                    ConfigChangeReportSection(
                        Modifier.fillMaxSize(),
                        model.configChangesReport.value!!
                    )
                } else{
                    ConfigChangesSection(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(0.1f),
                        state = model.configChangesListLazyListState.value,
                        model = model.configChangesModel.value!!,
                        openDiffView = { beforeId, afterId ->
                            openDiffView(model.selectedDevice!!.deviceId, model.selectedDevice!!.deviceName, beforeId, afterId)
                        }
                    )
                }
            }
        )
    }

}

private fun showDevicesSelectionBottomSheet(
    model: ChangeManagementViewModel,
    bottomSheetHost: BottomSheetHost
) {
    bottomSheetHost.showBottomSheet(
        isHalfExpandable = true,
        shouldExpandCompletely = model.devicesList.size <= 5,
        allowDragDismissal = BottomSheetHost.DragDismissal.ENABLED
    ) { modifier ->
        SingleItemChooserBottomSheet(
            modifier = modifier,
            toolbarTitle = stringResource(R.string.choose_firewall_device),
            onCloseClicked = bottomSheetHost.hideBottomSheet,
            choices = model.devicesList,
            itemLabel = { device, isSelected ->
                Text(
                    text = device.deviceName,
                    style = if(isSelected) FWATypography.textStyleSelected else FWATypography.textStyleNotSelected
                )
            },
            isChoiceSelected = { id, idType ->
                return@SingleItemChooserBottomSheet if (idType == -1) {
                    // idType -1 means a device id; any other type throws.
                    model.selectedDeviceId.value == id
                }else{
                    throw IllegalArgumentException("idType must be -1 (Device-Id)")
                }
            },
            onItemClicked = { device ->
                model.selectedDeviceId.value = device.deviceId
                model.showDevicesSelectionFlag.value = false
                model.fetchConfigChangeReport()
                model.fetchConfigChanges()
            },
            onSearch = {
            }
        )
    }
}

private fun showTimeRangeSelectionBottomSheet(bottomSheetHostManager: BottomSheetHost, model: ChangeManagementViewModel) {
    bottomSheetHostManager.showBottomSheet(
        false,
        false,
        false,
        BottomSheetHost.DragDismissal.DISABLED
    ) {
        // The current filter is read when the sheet content composes, and it seeds the picker's
        // start and end dates.
        val timeFilter = model.timeFilterParamData.value
        // A confirmed range is stored as a custom filter labelled "<from> To <to>", together with
        // both dates.
        DateTImeRangeBottomSheet(
            bottomSheetHostManager.hideBottomSheet,
            timeFilter.startDate,
            timeFilter.endDate,
        ){ fromDate, toDate ->
            model.selectedTimeFilterData.value = Triple(
                Pair("$fromDate To $toDate", FiltersFragment.FILTER_CUSTOM),
                fromDate,
                toDate,
            )
        }
    }
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ConfigChangeReportSection(
    modifier: Modifier = Modifier,
    configChangeReportModel: ConfigChangeReportModel
) {
    val scrollState = rememberLazyListState()

    val showHelperDialogForReport = remember{
        mutableStateOf(false)
    }

    // The helper dialog is shown only once, and only when the report can be scrolled
    val helperDialogFlag = "CM-HDF"
    // The flag is written only when the dialog is actually shown. If the report cannot scroll on
    // this entry, the check is repeated on a later entry.
    LaunchedEffect(Unit){
        if(GlobalConfigs.getFlagOrNull(helperDialogFlag) != true){
            if(scrollState.canScrollForward) {
                showHelperDialogForReport.value = true
                GlobalConfigs.setFlag(helperDialogFlag, true)
            }
        }
    }


    HelperDialogForReport(showHelperDialogForReport.value) {
        showHelperDialogForReport.value = false
    }
    Column (
        modifier = modifier,
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Top
    ) {
        // The same max is passed to every row, and the labels feed the axis row below.
        val (max, labels) = ConfigChangesReportItemUtils.getLabelsForThePoints(
            configChangeReportModel.chartData.map { it.changeCount }
        )
        // One flag is remembered for the whole section and shared by every row item.
        val animationPendingState = remember {
            mutableStateOf(true)
        }

        Box(
            modifier = Modifier
                .weight(1f, fill = false)
                .fillMaxWidth()
                .drawBehind {
                    val height = size.height
                    val width = size.width

                    val numberOfVerticalLines = labels.size
                    val xShift = 41.dp.toPx()
                    // The 41dp left and 40dp right insets match the padding on the label row
                    // below, so grid lines line up with the axis labels. For example, a 1000px
                    // width at density 2 gives 1000 - (82 + 80) = 838px; with 5 labels the spacing
                    // is 838 / 4 = 209.5px.
                    val availableWidth = (width - (xShift + 40.dp.toPx()).toInt())
                    val verticalLineOffset = availableWidth / (numberOfVerticalLines - 1)

                    (0..numberOfVerticalLines).forEach {
                        val xStart = xShift + it * verticalLineOffset

                        drawLine(
                            color = FWAColors.ltSearchBoxBorderColor,
                            start = Offset(xStart, 0f),
                            end = Offset(xStart, height),
                        )
                    }
                    // The baseline runs from the first grid line to 20dp short of the right edge.
                    drawLine(
                        color = FWAColors.ltSearchBoxBorderColor,
                        start = Offset(xShift, height),
                        end = Offset(width - 20.dp.toPx(), height),
                    )
                },
            contentAlignment = Alignment.TopStart,
        ) {
            // Content draws over drawBehind, so this 20dp surface-coloured strip hides the grid
            // lines at the top. The list sits above it at zIndex 1.
            Spacer(modifier = Modifier
                .zIndex(0f)
                .align(Alignment.TopStart)
                .background(FWAColors.ltColorSurface)
                .height(20.dp)
                .fillMaxWidth()
            )

            LazyColumn(
                modifier = Modifier
                    .zIndex(1f),
                state = scrollState
            ) {
                // groupBy keeps the order in which keys are first seen, so months come out
                // descending. Rows within each month are ordered by change count, highest first.
                val chartData = configChangeReportModel.chartData.sortedByDescending { it.month }.groupBy {
                    it.month
                }
                chartData.forEach { it1 ->
                    val month = it1.key
                    val monthWiseData = it1.value.sortedByDescending { it.changeCount }
                    stickyHeader {
                        ConfigChangeReportMonthHeader(month = month)
                    }
                    items(
                        count = monthWiseData.size
                    ) { rowIndex ->
                        ConfigChangeReportItem(
                            monthWiseData,
                            max,
                            animationPendingState,
                            rowIndex
                        )
                    }
                }
            }
        }
        SpreadEvenRowByMidPoint(
            modifier = Modifier
                .padding(start = 41.dp, end = 40.dp)
                .fillMaxWidth()
        ) {
            labels.forEach {
                Text(
                    modifier = Modifier.padding(top = 10.dp),
                    text = it.toString(),
                    style = FWATypography.subtitleTextStyle,
                    fontFamily = FWATypography.fontFamilyRobotoRegular,
                    textAlign = TextAlign.Center,
                    color = FWAColors.ltTextContentLight,
                )
            }
        }
        Text(
            modifier = Modifier
                .padding(top = 16.dp, bottom = 20.dp)
                .fillMaxWidth(),
            text = "Count",
            style = FWATypography.subtitleTextStyle,
            fontFamily = FWATypography.fontFamilyRobotoMedium,
            textAlign = TextAlign.Center,
            color = FWAColors.ltTextContentLight,
        )
    }
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun ConfigChangesSection(
    modifier: Modifier = Modifier,
    state: LazyListState,
    model: ConfigChangesModel,
    openDiffView: (beforeConfigId: String, afterConfigId: String) -> Unit,
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart,
    ) {
        // This blank, background-filled cell sits above the list at zIndex 1. It covers the top of
        // the dashed line drawn at 15dp, which falls inside its 25dp width.
        Text(
            modifier = Modifier
                .zIndex(1f)
                .align(Alignment.TopStart)
                .background(FWAColors.ltColorBackgroundSurface)
                .width(25.dp)
                .padding(bottom = 5.dp),
            text = " ",
            fontSize = 15.sp,
            fontFamily = FWATypography.fontFamilyRobotoMedium
        )
        // The dash phase follows the list's scroll offset, so the dashes appear to move with the
        // rows. Reading the state inside the draw lambda means scrolling only triggers a redraw.
        // The phase resets whenever a new item becomes the first visible one.
        val drawDivider : DrawScope.() -> Unit = remember(state) {{
            val height = size.height
            val xShift = 15.dp.toPx()
            drawLine(
                color = FWAColors.ltTextContentLight,
                start = Offset(xShift, 0f),
                end = Offset(xShift, height),
                strokeWidth = 1.dp.toPx(),
                pathEffect = PathEffect.dashPathEffect(floatArrayOf(4.dp.toPx(), 4.dp.toPx()), state.firstVisibleItemScrollOffset.toFloat()),
            )
        }}
        LazyColumnWithGoToTopFABAndCollapseOnScroll(
            modifier = Modifier
                .fillMaxSize()
                .drawBehind(
                    drawDivider
                ),
            state = state,
        ) {
            // Dates come out descending because groupBy keeps the sorted order. Entries within a
            // date are ordered latest time first.
            val groupedByDate = model.configChanges.sortedByDescending { it.date }.groupBy {
                it.date
            }
            groupedByDate.forEach { it ->
                val date = it.key
                val sortedGroupedByDate = it.value.sortedByDescending { it.time }
                stickyHeader {
                    ConfigChangeDateHeader(date = date)
                }
                items(
                    count = sortedGroupedByDate.size
                ) { rowIndex ->
                    ConfigChangeItem(
                        list = sortedGroupedByDate,
                        index = rowIndex,
                        openDiffView = openDiffView
                    )
                }
            }
        }
    }
}
