/*
 * Draws a full-width primary-colored bar holding a bordered, rounded selector that shows the
 * chosen device name with an expand arrow and reports taps through onDeviceNameClick. An optional
 * trailing slot can sit to its right after a gap of spacing. The component keeps no selection
 * state, so the caller supplies the name and handles what a tap opens.
 */
package com.calvodex.fwa.modules.compliance.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.calvodex.fwa.R
import com.calvodex.fwa.ui.theme.FWAColors
import com.calvodex.fwa.ui.theme.FWATypography

@Composable
fun DevicesDropDownSectionComponent(
    selectedDeviceName: String,
    modifier: Modifier = Modifier,
    onDeviceNameClick: () -> Unit,
    trailing: (@Composable (Modifier) -> Unit)? = null,
    spacing: Dp = 12.dp
) {
    Row(
        modifier = modifier
            .background(MaterialTheme.colorScheme.primary)
            .fillMaxWidth()
            .padding(vertical = 8.dp)
            .padding(start = 15.dp, end = 13.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Remembered across recompositions and paired with indication = null below, so taps on the
        // selector show no ripple or press highlight.
        val interactionSource = remember { MutableInteractionSource() }

        // Weight 1f lets the selector fill whatever width the spacer and trailing slot leave.
        // Clickable comes after the 10 dp padding, so only the inner content area responds to
        // taps.
        Row(
            modifier = Modifier
                .weight(1f)
                .border(0.25.dp, FWAColors.themeText, RoundedCornerShape(8.dp))
                .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(8.dp))
                .padding(10.dp)
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    onClick = { onDeviceNameClick() }
                ),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Weighted so a long name uses the free width and the arrow stays pinned at the end.
            Text(
                selectedDeviceName,
                modifier = Modifier.weight(1f),
                color = MaterialTheme.colorScheme.onSurface,
                style = FWATypography.titleTextStyle

            )

            Icon(
                modifier = Modifier.size(24.dp),
                painter = painterResource(R.drawable.arrow_expand_more),
                contentDescription = null,
                tint = FWAColors.textTertiary
            )
        }

        // Without trailing content neither spacer nor slot is added, so the selector reaches the
        // end padding.
        if (trailing != null) {
            Spacer(Modifier.width(spacing))
            // The slot gets a bare Modifier, so its size is up to the lambda, as the preview's 24
            // dp spacer shows.
            trailing(Modifier)
        }
    }
}

@DevicePreviews
@Composable
private fun DevicesDropDownSectionPreview() {
    DevicesDropDownSectionComponent(
        selectedDeviceName = "Forigate",
        modifier = Modifier,
        onDeviceNameClick = {},
        trailing = { Spacer(it.size(24.dp)) }
    )
}
