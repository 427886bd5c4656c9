/*
 * Draws a compact pill filled with the side navigation's primary colour and white 10sp text on one
 * line.
 */
package com.calvodex.firewall.ui.common.components.sidenav

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calvodex.firewall.ui.theme.FWATypography

/**
 * Small rounded label (e.g. "NEW") shown beside a side-nav title.
 */
@Composable
internal fun NewTagBadge(tagText: String?) {
    // background comes before padding, so the colour covers the padding; a null tagText shows an
    // empty pill that the padding still gives a size.
    Text(
        modifier = Modifier
            .background(color = NavigationComponents.primaryColor, shape = RoundedCornerShape(4.dp))
            .padding(horizontal = 4.dp, vertical = 1.dp),
        text = tagText ?: "",
        color = Color.White,
        fontSize = 10.sp,
        fontFamily = FWATypography.fontFamilyRobotoMedium,
        maxLines = 1
    )
}
