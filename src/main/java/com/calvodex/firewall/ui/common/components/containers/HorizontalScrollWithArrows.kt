/*
 * Overlays left and right arrow buttons on horizontally scrolling content so the user can page
 * through it by tapping. A launched effect reads the shared ScrollState and sets two remembered
 * visibility flags, which drive animated arrow icons. Each arrow's click starts a coroutine that
 * animates the same ScrollState by a fixed step.
 */
package com.calvodex.firewall.ui.common.components.containers

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.calvodex.firewall.R
import kotlinx.coroutines.launch

/**
 * The arrows react only to scrollState, which this function never attaches to anything, so the
 * content must apply the same state to its own horizontal scroll.
 */
@Composable
fun HorizontalScrollWithArrows(
    modifier: Modifier = Modifier,
    scrollState: ScrollState,
    arrowBackgroundColor: Color = MaterialTheme.colors.primary,
    arrowTintColor: Color = MaterialTheme.colors.onPrimary,
    content: @Composable (childModifier: Modifier) -> Unit
){
    // Both flags start false, so neither arrow shows until the effect below has run once.
    var leftArrowVisibility by remember { mutableStateOf(false) }
    var rightArrowVisibility by remember { mutableStateOf(false) }

    val coroutineScope = rememberCoroutineScope()

    val scrollThreshold = 42.dp
    // For example, at density 2 the threshold is 84 px, and at density 3 it is 126 px.
    val scrollThresholdPx = with(LocalDensity.current) { scrollThreshold.toPx() }

    // With maxValue 500 and an 84 px threshold, offset 50 hides the left arrow, and offset 450
    // hides the right one because 450 is not below 416.
    LaunchedEffect(scrollState.value, scrollState.maxValue, scrollThresholdPx){
        // The threshold is converted to pixels before being compared with the scroll offset.
        // The effect is keyed on the offset and maxValue, so a change in either recomputes visibility.
        leftArrowVisibility = scrollState.value > scrollThresholdPx
        // When the content fits (maxValue 0), 0 < -threshold is false, so the right arrow stays hidden.
        rightArrowVisibility = scrollState.value < scrollState.maxValue - scrollThresholdPx
    }

    // IntrinsicSize.Min sizes the Box to its children's minimum intrinsic height, so fillMaxHeight
    // on the arrows matches the content's height.
    Box(
        modifier = modifier.fillMaxWidth().height(IntrinsicSize.Min),
        contentAlignment = Alignment.Center	
    ) {
        // The content is drawn first, so the arrows that follow sit on top of it at the edges.
        content(Modifier.fillMaxWidth())

        AnimatedVisibility(
            visible = leftArrowVisibility,
            modifier = Modifier.fillMaxHeight().align(Alignment.CenterStart),
            enter = fadeIn() + slideInHorizontally(),
            exit = fadeOut() + slideOutHorizontally()
        ) {
            Icon(
                painter = painterResource(R.drawable.arrow_expand_more),
                contentDescription = null,
                modifier = Modifier.fillMaxHeight().clickable {
                    // The scroll runs in a remembered scope because animateScrollTo suspends and
                    // cannot be called from the click lambda.
                    coroutineScope.launch {
                        // Steps back 200 px, clamped at zero, so offset 150 ends at 0 instead of
                        // -50.
                        scrollState.animateScrollTo(
                            (scrollState.value - 200).coerceAtLeast(0),
                            tween(250, easing = FastOutSlowInEasing)
                        )
                    }
                }.background(arrowBackgroundColor).rotate(90f),
                tint = arrowTintColor
            )
        }

        AnimatedVisibility(
            visible = rightArrowVisibility,
            modifier = Modifier.fillMaxHeight().align(Alignment.CenterEnd),
            enter = fadeIn() + slideInHorizontally{ it },
            exit = fadeOut() + slideOutHorizontally{ it }
        ) {
            Icon(
                painter = painterResource(R.drawable.arrow_expand_more),
                contentDescription = null,
                modifier = Modifier.fillMaxHeight().clickable{
                    coroutineScope.launch {
                        // Steps forward 200 px, capped at maxValue, so offset 400 with maxValue
                        // 500 ends at 500.
                        scrollState.animateScrollTo(
                            (scrollState.value + 200).coerceAtMost(scrollState.maxValue),
                            tween(250,easing = FastOutSlowInEasing)
                        )
                    }
                }.background(arrowBackgroundColor).rotate(-90f),
                tint = arrowTintColor
            )
        }
    }
}
