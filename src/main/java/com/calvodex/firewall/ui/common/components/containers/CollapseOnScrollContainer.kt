/*
 * Slides a header up out of view as the user scrolls down and brings it back when the list returns
 * to its top. Each of the two containers keeps the measured header height and a header offset in
 * Compose state. A NestedScrollConnection sees each pre-scroll delta, adds it to that offset
 * clamped to [-height, 0], and tells an optional callback whether less than 60% of the header is
 * hidden. A LaunchedEffect keyed on canScrollBackward snaps the header fully back whenever the
 * content reaches its top. CollapseOnScrollContainer works with a plain ScrollState and pads its
 * Column by the visible part of the header. The LazyColumn variant reserves the full header height
 * as content padding and adds a go-to-top FAB.
 */
package com.calvodex.firewall.ui.common.components.containers

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.FlingBehavior
import androidx.compose.foundation.gestures.ScrollableDefaults
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.FloatingActionButton
import androidx.compose.material.FloatingActionButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropUp
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.calvodex.firewall.ui.theme.FWAColors
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * listScrollState must be the same ScrollState that scrollableContent attaches with
 * verticalScroll, because both the reset effect and onPreScroll read its canScrollBackward and
 * canScrollForward. scrollableContent receives a weight(1f) modifier so it takes the height left
 * under midContent.
 */
@Composable
fun CollapseOnScrollContainer(
    scrollableContent : @Composable (Modifier) -> Unit,
    modifier: Modifier = Modifier,
    collapsibleItem: (@Composable (Modifier) -> Unit)? = null,
    collapsibleCallBack: ((Boolean) -> Unit)? = null,
    midContent :@Composable (()->Unit)? =null,
    listScrollState: ScrollState
) {

    // Header height in pixels, written by onGloballyPositioned after each layout. Until the first
    // layout it is 0, so the clamp range is [0, 0] and the header cannot move.
    var collapsibleItemHeight by remember { mutableIntStateOf(0) }
    // Header offset in pixels. It runs from -collapsibleItemHeight (fully hidden) to 0 (fully
    // shown).
    var collapsibleItemOffset by remember { mutableFloatStateOf(0f) }

    // Runs again each time canScrollBackward flips. At the top of the content the header is
    // restored and the callback is told to show. onPreScroll only moves the offset while
    // canScrollForward is true, so it cannot be relied on to restore the header there.
    LaunchedEffect(
        key1 = listScrollState.canScrollBackward
    ) {
        if (listScrollState.canScrollBackward.not()) {
            collapsibleItemOffset = 0F
            collapsibleCallBack?.invoke(true)
        }
    }

    // Runs once. With no header, the 200 px height gives the offset a range to travel, so the
    // callback still flips with scrolling and can drive a header placed outside, as the previews
    // do. With 200 px, the callback turns false once the offset reaches -120 (200 × 0.6).
    LaunchedEffect(
        key1 = Unit
    ) {
        if (collapsibleItem == null) {
            collapsibleItemHeight = 200
        }
        collapsibleCallBack?.invoke(true)
    }

    // Remembered once. The handler reads the state delegates on every call, so it always works on
    // the current height and offset.
    val nestedScrollConnection = remember {
        object : NestedScrollConnection {

            override fun onPreScroll(
                available: Offset,
                source: NestedScrollSource
            ): Offset {
                // The offset changes only while the content can still scroll forward. Deltas
                // arriving when the content is at its end leave the header where it is.
                if (listScrollState.canScrollForward) {
                    // A negative y (finger moving up) pushes the header up, and a positive y pulls
                    // it down. Example: height 150, offset -100, delta -80 gives -180, which is
                    // clamped to -150 (fully hidden).
                    val delta = available.y
                    val newOffset = collapsibleItemOffset + delta
                    collapsibleItemOffset =
                        newOffset.coerceIn(
                            minimumValue = -collapsibleItemHeight.toFloat(),
                            maximumValue = 0F
                        )
                    // The callback receives true while the hidden part is below 60% of the height.
                    // With height 150 the threshold is 90: an offset of -80 sends true, and an
                    // offset of -100 sends false. It is called on every pre-scroll event, not only
                    // when the value changes.
                    collapsibleCallBack?.invoke(-collapsibleItemOffset < collapsibleItemHeight * hideOnScrollPercentage)
                }
                // Nothing is consumed, so the scrollable child still gets the full delta and the
                // content scrolls while the header slides.
                return Offset.Zero
            }

        }
    }

    Box(
        modifier = modifier
            .nestedScroll(nestedScrollConnection)
    ) {
        // The header is laid over the Column via zIndex. The offset lambda is clamped again so
        // that a value stored before the header shrank cannot push the header beyond its own
        // height.
        collapsibleItem?.invoke(
            Modifier
                .onGloballyPositioned { coordinates ->
                    collapsibleItemHeight = coordinates.size.height
                }
                .offset {
                    val offset = collapsibleItemOffset
                        .coerceIn(
                            minimumValue = -collapsibleItemHeight.toFloat(),
                            maximumValue = 0F
                        )
                        .roundToInt()
                    IntOffset(x = 0, y = offset)
                }
                .zIndex(1f)
        )
        Column(
            modifier = Modifier
                .padding(
                    when {
                        collapsibleItem != null -> {
                            // The top padding equals the visible part of the header (height +
                            // offset), converted from pixels with the current density. Example:
                            // height 150 px and offset -50 give 100 px, so the Column grows as the
                            // header slides away.
                            PaddingValues(
                                top = with(LocalDensity.current) { (collapsibleItemHeight.toFloat() + collapsibleItemOffset).toDp() }
                            )
                        }

                        else -> PaddingValues()
                    }
                )
                .fillMaxSize()
            , verticalArrangement = Arrangement.Top
            , horizontalAlignment = Alignment.Start
        ) {
            // midContent sits between the header and the scrollable content and takes no part in
            // the scroll.
            midContent?.invoke()
            scrollableContent.invoke(Modifier.weight(1F))
        }
    }
}

