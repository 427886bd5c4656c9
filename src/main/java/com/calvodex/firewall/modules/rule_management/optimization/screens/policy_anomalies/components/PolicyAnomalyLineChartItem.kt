/*
 * Draws a horizontal progress bar: a rounded track with a bordered, rounded fill covered in
 * slanted, see-through stripes. PolicyAnomalyLineChartItem turns value and total into a fraction
 * and splits the row's width between the striped fill and an empty spacer by weight. PatternLoader
 * gives the fill its border, rounded clip and background color, then lays the stripes from Pattern
 * on top. The previews show the stripes and the filled capsule on their own.
 */
package com.calvodex.firewall.modules.rule_management.optimization.screens.policy_anomalies.components

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt

@Composable
fun PolicyAnomalyLineChartItem(
    modifier: Modifier,
    progressBorderSize: Dp = 1.dp,
    progressBorderColor: Color,
    progressBackgroundColor: Color,
    trackBackgroundColor: Color,
    total: Int,
    value: Float
) {
    // A total of 0 gives an empty bar instead of dividing by zero. For example, value 3 with total
    // 12 gives 0.25.
    val progress = if (total == 0) 0F else value / total

    Row(
        modifier = modifier
            .background(color = trackBackgroundColor, shape = CircleShape),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Compose rejects a weight of zero, so both weights get a tiny extra amount. This keeps
        // the fill valid at progress 0 and the spacer valid at progress 1. At 0.25 the fill takes
        // about a quarter of the row and the spacer the rest.
        PatternLoader(
            modifier = Modifier
                .weight(progress + 0.000001F)
                .animateContentSize(),
            borderSize = progressBorderSize,
            borderColor = progressBorderColor,
            backgroundColor = progressBackgroundColor
        )
        Spacer(modifier = Modifier.weight(1 - progress + 0.000001F))
    }
}

@Composable
private fun PatternLoader(
    modifier: Modifier,
    borderSize: Dp = 1.dp,
    borderColor: Color,
    backgroundColor: Color
){
    // The border is drawn before the clip and the background, so the capsule outline frames the
    // fill color and the stripes.
    Box(
        modifier = modifier
            .border(width = borderSize, color = borderColor, shape = CircleShape)
            .clip(shape = CircleShape)
            .background(color = backgroundColor)
    ) {
        // The stripes are white at 20% alpha, so they tint the background color instead of hiding
        // it.
        Pattern(
            modifier = modifier.fillMaxSize(),
            stripeColor = Color.White
                .copy(alpha = 0.2F)
        )
    }
}

@Composable
private fun Pattern(
    modifier: Modifier,
    stripeColor: Color,
    clockwiseAngleRotation: Float = 30F,
    step: Dp = 15.dp,
    stripeWidth: Dp = 1.dp
) {
    Canvas(
        modifier = modifier.clip(shape = RectangleShape)
    ){
        // The stripe count is the width divided by step, rounded. For example, 150 px with a 15 px
        // step gives 10 stripes spaced exactly 15 px apart.
        val count = (size.width / step.toPx()).roundToInt()

        val stripeSpacing = size.width / count
        val stripeWidthPx = stripeWidth.toPx()
        // Each stripe is twice the canvas height. It is centred vertically, starting half a height
        // above the top, so it still crosses the full height after being tilted.
        val stripeSize = Size(width = stripeWidthPx, height = size.height * 2F)

        for(i in -6..(count + 6)){  //need to add and subtract to fill the drawing area entirely
            // Stripe i starts at i times the spacing, moved left by a fixed 25 px. So stripe 0
            // starts at x = -25.
            val rect = Rect(
                offset = Offset(x = (i * stripeSpacing) - 25, y = (size.height - stripeSize.height) / 2),
                size = stripeSize
            )

            // Each stripe turns 30 degrees clockwise around its own centre, so all stripes stay
            // parallel. The rectangle clip on the Canvas cuts off anything outside the area.
            rotate(degrees = clockwiseAngleRotation, pivot = rect.center) {
                drawRect(color = stripeColor, topLeft = rect.topLeft, size = rect.size)
            }
        }
    }
}

@Preview
@Composable
private fun PatternPreview() {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center){
        Box(modifier = Modifier
            .size(100.dp)
            .border(width = 1.dp, color = Color.Blue)
            .background(color = Color.Blue.copy(alpha = 0.1F))) {
            // Shows the stripes alone in a 100 dp tinted box.
            Pattern(modifier = Modifier.fillMaxSize(), stripeColor = Color.Blue.copy(alpha = 0.2F))
        }
    }
}

@Preview
@Composable
private fun PatternLoaderPreview() {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(10.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Shows a full-width, 30 dp tall fill with the default 1 dp border.
        PatternLoader(
            modifier = Modifier
                .fillMaxWidth()
                .height(30.dp),
            borderColor = Color(0xff19A7E0),
            backgroundColor = Color(0xff45C2F4)
        )
    }
}

@Preview
@Composable
private fun PolicyAnomalyLineChartItemPreview() {
    LazyColumn(modifier = Modifier) {
        items(100){
        }
    }
}
