/*
 * A horizontally scrollable tab row with optional left and right arrow buttons drawn over its
 * ends. ScrollableTabLayoutWithArrowIndicators builds one Tab per title and passes them to
 * ScrollableTabLayout, which puts a SubcomposeLayout inside a Surface. The measure policy places
 * the tabs, records a TabPosition for each one, draws the divider and the indicator from those
 * positions, and then hands the positions to ScrollableTabData. ScrollableTabData animates the
 * shared ScrollState so the newly selected tab is centred. That same ScrollState decides when each
 * arrow is visible and is what the arrow clicks move.
 */
package com.calvodex.firewall.ui.common.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Tab
import androidx.compose.material.TabRowDefaults
import androidx.compose.material.Text
import androidx.compose.material.contentColorFor
import androidx.compose.material.primarySurface
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowLeft
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.ui.layout.SubcomposeMeasureScope
import androidx.compose.ui.platform.debugInspectorInfo
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import androidx.compose.ui.tooling.preview.Preview
import com.calvodex.firewall.ui.theme.FWATheme
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Used as the minimum width for every tab, so a tab whose content is narrower is widened to 60dp.
 */
internal val ScrollableTabRowMinimumTabWidth = 60.dp

/**
 * Where a tab was placed in the row: its left edge and width.
 */
@Immutable
class TabPosition(val left: Dp, val width: Dp) {
    /**
     * Derived rather than stored; for example, left 8dp and width 90dp give right 98dp.
     */
    val right: Dp get() = left + width

    /**
     * Equality compares only left and width, because right is computed from them.
     */
    override fun equals(other: Any?): Boolean =
        other is TabPosition && left == other.left && width == other.width

    /**
     * Uses the same two fields as equals, so equal positions always have equal hashes.
     */
    override fun hashCode(): Int = 31 * left.hashCode() + width.hashCode()

    override fun toString(): String = "TabPosition(left=$left, right=$right, width=$width)"
}

/**
 * Scrolls the row so that a newly selected tab comes to the centre of the visible part.
 */
private class ScrollableTabData(
    private val scrollState: ScrollState,
    private val coroutineScope: CoroutineScope
) {
    /**
     * Holds the index that was last centred. It starts as null, so the first layout pass always
     * goes through.
     */
    private var selectedTab: Int? = null

    /**
     * Called at the end of every placement pass, after the tab positions for that pass are
     * complete.
     */
    fun onLaidOut(density: Density, edgeOffset: Int, tabPositions: List<TabPosition>, selectedTab: Int) {
        // Later layout passes with an unchanged selection return here, so a scroll the user made
        // by hand is not undone until the selection changes.
        if (this.selectedTab == selectedTab) return
        this.selectedTab = selectedTab
        // An index out of range is still recorded before this return, so no scroll happens and
        // nothing is retried until the index changes.
        val position = tabPositions.getOrNull(selectedTab) ?: return
        val offset = with(density) {
            // The list is not empty here because getOrNull found an element. The right edge of the
            // last tab plus the trailing padding equals the full layout width.
            val totalWidth = tabPositions.last().right.roundToPx() + edgeOffset
            val visibleWidth = totalWidth - scrollState.maxValue
            // For example, totalWidth 1000px and maxValue 600 give visibleWidth 400. A tab at left
            // 500 with width 100 then gives 500 - (200 - 50) = 350.
            val centred = position.left.roundToPx() - (visibleWidth / 2 - position.width.roundToPx() / 2)
            // The upper bound totalWidth - visibleWidth equals scrollState.maxValue, so the target
            // always stays inside the scrollable range.
            centred.coerceIn(0, (totalWidth - visibleWidth).coerceAtLeast(0))
        }
        if (scrollState.value != offset) {
            // animateScrollTo suspends, so it runs in the remembered scope instead of inside the
            // layout pass.
            coroutineScope.launch {
                scrollState.animateScrollTo(offset, animationSpec = ScrollableTabRowScrollSpec)
            }
        }
    }
}

/**
 * Each subcompose call in one measure pass needs its own key, so each content lambda gets its own
 * slot.
 */
private enum class TabSlots { Tabs, Divider, Indicator }

/**
 * Measures the tabs side by side (each at least [ScrollableTabRowMinimumTabWidth] wide) after
 * [edgePadding], lays the divider along the bottom and the indicator over the whole row.
 */
