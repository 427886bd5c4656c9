/*
 * Draws the deleting loader on a Surface filled with the current theme's surface color.
 */
package com.calvodex.firewall.ui.common.components

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable

val deletingLoaderOnSurface: @Composable () -> Unit = {
    Surface(
        color = MaterialTheme.colors.surface,
        content = deletingLoader
    )
}
