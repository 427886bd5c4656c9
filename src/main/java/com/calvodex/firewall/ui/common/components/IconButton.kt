/*
 * Reusable Compose controls that draw a tinted icon and make it clickable, with an optional
 * unbounded ripple. IconButton stacks a 22dp icon above a text label, and the whole column is a
 * single tap target. DialogCloseIcon draws the close drawable and sizes its touch area from its
 * padding and icon size. The preview applies the theme around empty content.
 */
package com.calvodex.firewall.ui.common.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.calvodex.firewall.R
import com.calvodex.firewall.ui.theme.FWAColors
import com.calvodex.firewall.ui.theme.FWATheme
import com.calvodex.firewall.ui.theme.FWATypography

@Composable
fun IconButton(
    text: String, modifier: Modifier = Modifier, imageVector: ImageVector? = null, painter: Painter? = null, showRipple: Boolean = true,
    onClick: () -> Unit = {}
) {
    // The 5dp padding belongs to the Box, outside the clickable Column, so taps on that margin do
    // not call onClick.
    Box(modifier = modifier.padding(5.dp)) {
        // Remembering the interaction source keeps it the same across recompositions, and an
        // unbounded ripple can spread past the column's bounds.
        Column(
            modifier = Modifier.clickable (
                    indication = if (showRipple) ripple(bounded = false) else null,
                    interactionSource = remember { MutableInteractionSource() },
                    onClick = onClick
            ),
            horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Top
        ) {
            // Either an image vector or a painter must be supplied
            if (imageVector != null)
                // If both sources are given, imageVector is used; if neither is given, painter!!
                // throws a NullPointerException.
                Icon(imageVector = imageVector, contentDescription = null, modifier = Modifier.size(22.dp), tint = FWAColors.ltTextContentLight)
            else
                Icon(painter = painter!!, contentDescription = null, modifier = Modifier.size(22.dp), tint = FWAColors.ltTextContentLight)
            Text(
                text = text, modifier = Modifier.padding(top = 5.dp),
                color = FWAColors.ltTextContentLight, style = FWATypography.subtitleTextStyle
            )
        }
    }
}

@Composable
fun DialogCloseIcon(modifier: Modifier = Modifier, iconSize: Dp = 24.dp, iconPadding:Dp = 2.dp, onClick: () -> Unit) {
    val iconPainter = painterResource(id = R.drawable.ic_close)

    // Because clickable comes before padding, the padding is inside the touch area: with the
    // defaults, 24dp plus 2dp on each side gives a 28dp square.
    Icon(
        painter = iconPainter,
        contentDescription = "Close",
        modifier = modifier
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = ripple(bounded = false),
                onClick = onClick
            )
            .padding(iconPadding)
            .size(iconSize),
        tint = FWAColors.ltTextContentDim
    )
}



@Preview
@Composable
fun IconButtonPreview() {
    // The theme wraps no content here, so the preview renders nothing from IconButton.
    FWATheme {
    }
}