/**
 * The header slides over the list here, drawn with zIndex 2 and clipToBounds, rather than the list
 * being resized. fixedBottomPaddingForFAB defaults to 100 dp when the FAB is enabled, so the last
 * item can scroll clear of the button.
 */
@Composable
fun LazyColumnWithGoToTopFABAndCollapseOnScroll(
    modifier: Modifier = Modifier,
    collapsibleItem: (@Composable (Modifier) -> Unit)? = null,
    collapsibleCallBack: ((Boolean) -> Unit)? = null,
    enableGotoTopFAB: Boolean = true,
    removeFocusOnScroll: Boolean = false,
    state: LazyListState = rememberLazyListState(),
    contentPadding: PaddingValues = PaddingValues(0.dp),
    fixedBottomPaddingForFAB: Dp = if (enableGotoTopFAB) 100.dp else 0.dp,
    reverseLayout: Boolean = false,
    verticalArrangement: Arrangement.Vertical = if (!reverseLayout) Arrangement.Top else Arrangement.Bottom,
    horizontalAlignment: Alignment.Horizontal = Alignment.Start,
    flingBehavior: FlingBehavior = ScrollableDefaults.flingBehavior(),
    userScrollEnabled: Boolean = true,
    content: LazyListScope.() -> Unit
) {

    var collapsibleItemHeight by remember { mutableIntStateOf(0) }
    var collapsibleItemOffset by remember { mutableFloatStateOf(0f) }
    // The focus manager is read during composition because the scroll handler runs outside
    // composition and cannot read CompositionLocals.
    val localFocusManager = LocalFocusManager.current

    LaunchedEffect(
        key1 = Unit
    ) {
        if (collapsibleItem == null) {
            collapsibleItemHeight = 200
        }
        collapsibleCallBack?.invoke(true)
    }

    LaunchedEffect(
        key1 = state.canScrollBackward
    ) {
        if (state.canScrollBackward.not()) {
            collapsibleItemOffset = 0F
            collapsibleCallBack?.invoke(true)
        }
    }

    val nestedScrollConnection = remember {
        object : NestedScrollConnection {

            override fun onPreScroll(
                available: Offset,
                source: NestedScrollSource,
            ): Offset {
                // Focus is cleared on every pre-scroll event, including ones that do not move the
                // header.
                if (removeFocusOnScroll) {
                    localFocusManager.clearFocus()
                }
                if (state.canScrollForward) {
                    val delta = available.y
                    val newOffset = collapsibleItemOffset + delta
                    collapsibleItemOffset =
                        newOffset.coerceIn(
                            minimumValue = -collapsibleItemHeight.toFloat(),
                            maximumValue = 0F
                        )
                    collapsibleCallBack?.invoke(-collapsibleItemOffset < collapsibleItemHeight * hideOnScrollPercentage)
                }
                return Offset.Zero
            }

        }
    }

    // derivedStateOf recomposes only when the boolean flips, not on every change of index. The FAB
    // shows as soon as item 0 is no longer the first visible item.
    val fabVisible by remember {
        derivedStateOf { state.firstVisibleItemIndex != 0 }
    }
    val coroutineScope = rememberCoroutineScope()

    // This is a local function, so it can write the enclosing collapsibleItemOffset state.
    fun scrollToTop(
        scope: CoroutineScope,
        state: LazyListState,
    ) {
        scope.launch {
            // The child launch restores the header while animateScrollToItem(0) suspends until the
            // list reaches item 0. Reaching the top also triggers the canScrollBackward effect,
            // which resets the offset again and calls the callback.
            launch { collapsibleItemOffset = 0F }
            state.animateScrollToItem(0)
        }
    }

    Box(
        modifier = modifier
            .nestedScroll(nestedScrollConnection)
    ) {
        collapsibleItem?.invoke(
            Modifier
                .zIndex(2f)
                .clipToBounds()
                .onGloballyPositioned { coordinates ->
                    collapsibleItemHeight = coordinates.size.height
                }
                .offset {
                    val offset = collapsibleItemOffset
                        .coerceIn(
                            minimumValue = -collapsibleItemHeight.toFloat(),
                            maximumValue = 0F
                        )
                        .roundToInt()
                    IntOffset(x = 0, y = offset)
                }
        )
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = state,
            contentPadding = PaddingValues(
                start = contentPadding.calculateStartPadding(LayoutDirection.Rtl),
                top = when {
                    collapsibleItem != null -> {
                        // The top padding adds the full header height, not height + offset, so the
                        // padding stays constant while the header slides over the items. Example:
                        // a 150 px header at density 2.5 adds 60 dp to the caller's top padding.
                        with(LocalDensity.current) { collapsibleItemHeight.toDp() } + contentPadding.calculateTopPadding()
                    }

                    else -> contentPadding.calculateTopPadding()
                },
                end = contentPadding.calculateEndPadding(LayoutDirection.Rtl),
                bottom = fixedBottomPaddingForFAB + contentPadding.calculateBottomPadding(),
            ),
            reverseLayout = reverseLayout,
            verticalArrangement = verticalArrangement,
            horizontalAlignment = horizontalAlignment,
            flingBehavior = flingBehavior,
            userScrollEnabled = userScrollEnabled,
            content = content
        )
        // The FAB sits 20 dp inside the bottom-end corner and scales in and out as fabVisible
        // changes.
        if (enableGotoTopFAB) {
            AnimatedVisibility(
                visible = fabVisible,
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(
                        end = 20.dp,
                        bottom = 20.dp
                    ),
                enter = scaleIn(),
                exit = scaleOut()
            ) {
                FloatingActionButton(
                    onClick = {
                        scrollToTop(
                            scope = coroutineScope,
                            state = state
                        )
                    },
                    modifier = Modifier.size(40.dp),
                    backgroundColor = FWAColors.ltColorBlue,
                    contentColor = FWAColors.ltTextWhite,
                    elevation = FloatingActionButtonDefaults.elevation(
                        defaultElevation = 0.dp,
                        pressedElevation = 0.dp
                    )
                ) {
                    Icon(imageVector = Icons.Default.ArrowDropUp, contentDescription = "backToTop")
                }
            }
        }
    }
}

