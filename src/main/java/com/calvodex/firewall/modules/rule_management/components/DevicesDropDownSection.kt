/*
 * Draws a bar with a rounded, tappable field that shows the selected item's name and an expand
 * arrow, plus an optional "View Devices" text button on its right. The component holds no state of
 * its own. Both taps go straight to the caller's lambdas, so the caller supplies the name and
 * decides what each tap opens. A preview renders it with the button hidden.
 */
package com.calvodex.firewall.modules.rule_management.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.calvodex.firewall.R
import com.calvodex.firewall.ui.theme.FWAColors
import com.calvodex.firewall.ui.theme.FWATypography

/**
 * onDevicesButtonClicked must be passed even when showDevicesButton is false. The button text
 * always uses onPrimary, whatever backgroundColor is given.
 */
@Composable
fun DevicesDropDownSection(
    selectedItemName: String,
    modifier: Modifier = Modifier,
    onDeviceNameClick: () -> Unit,
    showDevicesButton: Boolean = true,
    onDevicesButtonClicked: () -> Unit,
    backgroundColor: Color = MaterialTheme.colors.primary
) {
    // height(IntrinsicSize.Min) gives the row a definite height, taken from its tallest child. The
    // spacer and button box can then use fillMaxHeight to match the name field instead of growing
    // without bound.
    Row(modifier = modifier
        .fillMaxWidth()
        .background(color = backgroundColor)
        .padding(vertical = 8.dp)
        .padding(start = 15.dp, end = 13.dp)
        .height(IntrinsicSize.Min),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the field all the width left after the spacer and button, or the full
        // row when the button is hidden. Because padding(10.dp) comes before clickable, taps on
        // that 10dp rim are not handled. indication = null means no ripple is shown.
        Row(modifier = Modifier
            .weight(1f)
            .background(
                MaterialTheme.colors.surface,
                shape = RoundedCornerShape(8.dp)
            )
            .padding(10.dp)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = { onDeviceNameClick() }
            ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The text's weight pushes the arrow to the far end. Long names are cut to one line
            // with an ellipsis, so the arrow stays visible.
            Text(
                text = selectedItemName,
                modifier = Modifier.weight(1f),
                color = MaterialTheme.colors.onSurface,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = FWATypography.titleTextStyle
            )
            Icon(
                painter = painterResource(id = R.drawable.arrow_expand_more),
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = FWAColors.ltTextContentDim
            )
        }
        // When this is false, neither the spacer nor the box is composed.
        if (showDevicesButton) {
            Spacer(modifier = Modifier
                .width(12.dp)
                .fillMaxHeight())
            // With fillMaxHeight, the button's tap area is as tall as the name field even though
            // its text is shorter.
            Box(
                modifier = Modifier
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = onDevicesButtonClicked
                    )
                    .fillMaxHeight(),
                contentAlignment = Alignment.Center
            ) {
                Text(text = "View Devices", color = MaterialTheme.colors.onPrimary)
            }
        }
    }
}

@Composable
@Preview
private fun DevicesDropDownSectionPreview() {
    // The button is hidden here, so only the name field appears.
    DevicesDropDownSection(
        selectedItemName = "Device: CISCO_PIX",
        onDeviceNameClick = {},
        showDevicesButton = false,
        onDevicesButtonClicked = {}
    )
}
