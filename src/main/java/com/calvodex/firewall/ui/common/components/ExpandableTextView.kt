/*
 * Keeps two states keyed on text, so both reset to false when the text changes: whether the user
 * expanded it and whether the collapsed layout overflowed. Overflow is only measured from
 * collapsed layouts, and the first layout sets it, which recomposes with the tap enabled.
 */
package com.calvodex.firewall.ui.common.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow

/**
 * Text cut to [maxLines] lines with an ellipsis; a tap shows the whole text when it was cut, and
 * a second tap cuts it again.
 */
@Composable
fun ExpandableTextView(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    style: TextStyle = LocalTextStyle.current,
    textAlign: TextAlign? = null,
    maxLines: Int = 3
) {
    var expanded by remember(text) { mutableStateOf(false) }
    var overflowed by remember(text) { mutableStateOf(false) }

    // Taps are enabled only once overflow is seen or while expanded, so text that fits takes no
    // taps. Example with maxLines 3 and a five-line text: the first layout overflows, a tap lifts
    // the limit to Int.MAX_VALUE, and a second tap brings it back to 3.
    Text(
        text = text,
        modifier = modifier.clickable(
            enabled = overflowed || expanded,
            interactionSource = remember { MutableInteractionSource() },
            indication = null
        ) { expanded = !expanded },
        color = color,
        textAlign = textAlign,
        maxLines = if (expanded) Int.MAX_VALUE else maxLines,
        overflow = TextOverflow.Ellipsis,
        style = style,
        onTextLayout = { if (!expanded) overflowed = it.hasVisualOverflow }
    )
}
