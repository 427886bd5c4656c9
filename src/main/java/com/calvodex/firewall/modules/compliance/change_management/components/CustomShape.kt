/*
 * Builds a rounded-rectangle outline with a left-pointing arrow tab and previews it on two text
 * chips. getCustomShape reads screen density from the Context, and the returned GenericShape
 * computes its path again for each size it is given. CustomShapeComponent uses that same shape to
 * border, clip and tint each chip.
 */
package com.calvodex.firewall.modules.compliance.change_management.components

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.GenericShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Rounded rectangle with a left-pointing arrow at its vertical centre; offsets are in dp scaled by screen density.
fun getCustomShape(context: Context): GenericShape {

    // Traces one closed path clockwise from the arrow's upper edge, round the rectangle's corners
    // and back.
    return GenericShape { size: Size, _: LayoutDirection ->

        val width = size.width
        val height = size.height

        // Both factors hold the same density; the dp offsets below are multiplied by x
        // horizontally and by y vertically.
        val x = context.resources.displayMetrics.density
        val y = context.resources.displayMetrics.density

        // Half the arrow's height: 3.18 + 2.21 = 5.39dp, so the tip sits at (0, height/2) and the
        // arrow spans 10.78dp.
        val pentagonHeight = 5.39f
        // Also used as the 2.5dp corner radius.
        val arrowHeight = 2.5f

        moveTo(7.32f * x, (height / 2) + (-pentagonHeight * y))
        relativeLineTo(-5.99f * x, 3.18f * y)
        relativeCubicTo(-0.83f * x, 0.44f * y, -1.33f * x, 1.27f * y, -1.33f * x, 2.21f * y)
        relativeCubicTo(0f * x, 0.94f * y, 0.5f * x, 1.77f * y, 1.33f * x, 2.21f * y)
        relativeLineTo(5.99f * x, 3.18f * y)
        // The body's left edge is at 7.32dp, so the arrow sticks out by 7.32dp.
        lineTo(7.32f * x, -1 * arrowHeight * y + height)
        relativeCubicTo(0f * x, 1.38f * y, 1.12f * x, 2.5f * y, 2.5f * x, 2.5f * y)
        // The arrow stays clear of the corners only if height ≥ 2 × (5.39 + 2.5) = 15.78dp.
        lineTo(width - 2.5f * x, height)
        relativeCubicTo(1.38f * x, 0f * y, 2.5f * x, -1.12f * y, 2.5f * x, -2.5f * y)
        lineTo(width, arrowHeight * y)
        relativeCubicTo(0f * x, -1.38f * y, -1.12f * x, -2.5f * y, -2.5f * x, -2.5f * y)
        lineTo(7.32f * x + 2.5f * x, 0f * y)
        relativeCubicTo(-1.38f * x, 0f * y, -2.5f * x, 1.12f * y, -2.5f * x, 2.5f * y)
        lineTo(7.32f * x, (height / 2) + (-pentagonHeight * y))
        close()
    }
}

@Composable
private fun CustomShapeComponent(){
    Column {
        // The start padding of 17dp puts the text about 9.7dp inside the body's left edge.
        Column(
            modifier = Modifier
                .padding(10.dp)
                .border(BorderStroke(0.5f.dp, color = Color.Blue.copy(alpha = 0.7f)), shape = getCustomShape(LocalContext.current))
                .clip(getCustomShape(LocalContext.current))
                .background(color = Color.Blue.copy(alpha = 0.1f))
                .padding(start = 17.dp)
        ) {
               Text(text = "06:45 pm, by john", modifier = Modifier.padding(vertical = 6.dp).padding(end = 10.dp), fontSize = 15.sp)

        }
        Spacer(modifier = Modifier.height(10.dp))
        // Same as the first chip except that clip comes before border, so it shows the other
        // modifier order.
        Column(
            modifier = Modifier
                .padding(10.dp)
                .clip(getCustomShape(LocalContext.current))
                .border(BorderStroke(0.5f.dp, color = Color.Blue.copy(alpha = 0.7f)), shape = getCustomShape(LocalContext.current))
                .background(color = Color.Blue.copy(alpha = 0.1f))
                .padding(start = 17.dp)
        ) {
            Text(text = "06:45 pm, by john", modifier = Modifier.padding(vertical = 6.dp).padding(end = 10.dp), fontSize = 15.sp)

        }
    }
}