private fun scrollableTabRowMeasurePolicy(
    subcomposeMeasureScope: SubcomposeMeasureScope,
    constraints: Constraints,
    edgePadding: Dp,
    tabs: @Composable () -> Unit,
    divider: @Composable () -> Unit,
    scrollableTabData: ScrollableTabData,
    selectedTabIndex: Int,
    indicator: @Composable (tabPositions: List<TabPosition>) -> Unit
): MeasureResult = with(subcomposeMeasureScope) {
    val padding = edgePadding.roundToPx()
    // Only the minimum width is raised. Inside horizontalScroll the maximum width is unbounded, so
    // each tab otherwise takes its natural width.
    val tabConstraints = constraints.copy(minWidth = ScrollableTabRowMinimumTabWidth.roundToPx())
    val tabPlaceables = subcompose(TabSlots.Tabs, tabs).map { it.measure(tabConstraints) }

    // For example, 20px of padding and tabs 150, 200 and 120px wide give 20*2 + 470 = 510px.
    val layoutWidth = padding * 2 + tabPlaceables.sumOf { it.width }
    // The row is as tall as its tallest tab, or 0 when there are no tabs.
    val layoutHeight = tabPlaceables.maxOfOrNull { it.height } ?: 0

    layout(layoutWidth, layoutHeight) {
        // Positions are filled in during placement, so the divider and indicator are subcomposed
        // in this block, after the tabs have been placed.
        val tabPositions = mutableListOf<TabPosition>()
        var left = padding
        tabPlaceables.forEach {
            it.placeRelative(left, 0)
            tabPositions.add(TabPosition(left = left.toDp(), width = it.width.toDp()))
            left += it.width
        }

        // The divider is forced to the full row width. minHeight 0 lets it keep its own thickness,
        // and it is aligned to the bottom edge.
        subcompose(TabSlots.Divider, divider).forEach {
            val placeable = it.measure(
                constraints.copy(minHeight = 0, minWidth = layoutWidth, maxWidth = layoutWidth)
            )
            placeable.placeRelative(0, layoutHeight - placeable.height)
        }

        // The indicator gets the whole row area at a fixed size; where it actually appears is left
        // to its own modifiers, such as customTabIndicatorOffset.
        subcompose(TabSlots.Indicator) { indicator(tabPositions) }.forEach {
            it.measure(Constraints.fixed(layoutWidth, layoutHeight)).placeRelative(0, 0)
        }

        // Called last, so the scroll calculation sees every tab position from this pass.
        scrollableTabData.onLaidOut(
            density = this@with,
            edgeOffset = padding,
            tabPositions = tabPositions,
            selectedTab = selectedTabIndex
        )
    }
}

/**
 * Scrollable tabs layout. This layout allows users to scroll through
 * tabs if they do not all fit on screen.
 */
@Composable
private fun ScrollableTabLayout(
    selectedTabIndex: Int,
    modifier: Modifier = Modifier,
    backgroundColor: Color = MaterialTheme.colors.primarySurface,
    contentColor: Color = contentColorFor(backgroundColor),
    edgePadding: Dp = TabRowDefaults.ScrollableTabRowPadding,
    scrollState: ScrollState = rememberScrollState(),
    indicator:
        @Composable
        (tabPositions: List<TabPosition>) -> Unit =
        @Composable { tabPositions ->
            TabRowDefaults.Indicator(modifier = Modifier.customTabIndicatorOffset(tabPositions[selectedTabIndex]))
        },
    divider: @Composable () -> Unit = @Composable {
        // The default divider for this layout is 2dp thick and uses the Material default color.
        TabRowDefaults.Divider(
            thickness = 2.dp
        )
    },
    tabs: @Composable () -> Unit
) {
    // The Surface supplies the background and the content color that the tabs inherit.
    Surface(
        modifier = modifier,
        color = backgroundColor,
        contentColor = contentColor,
    ) {
        val coroutineScope = rememberCoroutineScope()
        // Keyed on the scroll state and the scope, so the last centred index survives
        // recomposition. If either key changes, a new instance starts from null and centres the
        // tab again.
        val scrollableTabData = remember(scrollState, coroutineScope) {
            ScrollableTabData(
                scrollState = scrollState,
                coroutineScope = coroutineScope
            )
        }
        // wrapContentSize(CenterStart) lets a short row sit at the start instead of stretching.
        // horizontalScroll lets a long row exceed the screen, and clipToBounds hides whatever lies
        // outside the visible part.
        SubcomposeLayout(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentSize(Alignment.CenterStart)
                .horizontalScroll(scrollState)
                .selectableGroup()
                .clipToBounds()
        ) { constraints ->
            scrollableTabRowMeasurePolicy(
                subcomposeMeasureScope = this,
                constraints = constraints,
                edgePadding = edgePadding,
                tabs = tabs,
                divider = divider,
                scrollableTabData = scrollableTabData,
                selectedTabIndex = selectedTabIndex,
                indicator = indicator
            )
        }
    }
}

