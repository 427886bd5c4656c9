/*
 * Builds the body of an expanded navigation group as a lambda on AnimatedVisibilityScope, so a
 * caller can pass it straight to an animated container rather than call it itself. The lambda
 * draws a column on the textbox theme color with one row per child item. Tapping a row reports
 * that item's id through onChildItemSelected, and a row is highlighted when its id equals
 * selectedId.
 */
package com.calvodex.mes_utils.common.components.sidenav

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ripple
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calvodex.mes_utils.ui.theme.MESColors
import com.calvodex.mes_utils.ui.theme.MESTypography

// Content shown inside the expanded group: one clickable row per child item.
internal fun MESNavGroupComponentContent(
    itemsList: List<MESNav.MESNavItem>,
    onChildItemSelected: (MESNav.MESNavId) -> Unit,
    selectedId: MESNav.MESNavId?,
    newTagToBeShownIDs: List<String>
): @Composable AnimatedVisibilityScope.() -> Unit = {
    Column(modifier = Modifier
        .background(MESColors.getThemeTextbox())) {
        // Rows follow the order of itemsList; an empty list still draws the background column,
        // just with no rows.
        for (item: MESNav.MESNavItem in itemsList) {
            // Padding is chained after clickable, so the ripple and touch area span the full
            // width, including the 65dp start indent and the 10.5dp vertical space. remember sits
            // inside the loop, giving each row its own interaction source.
            Row(
                modifier = Modifier.fillMaxWidth(1f)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = ripple(color = MaterialTheme.colorScheme.primary),
                        onClick = {
                            onChildItemSelected(item.id)
                        }
                    ).padding(
                        start = 65.dp,
                        end = 15.dp
                    ).padding(
                        vertical = 10.5.dp
                    ),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Start
            ) {
                // Selection changes both color and font weight, and no row matches when selectedId
                // is null. The new tag is matched by the id's string form, so the list must hold
                // item.id.toString() values.
                NavigationComponents.TextWithTag(
                    title = item.title,
                    color = if (item.id == selectedId) MESColors.getThemeButton1() else MaterialTheme.colorScheme.onSurface,
                    fontWeight = if (item.id == selectedId) MESTypography.fontFamilyRobotoMedium else MESTypography.fontFamilyRobotoRegular,
                    fontSize = 16.sp,
                    shouldShowNewTag = newTagToBeShownIDs.contains(item.id.toString())
                )
            }
        }
    }
}
