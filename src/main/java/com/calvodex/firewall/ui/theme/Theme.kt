/*
 * Wraps content in a Material 2 theme and, inside it, a Material 3 theme, both built from the same
 * FWAColors entries. Components from either library therefore get matching colors.
 */
package com.calvodex.firewall.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.MaterialTheme
import androidx.compose.material.lightColors
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable

/**
 * primaryVariant is set only here, because the Material 3 ColorScheme has no such slot.
 */
private val LightColorPalette = lightColors(
    primary = FWAColors.ltColorBlue,
    primaryVariant = FWAColors.ltColorBlueDark,
    secondary = FWAColors.ltColorBlue,
    background = FWAColors.ltColorSurface,
    surface = FWAColors.ltColorSurface,
    onPrimary = FWAColors.ltTextWhite,
    onSecondary = FWAColors.ltTextWhite,
    onBackground = FWAColors.ltTextBlack,
    onSurface = FWAColors.ltTextBlack
)

// The module screens draw Material 3 components: the same palette for them.
private val LightColorScheme = lightColorScheme(
    primary = FWAColors.ltColorBlue,
    secondary = FWAColors.ltColorBlue,
    background = FWAColors.ltColorSurface,
    surface = FWAColors.ltColorSurface,
    onPrimary = FWAColors.ltTextWhite,
    onSecondary = FWAColors.ltTextWhite,
    onBackground = FWAColors.ltTextBlack,
    onSurface = FWAColors.ltTextBlack
)

// Only the light palette is used; darkTheme does not change the colors.
@Composable
fun FWATheme(darkTheme: Boolean = isSystemInDarkTheme(), content: @Composable() () -> Unit) {
    val colors = LightColorPalette

    // The outer Material 2 theme supplies the colors and the Roboto typography. The inner Material
    // 3 theme sets only its color scheme, so Material 3 text uses that library's default
    // typography.
    MaterialTheme(
        colors = colors,
        typography = FWATypography.Typography
    ) {
        androidx.compose.material3.MaterialTheme(
            colorScheme = LightColorScheme,
            content = content
        )
    }
}
