/*
 * Draws a list divider whose default thickness is a fixed pixel amount converted to dp, so it
 * keeps the same pixel width on any screen density.
 */
package com.calvodex.firewall.ui.common.components

import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.calvodex.firewall.ui.theme.FWAColors

@Composable
fun getDividerThickness(thickness: Float = 1.5f): Dp {
    // For example, 1.5 px at density 3.0 gives 0.5 dp, which renders back as 1.5 px.
    val density = LocalDensity.current

    // Convert the pixel value to dp for the current screen density
    return (thickness / density.density).dp
}


@Composable
fun ListItemDivider(
    modifier: Modifier = Modifier,
    thickness: Dp = getDividerThickness(),
    color: Color = FWAColors.ltItemDividerAndBorderColor
){

    Divider(
        modifier = modifier,
        color = color,
        thickness = thickness
    )

}
