/*
 * Lays out two Texts in one Row whose weights split the width, sharing one style and line limit;
 * only the value gets a click handler.
 */
package com.calvodex.firewall.ui.common.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import com.calvodex.firewall.ui.theme.FWAColors
import com.calvodex.firewall.ui.theme.FWATypography

/**
 * A label and its value side by side; the label takes [keyWeight] of the row's width. With
 * [onClick] the value is clickable.
 */
@Composable
fun KeyValuePair(
    key: String,
    value: String,
    modifier: Modifier = Modifier,
    keyWeight: Float = 0.4f,
    keyColor: Color = FWAColors.ltTextContentLight,
    valueColor: Color = FWAColors.ltTextContentDark,
    style: TextStyle = FWATypography.contentTextStyle,
    maxLines: Int = 1,
    onClick: (() -> Unit)? = null
) {
    // Top alignment keeps both texts starting on the same line when maxLines lets either wrap.
    Row(modifier = modifier, verticalAlignment = Alignment.Top) {
        // keyWeight must lie strictly between 0 and 1, since both weights it produces must be
        // positive; the default 0.4 gives a 40/60 split.
        Text(
            text = key,
            modifier = Modifier.weight(keyWeight),
            color = keyColor,
            maxLines = maxLines,
            overflow = TextOverflow.Ellipsis,
            style = style
        )
        // Without onClick the value adds an empty Modifier, so it takes no taps and gets no
        // ripple.
        Text(
            text = value,
            modifier = Modifier
                .weight(1f - keyWeight)
                .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier),
            color = valueColor,
            maxLines = maxLines,
            overflow = TextOverflow.Ellipsis,
            style = style
        )
    }
}
