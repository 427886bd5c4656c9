/*
 * Compose screens for change management, driven by ChangeManagementViewModel state.
 * ChangeManagementPage keeps one remembered BottomSheetHost wrapped around an FWAPage. The page
 * state follows the view model's device fetch, and the device chooser and time range sheets write
 * their results straight back into the view model. A saveable boolean, isConfigCgsReportSelected,
 * sets the page background and is shared with the top bar and body. ConfigChangeReportSection
 * draws a column grid behind a month-grouped list of change counts. ConfigChangesSection draws a
 * dashed vertical line behind a date-grouped list whose scroll state is owned by the caller.
 */
package com.calvodex.fwa.modules.compliance.change_management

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
import androidx.compose.material3.Text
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
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex

import com.calvodex.fwa.R
import com.zoho.apptics.analytics.ZAEvents
import com.calvodex.fwa.modules.compliance.change_management.components.ConfigChangesReportItemUtils
import com.calvodex.fwa.modules.compliance.change_management.components.SpreadEvenRowByMidPoint
import com.calvodex.fwa.modules.compliance.change_management.diff_view.components.HelperDialogForReport
import com.calvodex.fwa.modules.compliance.change_management.model.ConfigChangeReportModel
import com.calvodex.fwa.modules.compliance.change_management.model.ConfigChangesModel
import com.calvodex.fwa.modules.compliance.model.ComplianceDeviceModel
import com.calvodex.fwa.ui.common.components.fwa_page.BottomSheetHost
import com.calvodex.fwa.ui.common.components.fwa_page.FWAPage
import com.calvodex.fwa.ui.common.utils.ToolbarUtil
import com.calvodex.fwa.ui.theme.FWAColors
import com.calvodex.fwa.ui.theme.FWATypography
import com.calvodex.fwa.utils.FWAUtil
import com.calvodex.fwa.utils.GlobalConfigs
import com.calvodex.fwa.utils.InteractionListener
import com.calvodex.mes_utils.common.api.APIResultWrapper
import com.calvodex.mes_utils.common.components.MESSingleItemChooserBottomSheet
import com.calvodex.mes_utils.common.components.containers.LazyColumnWithGoToTopFABAndCollapseOnScroll
import com.calvodex.mes_utils.common.components.filter.DateTImeRangeBottomSheet
import com.calvodex.mes_utils.common.components.filter.TimeFilterParamData
import com.calvodex.mes_utils.common.components.getDividerThickness

