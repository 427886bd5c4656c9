/*
 * Renders a comparison of two configuration versions loaded by DiffViewViewModel, showing a
 * progress indicator, an error section with retry, or the diff according to diffState. On success
 * the left and right rows are paired by position and filtered by the view model's appliedFilter.
 * Landscape then shows one list of combined rows, while portrait shows two stacked lists whose
 * scroll positions are copied between each other. Applying a filter, reaching the diff limit,
 * rotating and opening the version chooser each record an analytics event. Floating buttons jump
 * back to the top and toggle orientation, and after the first successful load the rotate button's
 * colours pulse once.
 */
package com.calvodex.firewall.modules.compliance.change_management.diff_view.components

import android.content.res.Configuration
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.FloatingActionButton
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.calvodex.firewall.R
import com.calvodex.firewall.api.APIResultWrapper
import com.calvodex.firewall.modules.compliance.change_management.diff_view.DiffViewViewModel
import com.calvodex.firewall.modules.compliance.change_management.diff_view.model.ChangesDiffModel
import com.calvodex.firewall.modules.compliance.change_management.diff_view.model.lines
import com.calvodex.firewall.modules.compliance.change_management.diff_view.model.isFilterChanged
import com.calvodex.firewall.ui.common.components.containers.LazyColumnWithGoToTopFABAndCollapseOnScroll
import com.calvodex.firewall.ui.common.components.fwa_page.FWAErrorSection
import com.calvodex.firewall.ui.common.components.fwa_page.FWAToolbarSection
import com.calvodex.firewall.ui.common.components.fwa_page.ProgressIndicator
import com.calvodex.firewall.ui.common.utils.thenIf
import com.calvodex.firewall.ui.theme.FWAColors
import com.calvodex.firewall.ui.theme.FWATypography
import com.zoho.apptics.analytics.AppticsEvents
import com.zoho.apptics.analytics.ZAEvents
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject
import kotlin.time.Duration.Companion.seconds