/**
 * The fraction of the header height that must be hidden before the callback reports false.
 */
private const val hideOnScrollPercentage = 0.6f

/**
 * No header and no callback, so only the FAB behaviour is exercised. The 200 px fallback height
 * moves an offset that nothing draws.
 */
@Composable
private fun LazyColumnWithGoToTopFABPreview() {
    LazyColumnWithGoToTopFABAndCollapseOnScroll(
        modifier = Modifier.fillMaxSize(),
    ) {
        items(count = 200) {
            Text(text = "Index : $it")
        }
    }
}

/**
 * A header inside the container slides over 200 rows, and the list's top padding is its measured
 * height.
 */
@Composable
private fun LazyColumnWithGoToTopFABAndCollapsibleHeaderPreview() {
    LazyColumnWithGoToTopFABAndCollapseOnScroll(
        modifier = Modifier.fillMaxSize(),
        collapsibleItem = { modifier ->
            Text(
                text = "Heading", modifier = modifier
                    .background(FWAColors.ltTextHintColor)
                    .fillMaxWidth()
                    .padding(vertical = 16.dp, horizontal = 8.dp)
            )
        }
    ) {
        items(count = 200) {
            Text(text = "Index : $it")
        }
    }
}

/**
 * The heading lives outside the container and is shown or hidden by the callback. Using the 200 px
 * fallback range, it disappears once the offset reaches -120 and comes back when the list returns
 * to its top.
 */
