package com.calvodex.firewall.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.MaterialTheme
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable

/**
 * secondary repeats primary and background repeats surface, so components using either role look
 * identical.
 */
private val LightColorPalette = lightColors(
    primary = FWAColors.LtColorBlue,
    primaryVariant = FWAColors.LtColorBlueDark,
    secondary = FWAColors.LtColorBlue,
    background = FWAColors.LtColorSurface,
    surface = FWAColors.LtColorSurface,
    onPrimary = FWAColors.LtTextWhite,
    onSecondary = FWAColors.LtTextWhite,
    onBackground = FWAColors.LtTextBlack,
    onSurface = FWAColors.LtTextBlack
)

// Only the light palette is used; darkTheme does not change the colors.
@Composable
fun FWATheme(darkTheme: Boolean = isSystemInDarkTheme(), content: @Composable() () -> Unit) {
    val colors = LightColorPalette

    // Shapes are not passed and stay at MaterialTheme's defaults.
    MaterialTheme(
        colors = colors,
        typography = FWATypography.Typography,
        content = content
    )
}