@Composable
fun ConfigDiffView(
    modifier: Modifier,
    changeOrientationToLandscape: (Boolean) -> Unit,
    diffViewViewModel: DiffViewViewModel,
    deviceName: String?,
    navController: NavHostController,
    onBackPressed: () -> Unit,
) {
    // Read from the current configuration, so this recomposes when the device rotates. It picks
    // the layout branch, which orientation the rotate button requests, and whether opening the
    // version chooser first asks for portrait.
    val isLandscape =
        LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE

    // Saved across recreation, so once the highlight has started, a recreated screen finds a value
    // other than YET2START and the effect below jumps straight to ENDED instead of replaying it.
    val animationState = rememberSaveable { mutableStateOf(AnimationState.YET2START) }
    // Rotate button background: ltTextWhite in YET2START and ENDED, black while ANIMATING, with
    // each change fading linearly over 1000 ms.
    val colorBg = animateColorAsState(
        targetValue =
        if (animationState.value == AnimationState.YET2START || animationState.value == AnimationState.ENDED)
            FWAColors.ltTextWhite
        else Color.Black, animationSpec = tween(1000, 0, LinearEasing)
    )
    // Content colour runs the other way, ltTextContentDim at rest and ltTextWhite while ANIMATING,
    // so the icon contrasts with the black background during the pulse.
    val colorContent = animateColorAsState(
        targetValue =
        if (animationState.value == AnimationState.YET2START || animationState.value == AnimationState.ENDED)
            FWAColors.ltTextContentDim
        else FWAColors.ltTextWhite, animationSpec = tween(1000, 0, LinearEasing)
    )
    // Kept as a State holder as well as a delegated var, because ShowFiltersAction is handed the
    // holder itself rather than its current value, and the same holder backs isFilterShown here.
    val isFilterShownState = remember {
        mutableStateOf(false)
    }
    var isFilterShown by isFilterShownState
    // Diff-limit message from the latest successful load. A non-null value shows the alert below,
    // and dismissing the alert sets it back to null.
    var errorAlertMessage by remember {
        mutableStateOf<String?>(null)
    }
    if (isFilterShown) {
        // The counts are taken from the loaded Success data. The dialog is opened from the filter
        // icon, which Toolbar only draws when diffState is Success.
        ChangesFilterDialog(
            onDismiss = { isFilterShown = false },
            onApply = {
                val analyticsData = JSONObject()
                if (it != null) {
                    // For a diff-only filter, the payload records each change-type flag and the
                    // lines value as strings.
                    with(analyticsData) {
                        put("content", "diff_only")
                        put("added", it.added.toString())
                        put("modified", it.modified.toString())
                        put("deleted", it.deleted.toString())
                        put("lines", it.lines.toString())
                    }
                } else {
                    // A null filter means every line is shown, so only the content kind is
                    // recorded.
                    analyticsData.put("content", "all_lines")
                }
                AppticsEvents.addEvent(ZAEvents.DIFF_VIEW.FILTER_APPLIED, analyticsData)
                val oldFilters = diffViewViewModel.appliedFilter
                diffViewViewModel.appliedFilter = it
                if ((oldFilters != null && it == null) || (oldFilters == null && it != null) || (oldFilters?.linesIndex != it?.linesIndex)) {
                    // Refetches only when the filter switches between null and non-null or its
                    // linesIndex differs. Toggling only added, modified or deleted with the same
                    // linesIndex keeps the loaded diff and affects only the pair filtering below.
                    // For example, going from null to any filter refetches.
                    diffViewViewModel.fetchDiff()
                }

            },
            countModel = (diffViewViewModel.diffState.value as APIResultWrapper.Success<ChangesDiffModel>).data.diffCount,
            currentAppliedFilter = diffViewViewModel.appliedFilter
        )
    }
    // Shared by every header section in both layouts. It requests portrait first when in
    // landscape, then navigates to the version chooser route.
    val onOrientationClicked: () -> Unit = {
        if (isLandscape) {
            changeOrientationToLandscape(false)
        }
        navController.navigate("config_choose_view")
        AppticsEvents.addEvent(ZAEvents.DIFF_VIEW.COMPARE_CONFIG_CLICKED)
    }
    // Shown only while the diff is loaded, so a pending message is hidden during a reload or an
    // error without being cleared.
    if (errorAlertMessage != null && diffViewViewModel.diffState.value is APIResultWrapper.Success) {
        DiffLimitExceedsAlertDialog(
            diffTitle = "Diff Limit Exceeds",
            diffMessage = errorAlertMessage!!,
            onDismiss = { errorAlertMessage = null }
        )
    }

    // Stacks the page column under the two floating buttons, which are aligned to the bottom
    // corners of this box.
    Box(modifier = modifier.fillMaxSize()) {
        // Passed as one mutable holder to every row item in both layouts, so all rows share a
        // single value that survives recreation.
        val countClicked = rememberSaveable {
            mutableIntStateOf(0)
        }
        // Set by the landscape list's collapse callback while scrolling, and forced back to true
        // by the go-to-top button so the toolbar reappears at the top.
        var isToolbarVisible by remember {
            mutableStateOf(true)
        }
        // Drives the landscape list and the portrait left pane. The loading reset, the go-to-top
        // button and the pane sync all scroll this one state.
        val primaryState = rememberLazyListState()

        // derivedStateOf recomposes the box only when the answer flips, that is when the first
        // visible index moves to or away from zero, not on every scroll frame.
        val isGoToTopFABVisible by remember {
            derivedStateOf {
                primaryState.firstVisibleItemIndex != 0
            }
        }
        Column(modifier = Modifier.fillMaxSize()) {
            AnimatedVisibility(
                visible = isToolbarVisible,
                enter = expandVertically(),
                exit = shrinkVertically()
            ) {
                // The filter icon only appears once a diff has loaded, and its filled variant
                // shows when the applied filter counts as changed.
                Toolbar(
                    modifier = Modifier,
                    deviceName = deviceName,
                    onBackPressed = onBackPressed,
                    hasFilter = diffViewViewModel.diffState.value is APIResultWrapper.Success,
                    isFilterChanged = diffViewViewModel.appliedFilter.isFilterChanged(),
                    onFilterClicked = ShowFiltersAction(isFilterShownState),
                )
            }
            // Read once into a local val, so the branches below smart-cast one stable value.
            val state = diffViewViewModel.diffState.value
            when (state) {
                is APIResultWrapper.Loading -> {

                    // Keyed on Unit, so it runs each time the Loading branch enters composition.
                    // This returns the shared list state to the top before the refetched rows
                    // arrive.
                    LaunchedEffect(Unit) {
                        primaryState.scrollToItem(0)
                    }
                    ProgressIndicator(
                        Modifier
                            .fillMaxSize()
                    )

                }

                is APIResultWrapper.Error -> {
                    // Retry calls the same fetchDiff that a filter change triggers.
                    FWAErrorSection(
                        state, Modifier
                            .fillMaxSize()
                    ) { diffViewViewModel.fetchDiff() }
                }

                is APIResultWrapper.Success -> {

                    // Runs each time the Success branch enters composition. Each new load
                    // therefore replaces the alert message, and clears it when the new data
                    // carries none.
                    LaunchedEffect(Unit) {
                        errorAlertMessage = state.data.diffLimitExceedsMessage
                        if (errorAlertMessage != null) {
                            AppticsEvents.addEvent(ZAEvents.DIFF_VIEW.DIFF_LIMIT_EXCEEDED)
                        }
                    }
                    // From YET2START it waits 1 s, stays ANIMATING for 1.5 s (enough for the 1 s
                    // fade to black), then sets ENDED and fades back. Any other saved state snaps
                    // to ENDED, so reloads and recreation do not replay it.
                    LaunchedEffect(Unit) {
                        if (animationState.value != AnimationState.YET2START) {
                            animationState.value = AnimationState.ENDED
                            return@LaunchedEffect
                        }
                        delay(1.seconds)
                        animationState.value = AnimationState.ANIMATING
                        delay(1.5.seconds)
                        animationState.value = AnimationState.ENDED
                    }
                    // Finds the entry whose version matches the loaded left version in
                    // versionsMapping for that config type. The loaded data must name a type and
                    // version present in the mapping for both sides.
                    val lSelectedConfVer =
                        diffViewViewModel.versionsMapping[state.data.leftConfigType]!!.find { i -> i.version == state.data.leftVersion }!!
                    val rSelectedConfVer =
                        diffViewViewModel.versionsMapping[state.data.rightConfigType]!!.find { i -> i.version == state.data.rightVersion }!!
                    // zip pairs the two lists by position and stops at the shorter one, so row i
                    // on the left always faces row i on the right.
                    val leftDiff = state.data.leftDiff
                    val rightDiff = state.data.rightDiff
                    // Keep a line pair when any of the applied filter's change types matches either side
                    val listItemPairs = leftDiff.zip(rightDiff).filter { (left, right) ->
                        val appliedFilter = diffViewViewModel.appliedFilter
                        // A null filter keeps every pair. Pairs unchanged on both sides are kept
                        // only when lines is nonzero.
                        appliedFilter == null
                                || (appliedFilter.added && (left.rowType == ChangesDiffModel.ChangesDiffLineType.ADDED_LINE || right.rowType == ChangesDiffModel.ChangesDiffLineType.ADDED_LINE))
                                || (appliedFilter.modified && (left.rowType == ChangesDiffModel.ChangesDiffLineType.MODIFIED_LINE || right.rowType == ChangesDiffModel.ChangesDiffLineType.MODIFIED_LINE))
                                || (appliedFilter.deleted && (left.rowType == ChangesDiffModel.ChangesDiffLineType.DELETED_LINE || right.rowType == ChangesDiffModel.ChangesDiffLineType.DELETED_LINE))
                                || (appliedFilter.lines != 0 && left.rowType == ChangesDiffModel.ChangesDiffLineType.NORMAL_LINE && right.rowType == ChangesDiffModel.ChangesDiffLineType.NORMAL_LINE)
                    }
                    // Split back into two lists of equal length, so one index addresses the same
                    // pair on both sides.
                    val leftPaneItemList = listItemPairs.map {
                        it.first
                    }
                    val rightPaneItemList = listItemPairs.map {
                        it.second
                    }
                    // Width needed to show the largest line number, measured with "9" repeated for each digit
                    val maxCountTextWidth = with(LocalDensity.current) {
                        val textMeasurer = rememberTextMeasurer()
                        // Digit count of the largest left rowCount, or 1 when no rows survive
                        // filtering. For example, a largest rowCount of 1234 gives "9999",
                        // measured at 15 sp.
                        val maxCountLength =
                            leftPaneItemList.maxOfOrNull { it.rowCount }?.toString()?.length ?: 1
                        // The measured pixel width is converted to dp at the current density. That
                        // gives one line-number gutter width for every row and both panes.
                        textMeasurer.measure(
                            "9".repeat(maxCountLength),
                            FWATypography.titleTextStyle.copy(fontSize = 15.sp)
                        ).size.width.toDp()
                    }

                    // Landscape puts both headers in one row above a single list of combined rows.
                    // Portrait stacks each header above its own list.
                    if (isLandscape) {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .background(MaterialTheme.colors.primary),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // weight(1f) on both header sections splits the row evenly on either
                            // side of the fixed 24 dp compare icon.
                            DiffViewTopSection(
                                Modifier
                                    .weight(1f)
                                    .padding(top = 7.dp, bottom = 9.dp)
                                    .padding(horizontal = 15.dp),
                                lSelectedConfVer,
                                state.data.leftConfigType,
                                onOrientationClicked
                            )
                            Icon(
                                painter = painterResource(id = R.drawable.ic_compare),
                                contentDescription = null,
                                modifier = Modifier.size(24.dp),
                                tint = Color.White,
                            )
                            DiffViewTopSection(
                                Modifier
                                    .weight(1f)
                                    .padding(top = 7.dp, bottom = 9.dp)
                                    .padding(horizontal = 15.dp),
                                rSelectedConfVer,
                                state.data.rightConfigType,
                                onOrientationClicked
                            )
                        }
                        // An empty filtered result takes the remaining height with a placeholder
                        // instead of an empty list.
                        if (leftPaneItemList.isEmpty()) {
                            NoComparisonView(
                                modifier = Modifier
                                    .weight(1f)
                            )
                        } else {
                            // collapsibleCallBack hides or shows the toolbar as the list scrolls.
                            // The list's own go-to-top button is disabled because GoToTopFAB below
                            // already watches this same primaryState.
                            LazyColumnWithGoToTopFABAndCollapseOnScroll(
                                modifier = Modifier
                                    .weight(1f)
                                    .fillMaxWidth(),
                                collapsibleCallBack = { isToolbarVisible = it },
                                enableGotoTopFAB = false,
                                state = primaryState,
                            ) {
                                // Each item receives the index and both lists, so one row draws
                                // the left and right line of the same pair.
                                items(leftPaneItemList.size) { index ->
                                    LandscapeDiffRowItem(index, leftPaneItemList, rightPaneItemList, countClicked, maxCountTextWidth)
                                }
                                // One extra item after the last row, with the gutter width.
                                item {
                                    Spacer(modifier = Modifier.width(maxCountTextWidth))
                                }
                            }
                        }
                    } else {
                        // Right-pane list state, kept in step with primaryState by the effect
                        // below.
                        val secondaryState = rememberLazyListState()
                        // Remembered for the portrait branch and handed to both pane item
                        // composables, so both panes work with the same map.
                        val itemHeightListTop = remember {
                            mutableMapOf<Int, Int>()
                        }
                        // Keep both panes scrolled to the same position
                        LaunchedEffect(
                            primaryState.firstVisibleItemScrollOffset,
                            secondaryState.firstVisibleItemScrollOffset
                        ) {
                            // Whichever pane is not being scrolled follows the other. If the right
                            // pane is idle it copies the left pane's index and offset; otherwise,
                            // if the left pane is idle, it copies the right. The effect is keyed
                            // on both offsets, so it runs again as either list moves.
                            if (!secondaryState.isScrollInProgress) {
                                secondaryState.scrollToItem(
                                    primaryState.firstVisibleItemIndex,
                                    primaryState.firstVisibleItemScrollOffset
                                )
                            } else if (!primaryState.isScrollInProgress) {
                                primaryState.scrollToItem(
                                    secondaryState.firstVisibleItemIndex,
                                    secondaryState.firstVisibleItemScrollOffset
                                )
                            }
                        }
                        Column(modifier = Modifier.fillMaxSize()) {
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .background(MaterialTheme.colors.primary),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                DiffViewTopSection(
                                    Modifier
                                        .fillMaxWidth()
                                        .padding(horizontal = 15.dp, vertical = 8.dp),
                                    lSelectedConfVer,
                                    state.data.leftConfigType,
                                    onOrientationClicked
                                )
                            }
                            if (leftPaneItemList.isEmpty()) {
                                NoComparisonView(
                                    modifier = Modifier
                                        .weight(1f)
                                )
                            } else {
                                // The 70 dp bottom padding leaves room below the last row that
                                // exceeds a 40 dp button plus its 15 dp padding.
                                LazyColumn(
                                    modifier = Modifier
                                        .weight(1f),
                                    state = primaryState,
                                    contentPadding = PaddingValues(bottom = 70.dp),
                                    content = {
                                        items(leftPaneItemList.size) { index ->
                                            LeftDiffListItem(index, leftPaneItemList, countClicked, maxCountTextWidth, itemHeightListTop)
                                        }
                                    },
                                )
                            }
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .background(MaterialTheme.colors.primary),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                DiffViewTopSection(
                                    Modifier
                                        .fillMaxWidth()
                                        .padding(horizontal = 15.dp, vertical = 8.dp),
                                    rSelectedConfVer,
                                    state.data.rightConfigType,
                                    onOrientationClicked
                                )
                            }
                            if (rightPaneItemList.isEmpty()) {
                                NoComparisonView(
                                    modifier = Modifier
                                        .weight(1f)
                                )
                            } else {
                                // Uses the same 70 dp padding as the left pane, so both lists have
                                // matching scroll ranges and a copied index and offset land on the
                                // same pair.
                                LazyColumn(
                                    modifier = Modifier
                                        .weight(1f),
                                    state = secondaryState,
                                    contentPadding = PaddingValues(bottom = 70.dp),
                                    content = {
                                        items(rightPaneItemList.size) { index ->
                                            RightDiffListItem(index, rightPaneItemList, countClicked, maxCountTextWidth, itemHeightListTop)
                                        }
                                    },
                                )
                            }
                        }
                    }
                }

                else -> {}
            }

        }
        // Appears once the list is scrolled past its first item, in either layout, because both
        // use primaryState.
        if (isGoToTopFABVisible) {
            GoToTopFAB(
                Modifier
                    .padding(15.dp)
                    .align(Alignment.BottomEnd)
            ) {
                // The toolbar is shown again before scrolling, since the collapse callback might
                // have hidden it.
                isToolbarVisible = true
                primaryState.scrollToItem(0, 0)
            }
        }
        // Shown whenever a diff has loaded. It also stays in landscape during loading or errors,
        // so the user can always return to portrait.
        if (diffViewViewModel.diffState.value is APIResultWrapper.Success || isLandscape) {
            RotateDeviceFAB(
                Modifier
                    .padding(15.dp)
                    .align(Alignment.BottomStart),
                isLandscape,
                colorBg.value,
                colorContent.value,
                {
                    // isLandscape still holds the orientation from before the click, so the
                    // requested orientation and the logged event both name the new orientation.
                    changeOrientationToLandscape(!isLandscape)
                    AppticsEvents.addEvent(
                        if (isLandscape) ZAEvents.DIFF_VIEW.ORIENTATION_PORTRAIT
                        else ZAEvents.DIFF_VIEW.ORIENTATION_LANDSCAPE
                    )
                })
        }
    }
}

