package com.calvodex.firewall.ui.common.components.sidenav.custom_components

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter

enum class AppUpdateStatus { NOT_AVAILABLE, AVAILABLE, DOWNLOADING, DOWNLOADED }

/**
 * What the in-app update row shows for one [AppUpdateStatus].
 */
data class AppUpdateUIState(
    val icon: Painter,
    val text: String,
    val color: Color,
    val borderColor: Color = color
)
