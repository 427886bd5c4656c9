/*
 * Hosts the change-management page, built in Compose, inside a fragment. The fragment creates the
 * view model and a callback that opens DiffViewActivity with extras. It passes these, the toolbar
 * helper and a back-handler setter to ChangeManagementPage. That page wraps everything in a
 * BottomSheetHost and keeps the chart/timeline choice in saveable state, from which it derives the
 * page background. On entering composition it registers a back handler and fetches the device list
 * unless it is already loaded. The sheet helpers write the picked device or time range back into
 * the view model through handler objects. ConfigChangeReportSection draws a month-grouped bar
 * chart over a vertical grid. ConfigChangesSection draws a date-grouped timeline beside a dashed
 * line.
 */
package com.calvodex.firewall.modules.compliance.change_management

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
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
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import androidx.lifecycle.viewmodel.compose.viewModel
import com.calvodex.firewall.R
import com.calvodex.firewall.api.APIResultWrapper
import com.calvodex.firewall.modules.compliance.change_management.components.ConfigChangesReportItem
import com.calvodex.firewall.modules.compliance.change_management.components.ConfigChangesReportItemUtils
import com.calvodex.firewall.modules.compliance.change_management.components.SpreadEvenRowByMidPoint
import com.calvodex.firewall.modules.compliance.change_management.model.ConfigChangeReportModel
import com.calvodex.firewall.modules.compliance.change_management.model.ConfigChangesModel
import com.calvodex.firewall.ui.common.components.DateTImeRangeBottomSheet
import com.calvodex.firewall.ui.common.components.SingleItemChooserBottomSheet
import com.calvodex.firewall.ui.common.components.containers.LazyColumnWithGoToTopFABAndCollapseOnScroll
import com.calvodex.firewall.ui.common.components.fwa_page.BottomSheetHost
import com.calvodex.firewall.ui.common.components.fwa_page.FWAPage
import com.calvodex.firewall.modules.compliance.change_management.diff_view.DiffViewActivity
import com.calvodex.firewall.modules.compliance.change_management.diff_view.components.HelperDialogForReport
import com.calvodex.firewall.ui.common.utils.ComposeFunctionalitiesFragment
import com.calvodex.firewall.ui.common.utils.ToolbarUtil
import com.calvodex.firewall.ui.theme.FWAColors
import com.calvodex.firewall.ui.theme.FWATheme
import com.calvodex.firewall.ui.theme.FWATypography
import com.calvodex.firewall.utils.GlobalConfigs
import com.calvodex.firewall.utils.InteractionListener

/**
 * Fragment shell whose only job is to host the Compose page; all state lives in
 * ChangeManagementViewModel.
 */
class ChangeManagementFragment: ComposeFunctionalitiesFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        initComposeFunctionalities(true)

        return ComposeView(requireContext()).apply {
            // The composition is disposed with the view tree's lifecycle, so it follows the
            // fragment's view rather than the fragment itself.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {

                FWATheme {

                    val viewModel: ChangeManagementViewModel = viewModel()

                    // Remembered with the fragment as key, so the same lambda instance is passed
                    // on each recomposition and children taking it are not recomposed for a new
                    // identity.
                    val openDiffView = remember(this@ChangeManagementFragment) {
                        { rid: String, deviceName: String, versionNumber: String?, configType: String
                            ->
                            Intent(requireContext(), DiffViewActivity::class.java).apply {
                                putExtra("rid", rid)
                                putExtra("deviceName", deviceName)
                                putExtra(
                                    "versionNo",
                                    versionNumber ?: "conflict"
                                )
                                putExtra("type", configType)
                            }.let(::startActivity)
                    }
                    }

                    ChangeManagementPage(
                        viewModel = viewModel,
                        setInteractionListener = remember(this@ChangeManagementFragment) {
                            { item: InteractionListener ->
                                setInteractionListenerCallback(item)
                            }
                        },
                        toolbarUtil = toolbarUtil,
                        openDiffView = openDiffView
                    )
                }
            }
        }
    }
}

/**
 * Receives the InteractionListener to register; the page passes a BottomSheetBackHandler wrapping
 * its sheet host.
 */
internal typealias AddOnBackPressedCallbackFunction = (InteractionListener) -> Unit

