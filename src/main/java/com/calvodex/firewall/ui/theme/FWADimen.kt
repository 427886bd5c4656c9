package com.calvodex.firewall.ui.theme

import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The sp sizes scale with the user's font-size setting; dp sizes do not.
 */
object FWADimen {
    val FontSizeTitle = 16.sp
    val FontSizeContent = 15.sp
    val FontSizeSubtitle = 14.sp

    val ContentPadding = 15.dp
    val KeyValueMargin = 5.dp
    val KeyValueMarginMedium = 5.dp
    val KeyValueMarginBig = 20.dp

    val DialogPadding = 30.dp
}
