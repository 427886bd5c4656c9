/*
 * Sorts the current window's width and height, read in dp from LocalConfiguration, into three size
 * classes, so layouts can adapt.
 */
package com.calvodex.firewall.ui.common.utils

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp

/**
 * Current Screen size in Dp
 */
object CurrentScreen {
    enum class Size {
        Compact,Medium,Expanded
    }

    @Composable
    private fun height(): Int = LocalConfiguration.current.screenHeightDp

    @Composable
    private fun width(): Int = LocalConfiguration.current.screenWidthDp

    @Composable
    fun getScreenWidthSizeClass(): Size {
        // For example, a 700 dp width is Medium and 840 dp or more is Expanded.
        val width = width().dp
         return when {
             width < 600.dp -> Size.Compact
             width < 840.dp -> Size.Medium
             else -> Size.Expanded
        }
    }

    @Composable
    fun getScreenHeightSizeClass(): Size {
        // Height uses lower breakpoints: 479 dp is Compact, 480 to 899 is Medium, and 900 or more
        // is Expanded.
        val height = height().dp
        return when {
            height < 480.dp -> Size.Compact
            height < 900.dp -> Size.Medium
            else -> Size.Expanded
        }
    }
}
