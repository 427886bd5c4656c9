/*
 * Draws an animated circular progress dial in Compose: a full track ring, a progress arc sweeping
 * clockwise from the top, the rounded percentage centred inside, and a shadowed round head at the
 * arc's end. An Animatable, driven by a LaunchedEffect keyed on percentage, holds the value on
 * screen. The Canvas reads it on every frame, so the arc sweep, text and head position move
 * together. Colours from getColor and the head's fade rule use the target percentage instead. A
 * preview shows the dial at 75 percent.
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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.PaintingStyle
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calvodex.firewall.R
import com.calvodex.firewall.ui.UiConstants
import com.calvodex.firewall.ui.theme.FWAColors
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin

@Preview
@Composable
private fun DonutDialPreview() {
    // Nothing changes this state, so the preview always shows 75, which getColor maps to red.
    val percentageState = remember { mutableStateOf(75f) }
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        DonutDial(
            percentage = percentageState.value.coerceIn(0f, 100f),
            getColor = { percentage ->
                when {
                    percentage < 50f -> Color.Green
                    else -> Color.Red
                }
            },
            modifier = Modifier.size(66.dp)
        )
    }
}

/**
 * percentage is read as 0 to 100; each percent is 3.6 degrees of sweep, and the preview clamps its
 * input to that range.
 */
