/*
 * Paints a blurred copy of a shape behind a composable's content, sized to the content plus the
 * spread on every side.
 */
package com.calvodex.mes_utils.common.utils

import android.graphics.BlurMaskFilter
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.drawOutline
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp

/**
 * Draws a shadow of [shape] behind the content: grown by [spreadRadius], moved by [offset] and
 * blurred by [blurRadius].
 */
fun Modifier.boxShadow(
    color: Color,
    blurRadius: Dp,
    spreadRadius: Dp = 0.dp,
    offset: DpOffset = DpOffset.Zero,
    shape: Shape = RectangleShape
): Modifier = drawBehind {
    val spread = spreadRadius.toPx()
    // Spread is added on both sides: a 100×40 px box with 8 px spread gives a 116×56 px shadow.
    val shadowSize = Size(size.width + 2 * spread, size.height + 2 * spread)
    // A negative spread can shrink the size to zero or below, and then nothing is drawn.
    if (shadowSize.width <= 0f || shadowSize.height <= 0f) return@drawBehind
    val outline = shape.createOutline(shadowSize, layoutDirection, this)
    val paint = Paint().apply {
        this.color = color
        val blur = blurRadius.toPx()
        // A zero blur leaves the mask filter off, giving a sharp-edged shadow.
        if (blur > 0f) asFrameworkPaint().maskFilter = BlurMaskFilter(blur, BlurMaskFilter.Blur.NORMAL)
    }
    drawIntoCanvas { canvas ->
        canvas.save()
        // Moving back by spread centres the larger outline on the content before the offset
        // applies; save and restore keep this translation out of later drawing.
        canvas.translate(offset.x.toPx() - spread, offset.y.toPx() - spread)
        canvas.drawOutline(outline, paint)
        canvas.restore()
    }
}
