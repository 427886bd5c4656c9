/*
 * Lays out an optional drawable icon followed by a text label in one horizontal row, and previews
 * several combinations. The caller's modifier and vertical alignment apply to the row. When an
 * icon resource is given, the icon is drawn at a square size and a fixed-width spacer separates it
 * from the text. A click handler, when supplied, is attached to the text only, not to the icon or
 * the row.
 */
package com.calvodex.firewall.ui.common.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.calvodex.firewall.R
import com.calvodex.firewall.ui.theme.FWAColors
import com.calvodex.firewall.ui.theme.FWATypography

/**
 * iconSize and spacing only take effect when iconRes is non-null.
 */
@Composable
fun IconTextPair(
    text: String,
    modifier: Modifier = Modifier,
    @DrawableRes iconRes: Int? = null,
    tint: Color? = null,
    verticalAlignment: Alignment.Vertical = Alignment.CenterVertically,
    textStyle: TextStyle = FWATypography.subtitleTextStyle,
    iconSize: Dp = 18.dp,
    spacing: Dp = 6.dp,
    onClickListener: (() -> Unit)? = null
){
    Row(
        modifier = modifier,
        verticalAlignment = verticalAlignment
    ) {

        // With a null iconRes, neither the icon nor the spacer is emitted, so the text starts at
        // the row's edge with no gap.
        iconRes?.let {

            // A non-null tint switches from Image to Icon, drawn in that tint
            if (tint == null){
                // Image keeps the drawable's own colors; the null contentDescription marks the
                // icon as decorative for accessibility services.
                Image(
                    painter = painterResource(id = it),
                    contentDescription = null,
                    modifier = Modifier.size(iconSize)
                )
            }else {
                Icon(
                    painter = painterResource(id = it),
                    contentDescription = null,
                    modifier = Modifier.size(iconSize),
                    tint = tint
                )
            }

            Spacer(modifier = Modifier.width(spacing))
        }

        // A listener yields a clickable modifier and no listener yields the empty Modifier, so
        // plain labels get no click handling. The remembered interaction source survives
        // recomposition, and indication = null means presses show no ripple.
        val clickableModifier = onClickListener?.let {
            remember { MutableInteractionSource() }
                .let { source ->
                    Modifier.clickable(
                        interactionSource = source,
                        indication = null,
                        onClick = onClickListener
                    )
                }
        } ?: Modifier

        // The caller's modifier stays on the Row, so the Text carries only the optional click
        // handling.
        Text(
            text = text,
            modifier = Modifier
                .then(clickableModifier),
            style = textStyle
        )

    }

}

/**
 * Stacks five variants top to bottom: plain text, text with icon, clickable text with an empty
 * handler, and title-styled text with and without icon.
 */
@Preview(showBackground = true)
@Composable
fun IconTextPairPreview(){

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start

    ) {
        IconTextPair(text = "Just Text")

        IconTextPair(text = "Text With Icon",
            iconRes = R.drawable.ic_sections
        )

        IconTextPair(text = "Clickable Text With Icon",
            iconRes = R.drawable.ic_sections,
            textStyle = FWATypography.contentTextStyle.copy(color = FWAColors.ltColorTextButtonColor),
            onClickListener = {

            }
        )

        IconTextPair(text = "Title",
            textStyle = FWATypography.titleTextStyle
        )

        IconTextPair(text = "Title With Icon",
            iconRes = R.drawable.ic_sections,
            textStyle = FWATypography.titleTextStyle
        )

    }

}