@Composable
fun DonutDial(
    percentage: Float,
    getColor: (Float) -> Color,
    modifier: Modifier = Modifier,
    trackColor: Color = FWAColors.compliancePieTrackColor,
    headColor: Color = FWAColors.compliancePieHeadTrackColor,
    strokeWidth: Dp = 6.dp,
    headStrokeWidth: Dp = 2.dp,
    style: TextStyle = TextStyle(
        fontSize = 16.sp,
        fontWeight = FontWeight.Normal,
        fontStyle = FontStyle.Normal,
        fontFamily = FontFamily(
            Font(
                R.font.roboto_medium
            )
        )
    ),
    contentPadding: Dp = 0.dp,
) {
    // Start angle
    val startAngle = -90f

    // Stroke of pie
    val stroke = with(LocalDensity.current) {
        Stroke(
            width = strokeWidth.toPx(), cap = StrokeCap.Round
        )
    }

    // Stroke of pie head
    val headStroke = with(LocalDensity.current) {
        Stroke(
            width = headStrokeWidth.toPx(), cap = StrokeCap.Round
        )
    }

    // Animate percentage
    val animationState = rememberSaveable { mutableStateOf(true) }
    // On first composition the flag is true, so the dial animates up from 0.1. If the composition
    // is recreated, the saved flag is false and the Animatable starts at the current percentage,
    // so the animation does not replay.
    val animatedPercentage = remember {
        Animatable(
            initialValue = if (animationState.value) 0.1f else percentage
        )
    }
    // Keyed on percentage, so each new target is animated to.
    LaunchedEffect(key1 = percentage) {
        // Clearing the flag here, once an animation has started, is what makes a later restore
        // skip the intro animation.
        animationState.value = false
        animatedPercentage.animateTo(
            targetValue = percentage,
            animationSpec = UiConstants.stdTweenAnimation,
        )
    }

    //Text
    val textMeasurer = rememberTextMeasurer()

    // Head paint
    val paint = (Paint().apply {
        this.style = PaintingStyle.Stroke
        // The shadow paint is twice the head stroke wide, and its own colour is fully transparent,
        // so only the soft shadow layer shows around the head.
        this.strokeWidth = headStroke.width * 2
    }).also {
        val frameworkPaint = it.asFrameworkPaint()
        frameworkPaint.color = Color.Black.copy(0f).toArgb()
        frameworkPaint.setShadowLayer(10f, 0f, 0f, Color.Black.copy(0.16f).toArgb())
    }

    Canvas(
        modifier = modifier
    ) {
        val dialPadding = contentPadding.toPx()
        // Inset shrinks the drawing area on every side, and size and center below refer to the
        // padded area. The matching negative inset at the end must stay so later drawing is not
        // shifted.
        drawContext.transform.inset(dialPadding, dialPadding, dialPadding, dialPadding)
        // The stroke straddles its path, so the stroke width is subtracted to keep it inside the
        // bounds. For example, a 66px canvas with a 6px stroke gives diameter 60, radius 30 and
        // topLeft (3, 3).
        val diameter = size.minDimension - stroke.width
        val radius = diameter / 2f
        val m = Offset(x = (size / 2f).width - radius, y = (size / 2f).height - radius)
        val s = Size(width = diameter, height = diameter)
        // 3.6 degrees per percent, so 75 gives a 270 degree sweep.
        val sweep = animatedPercentage.value * 3.6f
        // Track arc
        drawArc(
            color = trackColor,
            startAngle = 0f,
            sweepAngle = 360f,
            useCenter = false,
            topLeft = m,
            size = s,
            style = stroke
        )

        // For a target of 0.99 or less only the grey track is drawn, even while the animation is
        // still running down.
        if (percentage > 0.99) {
            drawArc(
                color = getColor(percentage),
                startAngle = startAngle,
                sweepAngle = sweep,
                useCenter = false,
                topLeft = m,
                size = s,
                style = stroke
            )
        }

        // Uses the animated value, so the label counts up with the arc; for example, 74.6 shows as
        // 75%.
        val percentageText = "${animatedPercentage.value.roundToInt()}%"

        //Text
        val textLayoutResult = textMeasurer.measure(
            text = AnnotatedString(percentageText),
            style = style
        )
        drawText(
            textLayoutResult = textLayoutResult, topLeft = Offset(
                center.x - textLayoutResult.size.width / 2,
                center.y - textLayoutResult.size.height / 2
            )
        )

        // Head arc
        if (animatedPercentage.value in 0.5..99.1) {
            // Position of the head at the end of the progress arc
            val r = Math.toRadians(
                (360 - sweep - startAngle).toDouble()
            )
            // The angle is 450 minus the sweep, converted to standard math orientation. For a 270
            // degree sweep that is 180 degrees, which puts the head at the left edge. y is
            // subtracted because screen y grows downward.
            val x = center.x + (radius * cos(r))
            val y = center.y - (radius * sin(r))
            // With the defaults this is (6 + 2 × 2) / 2 = 5dp, which is used as the head's radius.
            val headDiameter =
                (strokeWidth.toPx() + headStrokeWidth.toPx() * 2) / 2
            var headColorNew = headColor
            val adjustedRadius = when {
                // Any target below 100 keeps the head at full size.
                percentage < 100 -> {
                    headDiameter
                }

                else -> {
                    // Fade and shrink the head as the dial closes
                    val threshold = 100 - (strokeWidth + headStrokeWidth).value
                    // With the default widths the threshold is 100 − 8 = 92. Above it, alpha falls
                    // as (100 − value) / 20, so at 96 the alpha is 0.2.
                    if (animatedPercentage.value > threshold) {
                        headColorNew = headColor.copy(
                            alpha = (100 - animatedPercentage.value) / 20
                        )
                    }
                    // Near completion the radius becomes the remaining percent in dp, capped at
                    // full size; at 98 it is 2dp. The head is not drawn at all above 99.1.
                    if (animatedPercentage.value < threshold) {
                        headDiameter
                    } else {
                        (100 - (animatedPercentage.value)).dp.toPx().coerceAtMost(headDiameter)
                    }
                }
            }
            // This is the top-left corner of the head's square bounding box, centred on the arc
            // end.
            val offset = Offset(
                x = (x - adjustedRadius).toFloat(), y = (y - adjustedRadius).toFloat()
            )
            // Draws the shadow ring through the underlying canvas first, so it sits beneath the
            // head.
            drawContext.canvas.drawArc(
                rect = Rect(offset, Size(adjustedRadius * 2f, adjustedRadius * 2f)), startAngle = 0f, sweepAngle = 360f, useCenter = false, paint = paint
            )
            // Draws the outer ring of the head in the possibly faded head colour.
            drawArc(
                color = headColorNew,
                startAngle = 0f,
                sweepAngle = 360f,
                useCenter = false,
                topLeft = offset,
                size = Size(
                    width = adjustedRadius * 2f, height = adjustedRadius * 2f
                ),
                style = headStroke
            )
            // The fill is inset by the head stroke width so the ring stays visible, and it is
            // clamped at 0 for tiny heads.
            drawCircle(color = getColor(percentage), radius = (adjustedRadius - headStroke.width).coerceAtLeast(0f), center = Offset(x.toFloat(), y.toFloat()))
        }
        // Undoes the earlier inset.
        drawContext.transform.inset(-dialPadding, -dialPadding, -dialPadding, -dialPadding)
    }
}