/**
 * Draws a 40 dp floating button with an upward arrow. Its suspend handler runs in a coroutine
 * scope tied to this composable, so a scroll call such as scrollToItem can be awaited there and is
 * cancelled if the button leaves composition.
 */
@Composable
private fun GoToTopFAB(modifier: Modifier, onClick: suspend () -> Unit) {
    val coroutineScope = rememberCoroutineScope()
    FloatingActionButton(
        onClick = {
            coroutineScope.launch {
                onClick()
            }
        }, modifier = modifier.size(40.dp),
        backgroundColor = FWAColors.ltTextWhite,
        contentColor = FWAColors.ltTextContentDim
    ) {
        ConfigDiffViewSingletons.arrowUpwardIcon()
    }
}

/**
 * Floating 40 dp button whose colours come from the caller, so the pulse animation can drive them.
 * Its icon is turned 90 degrees in landscape.
 */
@Composable
private fun RotateDeviceFAB(
    modifier: Modifier,
    isLandscape: Boolean,
    backgroundColor: Color,
    contentColor: Color,
    onClick: () -> Unit
) {
    FloatingActionButton(
        onClick = onClick, modifier = modifier.size(40.dp),
        backgroundColor = backgroundColor,
        contentColor = contentColor
    ) {
        Icon(
            painter = painterResource(id = R.drawable.ic_rotate_device),
            contentDescription = null,
            modifier = Modifier.thenIf(isLandscape, Modifier.rotate(90f))
        )
    }
}

