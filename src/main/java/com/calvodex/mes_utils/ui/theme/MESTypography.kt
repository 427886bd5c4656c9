package com.calvodex.mes_utils.ui.theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import com.calvodex.firewall.ui.theme.FWATypography

/**
 * The text styles the shared components read; the fonts and sizes are the app's (FWATypography).
 */
object MESTypography {
    val fontFamilyRobotoRegular: FontFamily = FWATypography.fontFamilyRobotoRegular
    val fontFamilyRobotoMedium: FontFamily = FWATypography.fontFamilyRobotoMedium
    val fontFamilyRobotoRegularItalic: FontFamily = FWATypography.fontFamilyRobotoRegularItalic
    val titleTextStyle: TextStyle = FWATypography.titleTextStyle
    val subtitleTextStyle: TextStyle = FWATypography.subtitleTextStyle
    val contentTextStyle: TextStyle = FWATypography.contentTextStyle
}
