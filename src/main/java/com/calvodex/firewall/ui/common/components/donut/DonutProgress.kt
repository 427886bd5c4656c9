/*
 * Draws a circular progress ring for a percentage from 0 to 100: a full track circle, with a
 * coloured arc over it that starts at the top. The arc's sweep comes from an Animatable that a
 * keyed effect drives toward the latest percentage. A saveable flag decides whether that animation
 * starts from an almost empty ring or at the current value. The preview shows the ring at 75
 * percent.
 */
package com.calvodex.firewall.ui.common.components.donut

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.inset
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.calvodex.firewall.ui.UiConstants
import com.calvodex.firewall.ui.theme.FWAColors

@Composable
fun DonutProgress(
    percentage: Float,
    getColor: (value: Float) -> Color,
    modifier: Modifier = Modifier,
    trackColor: Color = FWAColors.compliancePieTrackColor,
    strokeWidth: Dp = 10.dp,
    contentPadding: Dp = 0.dp,
    strokeCap: StrokeCap = StrokeCap.Butt
) {
    val density = LocalDensity.current

    val stroke = with(density) {
        Stroke(
            width = strokeWidth.toPx(),
            cap = strokeCap
        )
    }

    // Saved across configuration changes, so a restored screen skips the grow-in animation.
    var isAnimationPending by rememberSaveable { mutableStateOf(true) }

    // Without a key, the initial value is read only once. On first display it is 0.1, giving a
    // near-empty ring. After a restore it is the current percentage.
    val percentageAnimate = remember {
        Animatable(
            initialValue = if (isAnimationPending) 0.1f else percentage
        )
    }

    // Keyed on percentage, so this runs on entry into composition and again whenever
    // percentage changes, animating the arc to the new value.
    LaunchedEffect(percentage) {
        // Cleared before animating, so state saved mid-animation restores with the ring already at
        // its target.
        isAnimationPending = false
        percentageAnimate.animateTo(
            targetValue = percentage,
            animationSpec = UiConstants.stdTweenAnimation
        )
    }

    Canvas(modifier = modifier) {
        // The inset shrinks the drawing area on every side before the diameter is measured.
        val contentPaddingPx = contentPadding.toPx()
        inset(contentPaddingPx, contentPaddingPx) {
            // The stroke is centred on the path, so subtracting its width keeps it inside the
            // bounds. For example, a 46dp box with a 10dp stroke gives a 36dp diameter whose outer
            // edge reaches 46dp.
            val diameter = size.minDimension - stroke.width
            val radius = diameter / 2f

            val topLeft = Offset(
                x = center.x - radius,
                y = center.y - radius
            )

            val circleSize = Size(
                width = diameter,
                height = diameter
            )

            // Percentage (0..100) to degrees
            val sweepAngle = percentageAnimate.value * 3.6f

            //Track
            drawArc(
                color = trackColor,
                startAngle = 0f,
                sweepAngle = 360f,
                useCenter = false,
                topLeft = topLeft,
                size = circleSize,
                style = stroke
            )

            //Progress Arc

            if (percentage > 0.01f) {
                // Starting at -90 degrees makes progress run clockwise from twelve o'clock, so 75
                // percent sweeps 270 degrees. The colour and the guard use the target percentage,
                // not the animated value.
                drawArc(
                    color = getColor(percentage),
                    startAngle = -90f,
                    sweepAngle = sweepAngle,
                    useCenter = false,
                    topLeft = topLeft,
                    size = circleSize,
                    style = stroke
                )
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
private fun DonutProgressPreview() {
    val percentage = remember { mutableStateOf(75f) }
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally

    ) {
        // The value is clamped to 0..100 because 100 maps to a full 360-degree sweep. Here 75 is
        // not below 50, so the arc is red.
        DonutProgress(
            percentage = percentage.value.coerceIn(0f, 100f),
            getColor = { if (it < 50) Color.Green else Color.Red },
            modifier = Modifier.size(46.dp)
        )
    }
}
