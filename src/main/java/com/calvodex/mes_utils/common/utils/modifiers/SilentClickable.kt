/*
 * Makes content react to clicks with no ripple or other press feedback.
 */
package com.calvodex.mes_utils.common.utils.modifiers

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed

/**
 * Clickable without any press indication.
 */
fun Modifier.silentClickable(onClick: () -> Unit): Modifier = composed {
    // The interaction source is remembered, so it survives recomposition.
    clickable(
        interactionSource = remember { MutableInteractionSource() },
        indication = null,
        onClick = onClick
    )
}