// modified copy of [TabRowDefaults.tabIndicatorOffset]
@Stable
fun Modifier.customTabIndicatorOffset(
    currentTabPosition: TabPosition
): Modifier =
    composed(
        inspectorInfo = debugInspectorInfo {
            // These values only show up in inspection tooling; layout does not depend on them.
            name = "tabIndicatorOffset"
            value = currentTabPosition
        }
    ) {
        // Width and offset animate separately with the same 250ms tween, so the indicator slides
        // and resizes together when the selection moves.
        val currentTabWidth by animateDpAsState(
            targetValue = currentTabPosition.width,
            animationSpec = tween(
                durationMillis = ScrollableTabRowScrollDuration,
                easing = FastOutSlowInEasing
            )
        )
        val indicatorOffset by animateDpAsState(
            targetValue = currentTabPosition.left,
            animationSpec = tween(
                durationMillis = ScrollableTabRowScrollDuration,
                easing = FastOutSlowInEasing
            )
        )
        // The modifier fills the row, anchors to its bottom-left corner, then moves right by the
        // animated left edge and takes the animated tab width.
        fillMaxWidth()
            .wrapContentSize(Alignment.BottomStart)
            .offset(x = indicatorOffset)
            .width(currentTabWidth)
    }

/**
 * Wraps ScrollableTabLayout and overlays arrow icons at each end. Selection is controlled by the
 * caller: tapping a tab only calls onTabChanged, and nothing changes until the caller passes a new
 * currentSelectedTab.
 */