@Composable
private fun LazyColumnWithGoToTopFABAndHidingHeaderPreview() {
    var topSecVisibility by remember {
        mutableStateOf(true)
    }
    Column(
        modifier = Modifier.fillMaxSize()
        , verticalArrangement = Arrangement.Top
        , horizontalAlignment = Alignment.Start
    ) {
        AnimatedVisibility(visible = topSecVisibility) {
            Text(
                text = "Heading",
                modifier = Modifier
                    .background(FWAColors.ltTextHintColor)
                    .fillMaxWidth()
                    .padding(vertical = 16.dp, horizontal = 4.dp)
            )
        }
        LazyColumnWithGoToTopFABAndCollapseOnScroll(
            modifier = Modifier.weight(1F),
            collapsibleCallBack = {
                    show ->
                topSecVisibility = show
            }
        ) {
            items(count = 200) {
                Text(text = "Index : $it")
            }
        }
    }

}

/**
 * The header is placed inside the container, and the content is a Column listing rows 1 and 2
 * scrolled by the same ScrollState passed as listScrollState.
 */
@Composable
private fun CollapseOnScrollContainerPreview() {
    val state = rememberScrollState()
    CollapseOnScrollContainer(
        modifier = Modifier.fillMaxSize(),
        collapsibleItem = { modifier ->
            Text(
                text = "Heading", modifier = modifier
                    .background(FWAColors.ltTextHintColor)
                    .fillMaxWidth()
                    .padding(vertical = 16.dp, horizontal = 4.dp)
            )
        },
        listScrollState = state,
        scrollableContent = {
            modifier ->
            Column(
                modifier = modifier
                    .padding(horizontal = 16.dp)
                    .fillMaxSize()
                    .verticalScroll(state)
                , verticalArrangement = Arrangement.Top
                , horizontalAlignment = Alignment.Start
            ) {
                for (index in 1 until 3) {
                    Text(
                        text = "Index : $index",
                        modifier = Modifier.padding(4.dp)
                    )
                }
            }
        }
    )
}

/**
 * This is the ScrollState counterpart of the hiding-header preview. The callback toggles an
 * AnimatedVisibility heading above the container while 200 rows scroll.
 */
@Composable
private fun HideOnScrollContainerPreview() {
    val state = rememberScrollState()
    var topSecVisibility by remember {
        mutableStateOf(true)
    }
    Column(
        modifier = Modifier.fillMaxSize()
        , verticalArrangement = Arrangement.Top
        , horizontalAlignment = Alignment.Start
    ) {
        AnimatedVisibility(visible = topSecVisibility) {
            Text(
                text = "Heading",
                modifier = Modifier
                    .background(FWAColors.ltTextHintColor)
                    .fillMaxWidth()
                    .padding(vertical = 16.dp, horizontal = 4.dp)
            )
        }
        // No collapsibleItem is given, so the Column gets no top padding and the 200 px fallback
        // height sets the callback threshold.
        CollapseOnScrollContainer(
            modifier = Modifier.weight(1F),
            collapsibleCallBack = {
                    visibility ->
                topSecVisibility = visibility
            },
            listScrollState = state,
            scrollableContent = {
                Column(
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .fillMaxSize()
                        .verticalScroll(state)
                    , verticalArrangement = Arrangement.Top
                    , horizontalAlignment = Alignment.Start
                ) {
                    for (index in 1 until 201) {
                        Text(
                            text = "Index : $index",
                            modifier = Modifier.padding(4.dp)
                        )
                    }
                }
            }
        )
    }

}