@Composable
private fun ChangeManagementPage(
    changeManagementViewModel: ChangeManagementViewModel,
    addOnBackPressedCallback: (InteractionListener) -> Unit,
    toolbarUtil: ToolbarUtil,
    openDiffView: (url: String, configIdOne: String, configIdTwo: String?, diffViewType: String) -> Unit
) {
    val density = LocalDensity.current
    val focusManager = LocalFocusManager.current
    // Built once, with the density and focus manager present at first composition; both sheet
    // functions below and the body use this same instance.
    val bottomSheetHost = remember {
        BottomSheetHost(density = density, focusManager = focusManager)
    }
    // rememberSaveable keeps the choice across configuration changes; when true the page uses
    // TintSurface, otherwise TintGrey.
    val isConfigCgsReportSelected = rememberSaveable { mutableStateOf(false) }

    val tintGrey = FWAColors.TintGrey
    val tintSurface = FWAColors.TintSurface
    // The derived state reads only isConfigCgsReportSelected.value, so the colour changes only
    // when that flag flips; the two colours are the values captured when this was first
    // remembered.
    val pageBackgroundColor by remember{
        derivedStateOf {
            (if (isConfigCgsReportSelected.value) {
                tintSurface
            } else {
                tintGrey
            })
        }
    }

    // The second argument is whether the device list has at most five entries, for example 3
    // devices gives true and 6 gives false; drag dismissal is enabled for this sheet.
    fun showDevicesSelectionBottomSheet(){

        bottomSheetHost.showBottomSheet(
            true,
            changeManagementViewModel.devicesList.size <= 5,
            dragDismissal = BottomSheetHost.DragDismissal.ENABLED
        ){ modifier ->
            MESSingleItemChooserBottomSheet<ComplianceDeviceModel>(
                modifier = modifier,
                title = stringResource(R.string.choose_firewall_device),
                hideBottomSheet = bottomSheetHost.hideBottomSheet,
                listOfItems = changeManagementViewModel.devicesList,
                filter = { searchQuery, item ->
                    searchQuery == null || item.displayName.contains(searchQuery, ignoreCase = true)
                },

                onSelected = { item, searchQuery ->
                    changeManagementViewModel.changeDeviceSelection(item.id)
                    GlobalConfigs.updateDeviceRidCache(item.id)
                    FWAUtil.callback?.addEventToApptics(ZAEvents.CHANGE_MANAGEMENT.DEVICE_CHANGED)
                    if(searchQuery != null){
                        // Logged only when a query was typed; the selection itself is applied to
                        // the view model and to the device cache before either event is logged.
                        FWAUtil.callback?.addEventToApptics(ZAEvents.CHANGE_MANAGEMENT.DEVICES_SEARCHED)
                    }
                },
                isSelected = { item ->
                    item.id == changeManagementViewModel.selectedDevice?.id
                },
                itemText = {
                    it.displayName
                }
            )

        }
    }

    // Unlike the device chooser, this sheet passes false for all three leading flags and cannot be
    // dismissed by dragging.
    fun showTimeRangeSelectionBottomSheet(){
        bottomSheetHost.showBottomSheet(
            false,
            false,
            false,
            BottomSheetHost.DragDismissal.DISABLED
        ){
            // Starts from the current filter's dates, and on apply replaces the whole filter value
            // with a new object rather than editing the existing one.
            DateTImeRangeBottomSheet(
                hideBottomSheet = bottomSheetHost.hideBottomSheet,
                initialStartDate = changeManagementViewModel.timeFilterParamData.value.startDate,
                initialEndDate = changeManagementViewModel.timeFilterParamData.value.endDate,
                callback = { startDateEndDtaeTimeResult ->
                    FWAUtil.callback?.addEventToApptics(ZAEvents.CHANGE_MANAGEMENT.CUSTOM_TIME_FILTER_APPLIED)
                    changeManagementViewModel.timeFilterParamData.value = TimeFilterParamData().apply {
                        // The returned pair maps first to the start date and second to the end
                        // date, and the time frame is always marked "custom".
                        timeFrame = "custom"
                        startDate = startDateEndDtaeTimeResult.first
                        endDate = startDateEndDtaeTimeResult.second
                    }
                }
            )
        }
    }

    // Runs once each time this page enters composition; the back press listener gets the same
    // sheet host, so it can act on an open sheet.
    LaunchedEffect(Unit){
        addOnBackPressedCallback(backPressListener(bottomSheetHost))
        // With no device selected, the state is reset to Loading and the chooser flag is raised.
        // Because Loading is not Success, the check below then always fetches the device list.
        if(changeManagementViewModel.selectedDevice == null){
            changeManagementViewModel.devicesState.value = APIResultWrapper.Loading()
            changeManagementViewModel.selectedDeviceId.value = null
            changeManagementViewModel.showDevicesSelectionFlag.value = true
        }
        // A page that returns with devices already loaded skips the fetch; any other state,
        // including an error, triggers a new one.
        if(changeManagementViewModel.devicesState.value !is APIResultWrapper.Success<*>) {
            changeManagementViewModel.fetchDevicesList()
        }
    }

    // The page is wrapped by the sheet host so that sheets shown through bottomSheetHost appear
    // over it.
    bottomSheetHost.SheetClosure {
        FWAPage(
            fwaResultSync = changeManagementViewModel.devicesState.value,
            refreshData = { changeManagementViewModel.fetchDevicesList() },
            refreshAfterProgressComplete = false,
            pageBackgroundColor = pageBackgroundColor,
            topBar = {
                ChangeManagementPageTopBar(
                    toolbarUtil = toolbarUtil,
                    model = changeManagementViewModel,
                    isConfigCgsReportSelected = isConfigCgsReportSelected,
                )
            }
        ) {
            // The local sheet functions are passed as lambdas, so the body opens sheets without
            // holding bottomSheetHost's show API itself.
            ChangeManagementPageBody(
                model = changeManagementViewModel,
                bottomSheetHost = bottomSheetHost,
                isConfigCgsReportSelected = isConfigCgsReportSelected,
                pageBackgroundColor = pageBackgroundColor,
                openDiffView = openDiffView,
                showDevicesSelectionBottomSheet = { showDevicesSelectionBottomSheet() },
                showTimeRangeSelectionBottomSheet = { showTimeRangeSelectionBottomSheet() }
            )
        }
    }
}