/** The page: toolbar with the chart/timeline switch, then (once the devices are loaded) the page content. */
@Composable
fun ChangeManagementPage(
    viewModel: ChangeManagementViewModel,
    setInteractionListener: AddOnBackPressedCallbackFunction,
    toolbarUtil: ToolbarUtil,
    openDiffView : (deviceId: String, deviceName: String, versionNo: String?, configType: String) -> Unit
) {
    val density = LocalDensity.current
    val focusManager = LocalFocusManager.current
    // Created once, capturing the density and focus manager of the first composition; every sheet
    // on this page is shown through this instance.
    val bottomSheetHost = remember {
        BottomSheetHost(
            density = density,
            focusManager = focusManager
        )
    }
    // The tab choice survives configuration changes; the background is derived from it.
    val isConfigCgsReportSelected = rememberSaveable { DefaultConfigCgsReportSelectedState() }
    // derivedStateOf recomputes only when the saveable flag changes. true gives ltColorSurface
    // (chart), false gives ltColorBackgroundSurface (timeline).
    val pageBackgroundColor = remember {
        derivedStateOf {
            if (isConfigCgsReportSelected.value) {
                FWAColors.ltColorSurface
            } else {
                FWAColors.ltColorBackgroundSurface
            }
        }
    }

    // Keyed on Unit, so registration and the initial fetch run once per entry into composition.
    LaunchedEffect(Unit) {
        setInteractionListener(BottomSheetBackHandler(bottomSheetHost))
        // With no device chosen, the state is reset to Loading, the id cleared and the chooser
        // flag raised before the fetch below starts.
        if(viewModel.selectedDevice == null) {
            viewModel.devicesState.value = APIResultWrapper.Loading()
            viewModel.selectedDeviceId.value = null
            viewModel.showDevicesSelectionFlag.value = true
        }
        // A list that loaded successfully earlier is kept. Returning to the page with Success
        // state issues no new request.
        if (viewModel.devicesState.value !is APIResultWrapper.Success) {
            viewModel.fetchDevicesList()
        }
    }

    bottomSheetHost.SheetClosure {
        Column(Modifier.fillMaxSize().background(pageBackgroundColor.value)) {
            // ChangeManagementToolbarContent returns a composable that takes a Modifier; it is
            // invoked at once with full width.
            ChangeManagementToolbarContent(toolbarUtil, viewModel, isConfigCgsReportSelected)(Modifier.fillMaxWidth())
            // FWAPage decides from devicesState whether to show loading, error or the content
            // lambda. Swipe-to-refresh is off, with DevicesListRefresher as the refresh action.
            FWAPage(
                viewModel.devicesState.value,
                onRefresh = DevicesListRefresher(viewModel),
                backgroundColor = pageBackgroundColor.value,
                swipe2RefreshEnabled = false,
                content = { ChangeManagementPageContent(viewModel, bottomSheetHost, isConfigCgsReportSelected, pageBackgroundColor, openDiffView)(it) }
            )
        }
    }
}

/**
 * Opens the device chooser over the page. Picking a device goes through DeviceSelectionHandler,
 * and the current choice is marked through IsDeviceSelectedPredicate.
 */
internal fun showDevicesSelectionBottomSheet(
    model: ChangeManagementViewModel,
    bottomSheetHost: BottomSheetHost
) {
    // Five or fewer devices give a half-height sheet: 5 devices → half sheet, 6 → full.
    bottomSheetHost.showBottomSheet(
        parentHasToolbar = true,
        showHalfSheetOnly = model.devicesList.size <= 5,
        dragDismissal = BottomSheetHost.DragDismissal.ENABLED
    ) { modifier ->
        SingleItemChooserBottomSheet(
            modifier = modifier,
            title = stringResource(R.string.choose_firewall_device),
            closeSheet = bottomSheetHost.hideBottomSheet,
            data = model.devicesList,
            searchFilterPredicate = DeviceSearchMatcher,
            onSelected = DeviceSelectionHandler(model),
            isItemSelectedPredicate = IsDeviceSelectedPredicate(model),
            itemTextPredicate = DeviceDisplayNameSelector
        )
    }
}

/**
 * Opens the date-time range picker. Unlike the device chooser, drag dismissal is disabled, so it
 * closes only through its own callbacks.
 */
