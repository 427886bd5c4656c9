/*
 * Renders the child entries of an expandable side-navigation group as a vertical list on a light
 * secondary background. Each entry is a full-width clickable row that reports its item id through
 * the callback. A row is styled as selected when its id equals selectedId. Its new tag is chosen
 * by matching the id's toString form against newTagToBeShownIDs, so those strings must match what
 * toString yields for the ids.
 */
package com.calvodex.firewall.ui.common.components.sidenav

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calvodex.firewall.ui.theme.FWATypography

class MESNavGroupComponentContent(
    private val itemsList: List<MESNav.MESNavItem>,
    private val onChildItemSelected: (MESNav.MESNavId) -> Unit,
    private val selectedId: MESNav.MESNavId,
    private val newTagToBeShownIDs: List<String>
) {
    @Composable
    fun AnimatedVisibilityScope.Content() {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier
                .background(color = NavigationComponents.secondaryLightColor)
        ) {
            itemsList.forEach { item ->
                val sidenavInteractionSource = remember { MutableInteractionSource() }
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable(
                            interactionSource = sidenavInteractionSource,
                            indication = ripple(color = NavigationComponents.onClickRippleColor),
                            onClick = { onChildItemSelected(item.id) }
                        )
                        .padding(start = 80.dp - 15.dp, end = 15.dp)
                        .padding(vertical = 10.5.dp)
                ) {
                    NavigationComponents.TextWithTag(
                        title = item.title,
                        color = if (item.id == selectedId)
                            NavigationComponents.primaryColor
                        else
                            MaterialTheme.colors.onSurface,
                        fontFamilyName = if (item.id == selectedId)
                            FWATypography.fontFamilyRobotoMedium
                        else
                            FWATypography.fontFamilyRobotoRegular,
                        fontSize = 16.sp,
                        withTag = newTagToBeShownIDs.contains(element = item.id.toString())
                    )
                }
            }
        }
    }
}