@Composable
fun ScrollableTabLayoutWithArrowIndicators(
    currentSelectedTab: Int,
    titles: List<String>,
    onTabChanged: (Int) -> Unit,
    modifier: Modifier = Modifier,
    scrollState: ScrollState = rememberScrollState(),
    backgroundColor: Color = MaterialTheme.colors.primary,
    selectedContentColor: Color = MaterialTheme.colors.primary,
    unselectedContentColor: Color = MaterialTheme.colors.onPrimary,
    edgePadding: Dp = 8.dp,
    divider: @Composable () -> Unit = @Composable {
        TabRowDefaults.Divider(
            thickness = 2.dp,
            color = Color.Transparent
        )
    },
    indicator:
        @Composable
        (tabPositions: List<TabPosition>) -> Unit =
        @Composable { tabPositions ->
            Box(
                modifier = Modifier
                    .customTabIndicatorOffset(tabPositions[currentSelectedTab])
                    .padding(4.dp, 7.dp)
                    .fillMaxSize()
                    .background(
                        color = Color.White,
                        RoundedCornerShape(17.dp)
                    )
                    .zIndex(1f)
            )
        },
    /**
     * Min height of [Tab]s in the row
     */
    tabsMinHeight: Dp = 56.dp,
    arrowBackgroundColor: Color = MaterialTheme.colors.primary,
    arrowColor: Color = MaterialTheme.colors.onPrimary,
    arrowMinHeight: Dp = 46.dp,
    arrowIconSize: Dp = 24.dp
) {

    // Arrow indicators, based on scroll state
    var leftArrowVisible by remember { mutableStateOf(false) }
    // Both flags are recomputed only by the effect below, never set from anywhere else.
    var rightArrowVisible by remember { mutableStateOf(false) }

    val coroutineScope = rememberCoroutineScope()

    // It is compared by its raw number against the scroll offset, which ScrollState measures in
    // pixels.
    val scrollThreshold = 42.dp // Start showing the arrows after this threshold

    // The effect restarts whenever the scroll offset, the selection or the scrollable range
    // changes.
    LaunchedEffect(scrollState.value, currentSelectedTab, scrollState.maxValue) {
        // For example, with maxValue 600 the left arrow shows once the offset passes 42, and the
        // right arrow shows while the offset is below 558.
        leftArrowVisible = scrollState.value > scrollThreshold.value
        rightArrowVisible = scrollState.value < scrollState.maxValue - scrollThreshold.value
    }

    /**
     * To show arrow tab indicators
     */
    Box(
        modifier = modifier
            .background(backgroundColor)
            .fillMaxWidth()
    ) {
        // Scrollable Tab Layout to display the tabs and indicators
        ScrollableTabLayout(
            selectedTabIndex = currentSelectedTab,
            modifier = Modifier
                .defaultMinSize(minHeight = tabsMinHeight)
                .fillMaxWidth(),
            backgroundColor = backgroundColor,
            contentColor = selectedContentColor,
            edgePadding = edgePadding,
            scrollState = scrollState,
            indicator = indicator,
            divider = divider
        ) {
            // The list position of each title is the index reported to onTabChanged and compared
            // with currentSelectedTab.
            titles.forEachIndexed { index, title ->
                Tab(
                    selected = (currentSelectedTab == index),
                    onClick = { onTabChanged(index) },
                    modifier = Modifier
                        // keep tabs drawn above the indicator
                        .zIndex(2f),
                    text = { Text(text = title) },
                    selectedContentColor = selectedContentColor,
                    unselectedContentColor = unselectedContentColor
                )
            }
        }

        // left arrow
        AnimatedVisibility(
            visible = leftArrowVisible,
            modifier = Modifier.align(alignment = Alignment.CenterStart),
            enter = fadeIn() + slideInHorizontally(),
            exit = fadeOut() + slideOutHorizontally(),
        ) {
            // A click scrolls back by 100 pixels; ScrollState keeps the result between 0 and
            // maxValue.
            Icon(
                imageVector = Icons.Default.KeyboardArrowLeft,
                contentDescription = null,
                modifier = Modifier
                    .defaultMinSize(minHeight = arrowMinHeight)
                    .width(arrowIconSize)
                    .clickable { coroutineScope.launch { scrollState.animateScrollTo(scrollState.value - 100) } }
                    .background(arrowBackgroundColor),
                tint = arrowColor
            )
        }

        // right arrow
        AnimatedVisibility(
            visible = rightArrowVisible,
            modifier = Modifier.align(alignment = Alignment.CenterEnd),
            enter = fadeIn() + slideInHorizontally(initialOffsetX = { it }),
            exit = fadeOut() + slideOutHorizontally(targetOffsetX = { it }),
        ) {
            // A click scrolls forward by 100 pixels, limited by maxValue.
            Icon(
                imageVector = Icons.Default.KeyboardArrowRight,
                contentDescription = null,
                modifier = Modifier
                    .defaultMinSize(minHeight = arrowMinHeight)
                    .width(arrowIconSize)
                    .clickable { coroutineScope.launch { scrollState.animateScrollTo(scrollState.value + 100) } }
                    .background(arrowBackgroundColor),
                tint = arrowColor
            )
        }
    }
}

/**
 * Used by ScrollableTabData for centring; it shares the indicator's duration and easing, so the
 * scroll and the indicator move in step.
 */
internal val ScrollableTabRowScrollSpec: AnimationSpec<Float> = tween(
    durationMillis = ScrollableTabRowScrollDuration,
    easing = FastOutSlowInEasing
)
/**
 * A const val is a compile-time constant that gets inlined, so using it above its declaration is
 * fine during initialization.
 */
private const val ScrollableTabRowScrollDuration: Int = 250

/**
 * Basic preview for [ScrollableTabLayoutWithArrowIndicators]
 */
@Preview(showBackground = true)
@Composable
private fun ScrollableTabLayoutWithScrollbarsPreview() {
    // Holds the selected index for the preview; writing it in onTabChanged is what moves the
    // selection.
    var currentIndex by remember { mutableIntStateOf(0) }
    // A list of sample titles used to show the row scrolling.
    val titles = listOf("NIST", "ISO", "NERC-CIP", "SOX", "GDPR", "BASEL-II", "GLBA", "PCI DSS")

    // The theme provides the MaterialTheme colors that the composable's default parameters read.
    FWATheme {
        ScrollableTabLayoutWithArrowIndicators(
            currentSelectedTab = currentIndex,
            titles = titles,
            onTabChanged = { index -> currentIndex = index }
        )
    }
}
