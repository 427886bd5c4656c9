/*
 * Renders a section's child nav items as a top-aligned column, with one MESNavItemComponent per
 * entry of itemsList, in list order. An item is drawn checked when its id equals selectedId. It
 * shows the new tag when the id's string form is in newTagToBeShownIDs. A click hands the item's
 * id to onChildItemSelected, and the parent decides what selection means.
 */
package com.calvodex.firewall.ui.common.components.sidenav

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/**
 * Child items of a nav section, shown inside the section's animated visibility.
 */
internal class MESNavSectionChildItems(
    private val itemsList: List<MESNav.MESNavItem>,
    private val selectedId: MESNav.MESNavId,
    private val newTagToBeShownIDs: List<String>,
    private val onChildItemSelected: (MESNav.MESNavId) -> Unit,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedVisibilityScope,
    ) {
        Column(modifier = Modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            for (item in itemsList) {
                // Every item must carry an icon, because a null icon throws here. For example, if
                // selectedId equals the second item's id, only that row is checked. The new-tag
                // lookup uses item.id.toString(), so the string list must hold ids in that exact
                // form.
                NavigationComponents.MESNavItemComponent(
                    icon = item.icon!!,
                    title = item.title,
                    modifier = Modifier.clickable(
                        interactionSource = remember {
                            // The remembered source keeps the same instance across recompositions,
                            // so each row's ripple stays attached to one interaction source.
                            MutableInteractionSource()
                        },
                        indication = ripple(
                            color = NavigationComponents.onClickRippleColor
                        ),
                        onClick = {
                            onChildItemSelected(item.id)
                        }
                    ),
                    showNewTag = newTagToBeShownIDs.contains(
                        item.id.toString()
                    ),
                    checked = item.id == selectedId
                )
            }
        }
    }

}
