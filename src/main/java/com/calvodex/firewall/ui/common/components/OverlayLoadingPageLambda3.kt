package com.calvodex.firewall.ui.common.components

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable

/**
 * The Surface gives the loader the theme's surface colour as its background.
 */
val overlayLoadingPageLambda3: @Composable () -> Unit = {
    Surface(
        color = MaterialTheme.colors.surface,
        content = overlayLoadingPageLambda2
    )
}