/**
 * Centred placeholder text that fills the width, and whatever height the caller's modifier grants,
 * when filtering leaves no rows.
 */
@Composable
private fun NoComparisonView(modifier: Modifier) {
    Row(
        modifier = modifier
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(text = "No Comparisons available")
    }
}

/**
 * Page toolbar titled with the device name, or a fixed fallback title when the name is null. The
 * filter icon and its trailing spacer are added to the actions slot only when hasFilter is true.
 */
@Composable
private fun Toolbar(
    modifier: Modifier = Modifier,
    deviceName: String?,
    onBackPressed: () -> Unit,
    hasFilter: Boolean,
    isFilterChanged: Boolean,
    onFilterClicked: () -> Unit
) {
    FWAToolbarSection(
        modifier.fillMaxWidth(),
        deviceName ?: "Config Diff View",
        {
            if (hasFilter) {
                Image(
                    painter = painterResource(id = if (isFilterChanged) R.drawable.filter_applied else R.drawable.filter),
                    contentDescription = null,
                    modifier = Modifier
                        .clickable(
                            interactionSource = remember {
                                // Remembered, so the click's ripple keeps one interaction source
                                // across recompositions. The unbounded ripple spreads beyond the
                                // 24 dp icon.
                                MutableInteractionSource()
                            },
                            indication = ripple(bounded = false),
                            onClick = onFilterClicked
                        )
                        .size(24.dp)
                )
                // The 15 dp gap is inside the hasFilter branch, so the action area collapses fully
                // when there is no filter icon.
                Spacer(modifier = Modifier.width(15.dp))
            }
        },
        onBackPressed,
        false
    )
}