internal fun showTimeRangeSelectionBottomSheet(bottomSheetHostManager: BottomSheetHost, model: ChangeManagementViewModel) {
    bottomSheetHostManager.showBottomSheet(
        false,
        false,
        false,
        BottomSheetHost.DragDismissal.DISABLED
    ) {
        // Read when the sheet content composes, so the picker opens on the filter's current start
        // and end dates.
        val timeFilter = model.timeFilterParamData.value
        DateTImeRangeBottomSheet(
            bottomSheetHostManager.hideBottomSheet,
            timeFilter.startDate,
            timeFilter.endDate,
            TimeRangeSelectionHandler(model)
        )
    }
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ConfigChangeReportSection(
    modifier: Modifier = Modifier,
    configChangeReportModel: ConfigChangeReportModel
) {
    // Shared by the LazyColumn below and the one-time helper check, which asks it whether the list
    // can scroll.
    val scrollState = rememberLazyListState()

    val showHelperDialogForReport = remember{
        mutableStateOf(false)
    }

    // The helper dialog is shown only once, and only when the report can be scrolled
    val helperDialogFlag = "CM-HDF"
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
        // The counts yield a maximum, used to scale each bar, and the axis labels. The number of
        // labels also sets the number of grid lines.
        val (max, labels) = ConfigChangesReportItemUtils.getLabelsForThePoints(
            configChangeReportModel.chartData.map { it.changeCount }
        )
        // One flag is shared by all bars. Bars composed while it is true grow from 0. After the
        // first one finishes it turns false, and bars composed later, for example by scrolling,
        // appear at full length.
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

                    // The 41dp left and 40dp right margins match the label row's padding, so each
                    // line sits under a label. Example at density 1, width 400px and 5 labels:
                    // available = 400 − 81 = 319 and step = 79.75, so lines fall at x = 41,
                    // 120.75, 200.5, 280.25 and 360.
                    val numberOfVerticalLines = labels.size
                    val xShift = 41.dp.toPx()
                    val availableWidth = (width - (xShift + 40.dp.toPx()).toInt())
                    val verticalLineOffset = availableWidth / (numberOfVerticalLines - 1)

                    (0 until numberOfVerticalLines).forEach {
                        val xStart = xShift + it * verticalLineOffset

                        drawLine(
                            color = FWAColors.ltSearchBoxBorderColor,
                            start = Offset(xStart, 0f),
                            end = Offset(xStart, height),
                        )
                    }
                    // Baseline from the first grid line to 20dp short of the right edge.
                    drawLine(
                        color = FWAColors.ltSearchBoxBorderColor,
                        start = Offset(xShift, height),
                        end = Offset(width - 20.dp.toPx(), height),
                    )
                },
            contentAlignment = Alignment.TopStart,
        ) {
            // Drawn over the drawBehind grid, this surface-coloured strip hides the top 20dp of
            // the grid lines.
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
                // Rows are sorted newest first before grouping. groupBy keeps first-seen order, so
                // the newest month comes first. Inside a month, rows are ordered by change count,
                // highest first, not by date.
                val chartData = configChangeReportModel.chartData.sortedByDescending { it.dateObj }.groupBy {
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
        // Labels are spread by their midpoints over the same 41dp/40dp inset as the grid lines.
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

/**
 * Timeline of config changes grouped by day under sticky date headers. The list state is supplied
 * by the caller and also drives the dashed line's phase.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun ConfigChangesSection(
    modifier: Modifier = Modifier,
    state: LazyListState,
    model: ConfigChangesModel,
    openDiffView: (beforeConfigId: String, afterConfigId: String) -> Unit,
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart,
    ) {
        // A blank 25dp-wide block in the timeline background colour, above the list, covers the
        // dashed line at the top.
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
        // Reads firstVisibleItemScrollOffset as the dash phase inside the draw block, so scrolling
        // shifts the 4dp-on/4dp-off dashes along with the content. The line sits at x = 15dp.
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
            // Newest changes come first. Because groupBy keeps encounter order, dates are listed
            // newest first, and each day's entries are again ordered by dateTime descending.
            val groupedByDate = model.configChanges.sortedByDescending { it.dateTime }.groupBy {
                it.date
            }
            groupedByDate.forEach { it ->
                val date = it.key
                val sortedGroupedByDate = it.value.sortedByDescending { it.dateTime }
                stickyHeader {
                    ConfigChangeDateHeader(date = date)
                }
                items(
                    count = sortedGroupedByDate.size
                ) { rowIndex ->
                    ConfigChangesItemContent(sortedGroupedByDate, openDiffView)(this, rowIndex)
                }
            }
        }
    }
}

/** Month heading of the chart ("MMM yyyy"), kept at the top while its rows scroll. */
@Composable
private fun ConfigChangeReportMonthHeader(month: String) {
    Text(
        modifier = Modifier
            .fillMaxWidth()
            .background(FWAColors.ltColorSurface)
            .padding(start = 15.dp, top = 10.dp, bottom = 10.dp),
        text = month,
        style = FWATypography.titleTextStyle,
        color = FWAColors.ltTextContentDark
    )
}

/** One day's bar; the bars grow from 0 to their count once, when the chart first shows. */
@Composable
private fun ConfigChangeReportItem(
    monthWiseData: List<ConfigChangeReportModel.ConfigChangeReportItemModel>,
    max: Int,
    animationPendingState: MutableState<Boolean>,
    rowIndex: Int
) {
    val item = monthWiseData[rowIndex]
    // Starts at 0 while the animation is pending, otherwise at the final count. Remembered without
    // a key, so it keeps its value for this item slot.
    val count = remember { Animatable(if (animationPendingState.value) 0f else item.changeCount.toFloat()) }
    LaunchedEffect(Unit) {
        if (animationPendingState.value) {
            // An 800ms tween after a 200ms delay. For a count of 12, the bar grows from 0 to 12
            // between 200ms and 1000ms, and then the shared flag is cleared.
            count.animateTo(item.changeCount.toFloat(), tween(800, 200))
            animationPendingState.value = false
        }
    }
    ConfigChangesReportItem(day = item.day, maxValue = max, countAnimate = count.value)
}

/** Date heading of the timeline, its first 25dp covering the dashed line. */
@Composable
private fun ConfigChangeDateHeader(date: String) {
    Text(
        modifier = Modifier
            .fillMaxWidth()
            .background(FWAColors.ltColorBackgroundSurface)
            .padding(start = 25.dp, top = 10.dp, bottom = 10.dp),
        text = date,
        fontSize = 15.sp,
        fontFamily = FWATypography.fontFamilyRobotoMedium,
        color = FWAColors.ltTextContentDark
    )
}