@Composable
fun ConfigChangeReportSection(
    modifier: Modifier = Modifier,
    configChangeReportModel: ConfigChangeReportModel
) {
    var showHelperDialogForReport by remember {
        mutableStateOf(false)
    }

    // The same list state is read by the effect below, to check whether the list can scroll
    // forward, and is also given to the LazyColumn.
    val state = rememberLazyListState()
    // The helper dialog is shown only once, and only when the report list can scroll
    val helperDialogFlag = "CM-HDF"
    LaunchedEffect(Unit) {
        // A flag that is missing (null) or false counts as not yet shown; once it is stored as
        // true, later visits skip the dialog.
        if (GlobalConfigs.getFlagOrNull(helperDialogFlag) != true && state.canScrollForward) {
            showHelperDialogForReport = true
            GlobalConfigs.setFlag(helperDialogFlag, true)
        }
    }

    HelperDialogForReport(showHelperDialogForReport) {
        showHelperDialogForReport = false
    }

    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Top
    ) {
        // maxY and the axis labels come from every change count in the chart data, so all rows are
        // scaled against the same maximum.
        val changeCountList = configChangeReportModel.chartData.map { it.changeCount }
        val (maxY, yAxisLabels) = ConfigChangesReportItemUtils.getLabelsForThePoints(changeCountList)
        val color = FWAColors.TintGrey
        val dividerThickness = 2.0f.getDividerThickness()
        // One flag is shared by every report row, so they all read and update the same animation
        // state.
        val shouldAnimate = remember {
            mutableStateOf(true)
        }
        Box(
            modifier = Modifier
                .weight(1f, fill = false)
                .fillMaxWidth()
                .drawBehind {
                    // Vertical grid lines start 41dp in, matching the label row's start padding.
                    // The span is the width less 81dp (41 plus 40). For example, at density 1 with
                    // a width of 381px and 5 labels, divisionSize is (381 - 81) / 4 = 75px, giving
                    // lines at 41, 116, 191 and so on. repeat draws one more line than there are
                    // labels.
                    val divisions = yAxisLabels.size
                    val xOffset = 41.dp.toPx()

                    val arrowOffset = (xOffset + 40.dp.toPx()).toInt()
                    val divisionSize = (size.width - arrowOffset) / (divisions - 1)
                    val strokeWidth = dividerThickness.toPx()
                    repeat(divisions + 1) {
                        val xPosition = (xOffset + it * divisionSize)
                        drawLine(
                            color = color,
                            start = Offset(xPosition, 0f),
                            end = Offset(xPosition, size.height),
                            strokeWidth = strokeWidth
                        )
                    }
                    // The baseline runs along the bottom edge, from the first grid line to 20dp
                    // short of the right edge.
                    drawLine(
                        color = color,
                        start = Offset(xOffset, size.height),
                        end = Offset(size.width - 20.dp.toPx(), size.height),
                        strokeWidth = strokeWidth
                    )
                },
            contentAlignment = Alignment.TopStart
        ) {
            // This 20dp strip is layered under the list (zIndex 0 against 1) but above the grid
            // drawn behind the Box, so it covers the top of the grid lines.
            Spacer(
                modifier = Modifier
                    .zIndex(0f)
                    .align(Alignment.TopStart)
                    .background(color = FWAColors.TintSurface)
                    .height(20.dp)
                    .fillMaxWidth()
            )
            LazyColumn(
                modifier = Modifier
                    .zIndex(1f),
                state = state,
            ) {
                // groupBy keeps the order in which keys first appear, so after the descending sort
                // the month groups come newest first. Every entry in a group shares one month, so
                // sorting each group again by month leaves its order unchanged.
                configChangeReportModel
                    .chartData
                    .sortedByDescending {
                        it.month
                    }
                    .groupBy {
                        it.month
                    }.forEach { (month, dataList) ->
                        val samplesList = dataList.sortedByDescending { it.month }
                        // Each month label stays pinned at the top while that month's rows scroll
                        // beneath it.
                        stickyHeader {
                            ChangeCountStickyHeader(month)
                        }
                        // Each row gets the whole month list plus its index instead of a single
                        // entry, so it can look at its neighbours.
                        items(samplesList.size) { index ->
                            ConfigChangeReportItem(
                                sampleList = samplesList,
                                currentIndex = index,
                                maxY = maxY,
                                shouldAnimate = shouldAnimate
                            )
                        }
                    }

            }
        }
        // The 41dp and 40dp padding match the grid's xOffset and arrow margin, so the labels line
        // up across the same span as the grid lines.
        SpreadEvenRowByMidPoint(
            Modifier
                .padding(start = 41.dp, end = 40.dp)
                .fillMaxWidth()
        ) {
            yAxisLabels.forEach { label ->
                Text(
                    modifier = Modifier
                        .padding(top = 10.dp),
                    text = label.toString(),
                    color = FWAColors.TextSecondary,
                    fontFamily = FWATypography.fontFamilyRobotoRegular,
                    textAlign = TextAlign.Center,
                    style = FWATypography.subtitleTextStyle
                )
            }
        }
        // Caption for the horizontal count axis under the labels.
        Text(
            modifier = Modifier
                .padding(top = 16.dp, bottom = 20.dp)
                .fillMaxWidth(),
            text = "Count",
            fontFamily = FWATypography.fontFamilyRobotoMedium,
            color = FWAColors.TextSecondary,
            textAlign = TextAlign.Center,
            style = FWATypography.subtitleTextStyle
        )
    }
}


