/*
 * Draws one non-expandable side-navigation row: an icon, a title with an optional new tag, and an
 * optional trailing arrow. The checked flag drives all the highlighting at once, choosing the row
 * background, the icon tint, the title colour and the medium versus regular font. The row holds no
 * state of its own, since callers pass everything in, and no click handling is attached here.
 */
package com.calvodex.firewall.ui.common.components.sidenav

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calvodex.firewall.R
import com.calvodex.firewall.ui.common.utils.thenIf
import com.calvodex.firewall.ui.theme.FWATypography

/**
 * Nav Items to be shown which can't be expanded
 */
class MESNavItemComponentContent(
    private val checked: Boolean,
    private val icon: Int,
    private val title: String,
    private val showNewTag: Boolean,
    private val endArrowAngle: Float?
) {
    @Composable
    fun Content() {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                .fillMaxWidth()
                .thenIf(
                    checked,
                    Modifier.background(
                        color = NavigationComponents.primaryLightColor,
                        shape = RoundedCornerShape(4.dp)
                    )
                )
                .padding(horizontal = 8.dp, vertical = 9.dp)
        ) {
            Icon(
                painter = painterResource(id = icon),
                contentDescription = null,
                modifier = Modifier.size(NavigationComponents.navIconSize),
                tint = if (checked) NavigationComponents.primaryColor else NavigationComponents.greyColor
            )
            NavigationComponents.TextWithTag(
                modifier = Modifier
                    .padding(start = 15.dp, end = 10.dp)
                    .weight(weight = 1f),
                title = title,
                color = if (checked)
                    NavigationComponents.primaryColor
                else
                    MaterialTheme.colors.onSurface,
                fontFamilyName = if (checked)
                    FWATypography.fontFamilyRobotoMedium
                else
                    FWATypography.fontFamilyRobotoRegular,
                fontSize = 16.sp,
                withTag = showNewTag
            )
            // A null angle hides the arrow; otherwise the expand-more drawable is rotated, for
            // example 180f turns it to point the opposite way.
            if (endArrowAngle != null) {
                Icon(
                    painter = painterResource(id = R.drawable.arrow_expand_more),
                    contentDescription = null,
                    tint = NavigationComponents.greyLightColor,
                    modifier = Modifier
                        .size(size = 18.dp)
                        .rotate(degrees = endArrowAngle)
                )
            }
        }
    }
}
