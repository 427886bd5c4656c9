/*
 * Runs a click on a short tap and, when a press is held for 400 ms, shows a text tooltip in a
 * non-focusable Popup near the press point. The composed block keeps three pieces of state. The
 * element's window position is written by onGloballyPositioned, while the press offset and the
 * showTooltip flag are written by the tap-gesture handler. The Popup's position provider reads all
 * three each time it places the popup, combining them into window coordinates. A demo composable
 * applies the modifier to a text label.
 */
package com.calvodex.firewall.ui.common.utils.modifiers

import androidx.compose.foundation.Indication
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.indication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupPositionProvider
import androidx.compose.ui.window.PopupProperties
import com.calvodex.firewall.ui.common.utils.thenIf
import kotlin.math.roundToInt
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * A caller may pass its own interaction source to observe the press and release events; otherwise
 * one is remembered in the composition. onClick fires only for a press released before the tooltip
 * appears.
 */
fun Modifier.clickableWithToolTip(
    tooltipText: String? = null,
    interactionSource: MutableInteractionSource? = null,
    indication: Indication? = null,
    onClick: () -> Unit = {},
): Modifier = composed {
    var showTooltip by remember { mutableStateOf(false) }
    var tooltipPosition by remember { mutableStateOf(Offset(0f, 0f)) }
    var parentPosition by remember { mutableStateOf(IntOffset(0, 0)) }
    // Keeps onClick from firing twice within one press cycle; it is cleared only after the
    // trailing 400 ms delay.
    var clickTriggered = false

    val density = LocalDensity.current

    val _interactionSource = interactionSource ?: remember { MutableInteractionSource() }

    // With a null tooltipText no popup is drawn, yet showTooltip still turns true on a long press,
    // so holding the element still skips the click.
    if (showTooltip && tooltipText != null) {
        Popup(
            popupPositionProvider = object : PopupPositionProvider {
                override fun calculatePosition(
                    anchorBounds: IntRect,
                    windowSize: IntSize,
                    layoutDirection: LayoutDirection,
                    popupContentSize: IntSize
                ): IntOffset {
                    // Adjust the tooltip's position based on parent's minX and minY
                    val popupX =
                        (parentPosition.x + tooltipPosition.x + with(density) { 40.dp.toPx() }).roundToInt()

                    // The press point is local to the element, so adding parentPosition moves it
                    // into window pixels; subtracting 80 dp lifts the popup above the finger.
                    var popupY =
                        (parentPosition.y + tooltipPosition.y - with(density) { 80.dp.toPx() }).roundToInt()
                    // Move the tooltip down when too close to the top, or up when it would overflow the bottom
                    if (popupY < popupContentSize.height + 20) {
                        // Example: a 50 px tall popup with popupY of 30 gives 30 < 70, so popupY
                        // becomes 30 + 140 = 170, which is below the finger.
                        popupY += (popupContentSize.height * 2.8).roundToInt()
                    } else if (popupY + popupContentSize.height + 20 > windowSize.height) {
                        // With the same 50 px height near the bottom edge, the popup rises by 90
                        // px.
                        popupY -= (popupContentSize.height * 1.8).roundToInt()
                    }

                    return IntOffset(x = popupX, y = popupY)
                }
            },
            properties = PopupProperties(focusable = false),
        ) {
            Text(
                text = tooltipText,
                modifier = Modifier
                    .padding(3.dp)
                    .background(Color(0x99111111), RoundedCornerShape(4.dp))
                    .padding(8.dp),
                color = Color.White,
                fontSize = 14.sp
            )
        }
    }

    this@composed
        .onGloballyPositioned { layoutCoordinates ->
            val offset = layoutCoordinates.positionInWindow()
            // The conversion to Int truncates the fractions toward zero, so the stored position
            // can differ from the float value by less than a pixel.
            parentPosition = IntOffset(offset.x.toInt(), offset.y.toInt())
        }
        .thenIf(indication != null, Modifier.indication(_interactionSource, indication))
        .pointerInput(Unit) {
            // Provides the scope in which the delayed tooltip job is launched while the handler
            // waits for the release.
            coroutineScope {
                // Each press goes through the same steps in order: emit Press, wait for release,
                // possibly click, emit Release, then keep any tooltip visible for 400 ms before
                // hiding it.
                detectTapGestures(
                    onPress = { pressPoint ->
                        val press = PressInteraction.Press(pressPoint)
                        _interactionSource.emit(press)
                        val tapGestureJob = launch {
                            // Releasing before this delay ends cancels the job, so the tooltip
                            // never appears and the press counts as a click.
                            delay(400)
                            tooltipPosition = Offset(pressPoint.x, pressPoint.y)
                            // Once this is set, the release check below skips onClick, so a held
                            // press only shows the tooltip.
                            showTooltip = true
                        }
                        val released = tryAwaitRelease()
                        tapGestureJob.cancel()

                        // A press that is cancelled (dragged away or taken by a scroll) clicks nothing
                        if (released && !showTooltip) {
                            if (!clickTriggered) {
                                clickTriggered = true
                                onClick()
                            }
                        }

                        _interactionSource.emit(PressInteraction.Release(press))

                        delay(400)
                        showTooltip = false
                        clickTriggered = false
                    }
                )
            }
        }
}

/**
 * Shares a remembered interaction source but passes no indication and an empty click. A long press
 * that shows the tooltip is therefore the demo's only visible effect.
 */
@Composable
fun TooltipModifierDemo() {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        val source = remember { MutableInteractionSource() }
        Text(
            text = "Tap anywhere here...",
            modifier = Modifier
                .background(Color.LightGray)
                .clickableWithToolTip(
                    tooltipText = "This is a tooltip text box",
                    interactionSource = source,
                    onClick = {},
                )
                .padding(16.dp)
        )
    }
}
