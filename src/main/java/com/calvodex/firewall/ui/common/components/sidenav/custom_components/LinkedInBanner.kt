/*
 * Renders one bordered, rounded card holding a coloured square mark and a title from string
 * resources; a click anywhere on the card calls the given onClick.
 */
package com.calvodex.firewall.ui.common.components.sidenav.custom_components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calvodex.firewall.R
import com.calvodex.firewall.ui.theme.FWATypography

/**
 * "Follow us on LinkedIn" card of the side-nav footer; the caller decides what a click does.
 */
@Composable
fun LinkedInBanner(onClick: () -> Unit) {
    // Order matters: the outer 16dp padding lies outside the card and takes no taps, clip and
    // border share one 8dp shape so the ripple stays inside the rounded corners, and clickable
    // before the inner 12dp padding makes that padding part of the touch area.
    Row(
        modifier = Modifier
            .padding(16.dp)
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .border(1.dp, Color(0xFFDDDDDD), RoundedCornerShape(8.dp))
            .clickable(onClick = onClick)
            .padding(12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Plain placeholder mark
        Box(
            modifier = Modifier
                .size(32.dp)
                .background(Color(0xFF0A66C2), RoundedCornerShape(4.dp))
        )
        // Colours here are fixed, not taken from the theme, so the card looks the same in light
        // and dark themes.
        Text(
            modifier = Modifier.padding(start = 12.dp),
            text = stringResource(R.string.linkedin_banner_title),
            color = Color(0xFF212121),
            fontSize = 14.sp,
            fontFamily = FWATypography.fontFamilyRobotoMedium
        )
    }
}
