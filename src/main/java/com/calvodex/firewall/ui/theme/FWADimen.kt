/*
 * Fixed text sizes in sp and spacings in dp, shared by FWATypography and layouts.
 */
package com.calvodex.firewall.ui.theme

import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

object FWADimen {
    val fontSizeTitle = 16.sp
    val fontSizeContent = 15.sp
    val fontSizeSubtitle = 14.sp

    val contentPadding = 15.dp
    val keyValueMargin = 5.dp
    /**
     * Equal to keyValueMargin, but declared separately.
     */
    val keyValueMarginMedium = 5.dp
    val keyValueMarginBig = 20.dp

    val dialogPadding = 30.dp
}