/**
 * The scroll state comes from the caller, so the caller keeps the scroll position and can read it.
 */
@Composable
private fun ConfigChangesSection(
    modifier: Modifier = Modifier,
    state: LazyListState,
    model: ConfigChangesModel,
    onItemClick: (String, String) -> Unit
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        // A blank grey box, 25dp wide, drawn above the list at its top-left; it covers the top of
        // the dashed line at 15dp.
        Text(
            text = " ",
            modifier = Modifier
                .zIndex(1f)
                .align(Alignment.TopStart)
                .background(FWAColors.TintGrey)
                .width(25.dp)
                .padding(bottom = 5.dp),
            fontFamily = FWATypography.fontFamilyRobotoMedium,
            fontSize = 15.sp
        )
        val color = FWAColors.TextSecondary
        LazyColumnWithGoToTopFABAndCollapseOnScroll(
            modifier = Modifier
                .fillMaxSize()
                .drawBehind {
                    // The phase follows the first visible item's scroll offset, so the 4dp dash
                    // and 4dp gap pattern moves as the list scrolls. Reading that offset inside
                    // the draw block causes a redraw whenever the offset changes.
                    val xOffset = 15.dp.toPx()
                    val dashLength = 4.dp.toPx()
                    drawLine(
                        color = color,
                        start = Offset(xOffset, 0f),
                        end = Offset(xOffset, size.height),
                        strokeWidth = 1.dp.toPx(),
                        pathEffect = PathEffect.dashPathEffect(
                            floatArrayOf(dashLength, dashLength),
                            phase = state.firstVisibleItemScrollOffset.toFloat()
                        )
                    )
                },
            state = state
        ) {
            // Uses the same sort-then-group order as the report list, so dates appear newest
            // first, each with a sticky header above its changes.
            model
                .configChanges.sortedByDescending { it.date }
                .groupBy {
                    it.date
                }.forEach { (date, list) ->
                    val samplesList = list.sortedByDescending { it.date }
                    stickyHeader {
                        ConfigChangesDateHeader(date = date)
                    }
                    items(samplesList.size) { index ->
                        ConfigChangeItem(
                            model = samplesList[index],
                            onItemClick = onItemClick
                        )
                    }
                }
        }
    }

}
