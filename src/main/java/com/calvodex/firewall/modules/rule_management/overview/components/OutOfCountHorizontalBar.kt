/*
 * Shows a header with an animated "count / total" label and a progress line beneath it.
 * OutOfCountHorizontalBar animates one value up to count and reads it on every frame both for the
 * label and, as a percentage of total, for HorizontalLineIndicator. The indicator paints a faint
 * full-width track, then a line that fades in toward the progress point, with a glowing dot at its
 * tip. A saveable flag decides whether a fresh Animatable starts at zero or at count. The preview
 * stacks several counts against the same total in light and dark modes.
 */
package com.calvodex.firewall.modules.rule_management.overview.components

import android.content.res.Configuration
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.calvodex.firewall.R

@Composable
private fun HorizontalLineIndicator(
    percentage: Float,
    modifier: Modifier = Modifier,
    backgroundIndicatorColor: Color = Color.LightGray.copy(0.3f),
    color: Color = Color.Blue
) {
    // The 8dp minimum height gives the canvas a non-zero height even when the caller's modifier
    // sets none, so center.y lands mid-height.
    val canvasModifier = modifier.defaultMinSize(minHeight = 8.dp)
    Canvas(modifier = canvasModifier) {
        val strokeWidth = 3.dp.toPx()
        val indicatorDiameter = 4.dp.toPx()
        val indicatorRadius = indicatorDiameter / 2
        // Maps a 0 to 100 percentage to pixels; for example, 50 on a 300px-wide canvas gives
        // 150px.
        val progressEndX = (percentage / 100) * size.width
        val lineCap = StrokeCap.Round

        drawLine(
            color = backgroundIndicatorColor,
            start = Offset(0f, center.y),
            end = Offset(size.width, center.y),
            strokeWidth = strokeWidth,
            cap = lineCap
        )

        // At 0.5 percent or less only the track is drawn, so a count of 0 shows neither the
        // coloured line nor the dot.
        if(percentage > 0.5f) {
            // The gradient runs from transparent at the left edge to full colour at the progress
            // end, so the line brightens toward its tip.
            drawLine(
                brush = Brush.linearGradient(
                    colors = listOf(color.copy(0f), color),
                    start = Offset(0f, center.y),
                    end = Offset(x = progressEndX, center.y)
                ),
                start = Offset(0f, center.y),
                end = Offset(x = progressEndX, center.y),
                strokeWidth = strokeWidth,
                cap = lineCap
            )

            // The dot is drawn through the framework paint because the glow comes from
            // setShadowLayer. The rect's x offset reduces to progressEndX minus the radius, since
            // center.x minus half the width is 0, which centres the 4dp circle on the line's end.
            val indicatorArgb = color.toArgb()
            // Glowing dot at the end of the progress line
            drawContext.canvas.drawArc(
                rect = Rect(
                    offset = Offset(
                        (center.x - size.width / 2) - indicatorRadius + progressEndX,
                        center.y - indicatorRadius
                    ),
                    size = Size(indicatorDiameter, indicatorDiameter)
                ),
                startAngle = 0f,
                sweepAngle = 360f,
                useCenter = false,
                paint = Paint().apply {
                    asFrameworkPaint().apply {
                        isAntiAlias = true
                        this.color = indicatorArgb
                        setShadowLayer(indicatorDiameter, 0f, 0f, indicatorArgb)
                    }
                }
            )
        }
    }
}

@Composable
fun OutOfCountHorizontalBar(
    header: String,
    count: Int,
    total: Int
) {
    // Only this flag is saved, not the Animatable. After the first effect runs it is false, so a
    // restored composable starts at count instead of replaying from zero.
    var isAnimationPending by rememberSaveable { mutableStateOf<Boolean>(true) }
    val animatable = remember {
        Animatable(if(isAnimationPending) 0f else count.toFloat())
    }
    // Keyed on count, so a new count cancels any running animation and moves from the current
    // value to the new one over 800ms after a 200ms delay.
    LaunchedEffect(count) {
        isAnimationPending = false
        animatable.animateTo(
            targetValue = count.toFloat(),
            animationSpec = tween(
                durationMillis = 800,
                delayMillis = 200,
                easing = FastOutSlowInEasing
            )
        )
    }
    Column() {
        Row (
            modifier = Modifier.padding(bottom = 4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(text = header, modifier = Modifier.weight(1f))
            // The animated value is truncated to Int, so the label ticks up in whole steps while
            // the line moves smoothly.
            Text("${ animatable.value.toInt() } / $total")
            Icon(
                painter = painterResource(id = R.drawable.ic_up_arrow),
                contentDescription = null,
                modifier = Modifier.rotate(90f)
            )
        }
        // Converts the animated value to a percentage of total; for example, 13 of 26 gives 50.
        HorizontalLineIndicator(
            percentage = 100 * (animatable.value / total),
            modifier = Modifier.fillMaxWidth()
        )
    }
}

/**
 * The two annotations render the same sample in a normal and a night UI mode.
 */
@Preview(
    name = "isLightTheme",
    uiMode = Configuration.UI_MODE_TYPE_NORMAL
)
@Preview(
    name = "isDarkTheme",
    uiMode = Configuration.UI_MODE_NIGHT_YES
)
@Composable
private fun OutOfCountHorizontalBarPreview() {
    Column(
        modifier = Modifier
            .background(MaterialTheme.colors.background)
            .fillMaxSize()
            .padding(10.dp),
        verticalArrangement = Arrangement.spacedBy(20.dp)
    ) {
        // Counts of 0, 2, 10, 20 and 26 of 26 cover an empty bar, a short bar, middle fills and a
        // full bar.
        OutOfCountHorizontalBar("Allowed Rules", 0, 26)
        OutOfCountHorizontalBar("Allowed Rules", 2, 26)
        OutOfCountHorizontalBar("Allowed Rules", 10, 26)
        OutOfCountHorizontalBar("Allowed Rules", 20, 26)
        OutOfCountHorizontalBar("Allowed Rules", 26, 26)
    }
}
