/*
 * Builds single-weight Roboto font families from bundled font resources and layers TextStyles on
 * them. The title, content and subtitle styles take their sizes from FWADimen. The line-height,
 * button and tab styles are copies that each override one attribute of an earlier style.
 * Typography sets only the default family, which Theme.kt passes to the Material 2 theme.
 */
package com.calvodex.firewall.ui.theme

import androidx.compose.material.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.unit.sp

import com.calvodex.firewall.R

object FWATypography {
    val fontFamilyRobotoRegular = FontFamily(
        Font(R.font.roboto_regular)
    )

    val fontFamilyRobotoRegularItalic = FontFamily(
        Font(R.font.roboto_regular_italic)
    )

    val fontFamilyRobotoMedium = FontFamily(
        Font(R.font.roboto_medium)
    )

    val titleTextStyle = TextStyle(
        fontSize = FWADimen.fontSizeTitle,
        fontStyle = FontStyle.Normal,
        fontFamily = fontFamilyRobotoMedium
    )

    val contentTextStyle = TextStyle(
        fontSize = FWADimen.fontSizeContent,
        fontStyle = FontStyle.Normal,
        fontFamily = fontFamilyRobotoRegular
    )

    val subtitleTextStyle = TextStyle(
        fontSize = FWADimen.fontSizeSubtitle,
        fontStyle = FontStyle.Normal,
        fontFamily = fontFamilyRobotoRegular
    )

    val contentIncreasedLineHeightTextStyle = contentTextStyle.copy(
        lineHeight = 22.sp
    )

    /**
     * copy keeps the subtitle's 14.sp size and regular family and adds 1.25.sp spacing.
     * tabTextStyle then swaps in the medium family and keeps that spacing.
     */
    val buttonTextStyle = subtitleTextStyle.copy(
        letterSpacing = 1.25.sp
    )

    val tabTextStyle = buttonTextStyle.copy(
        fontFamily = fontFamilyRobotoMedium
    )


    val Typography = Typography(
        defaultFontFamily = fontFamilyRobotoRegular
    )
}
