package com.calvodex.mes_utils.ui.theme

import androidx.compose.ui.graphics.Color
import com.calvodex.firewall.ui.theme.FWAColors

/**
 * The colours the shared components read by role; the values are the app palette's (FWAColors).
 */
object MESColors {
    val textPrimary: Color = FWAColors.textPrimary
    val textSecondary: Color = FWAColors.textSecondary
    val textTertiary: Color = FWAColors.textTertiary
    val textDisabled: Color = FWAColors.textDisabled
    val tintGrey: Color = FWAColors.tintGrey
    val tintSurface: Color = FWAColors.tintSurface
    val tintLightGrey: Color = FWAColors.tintLightGrey
    val themeButton1: Color = FWAColors.themeButton1
    val themeText: Color = FWAColors.themeText
    val themeTextbox: Color = FWAColors.themeTextbox
}
