/*
 * Lays out axis labels so each child's centre lands on an evenly spaced point across the full row
 * width, the first at the left edge and the last at the right. Children keep their own size, the
 * row takes the tallest child's height, and no children give height 0.
 */
package com.calvodex.firewall.modules.compliance.change_management.components

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.calvodex.firewall.ui.theme.FWAColors
import com.calvodex.firewall.ui.theme.FWATypography

/**
 * Emits five fixed number labels, each with 10dp top padding.
 */
private val fifthPart: @Composable () -> Unit = { listOf(1, 20, 30, 40, 60).forEach { Text(text = it.toString(),modifier = Modifier.padding(start = 0.dp,top = 10.dp,end = 0.dp,bottom = 0.dp),
    color = FWAColors.ltTextContentLight,
    fontFamily = FWATypography.fontFamilyRobotoRegular,
    textAlign = TextAlign.Center,
    style = FWATypography.subtitleTextStyle)}}

/**
 * Places the children so that the midpoint of child i sits at i / (n - 1) of the width (the chart's grid lines), each
 * child clamped inside the row.
 */
@Composable
fun SpreadEvenRowByMidPoint(modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    Layout(content, modifier) { measurables, constraints ->
        val placeables = measurables.map { it.measure(constraints.copy(minWidth = 0, minHeight = 0)) }
        val width = constraints.maxWidth
        val height = placeables.maxOfOrNull { it.height } ?: 0
        layout(width, height) {
            placeables.forEachIndexed { i, placeable ->
                val mid = if (placeables.size > 1) width * i / (placeables.size - 1) else width / 2
                // A 40px child centred at 400 would start at 380, so it is clamped to 360.
                placeable.placeRelative((mid - placeable.width / 2).coerceIn(0, (width - placeable.width).coerceAtLeast(0)), 0)
            }
        }
    }
}
