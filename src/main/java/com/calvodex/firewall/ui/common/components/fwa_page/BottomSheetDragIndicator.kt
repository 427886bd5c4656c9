/*
 * Draws the grab handle for the top of a bottom sheet as a solid bar with rounded corners. By
 * default it is 30 by 3 dp and grey, with a 2 dp corner radius.
 */
package com.calvodex.firewall.ui.common.components.fwa_page

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun BottomSheetDragIndicator(
    modifier: Modifier = Modifier,
    height: Dp = 3.dp,
    width: Dp = 30.dp,
    color: Color = Color(0xFF999999),
    borderRadius: Dp = 2.dp
) {
    // The caller's modifier is applied first, so any padding or alignment it carries sits outside
    // the fixed size and background.
    Box(
        modifier = modifier
            .size(width = width, height = height)
            .background(color = color, shape = RoundedCornerShape(borderRadius))
    )

}
