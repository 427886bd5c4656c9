/*
 * Draws a full-width bar in the primary color that holds a rounded, surface-colored chip showing
 * the selected device name with an expand arrow, and tapping the chip calls onDeviceNameClick. An
 * optional side composable can sit to the right of the chip after a gap. A light/dark preview
 * shows the bar with a filter button.
 */
package com.calvodex.firewall.modules.compliance.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.calvodex.firewall.R
import com.calvodex.firewall.ui.theme.FWAColors
import com.calvodex.firewall.ui.theme.FWATypography

@Composable
fun DevicesDropDownSectionComponent(
    selectedDeviceName: String,
    modifier: Modifier = Modifier,
    onDeviceNameClick: () -> Unit,
    sideComponent: (@Composable (Modifier) -> Unit)? = null,
    sideComponentGap: Dp = 12.dp
) {

    Row(
        modifier = modifier
            .background(MaterialTheme.colors.primary)
            .fillMaxWidth()
            .padding(vertical = 8.dp)
            .padding(start = 15.dp, end = 13.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {

        // Remembered so the same interaction source survives recomposition; with indication set to
        // null, a tap on the chip shows no ripple.
        val onTitleClickInteractionSource = remember { MutableInteractionSource() }
        // weight(1f) gives the chip all the width left after the side component and its gap.
        // Because padding comes before clickable, only the area inside the 10dp padding responds
        // to taps.
        Row(
            modifier = Modifier
                .weight(1f)
                .background(MaterialTheme.colors.surface, shape = RoundedCornerShape(8.dp))
                .padding(10.dp)
                .clickable(
                    interactionSource = onTitleClickInteractionSource,
                    indication = null,
                    onClick = { onDeviceNameClick() }
                ),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The name takes the chip's leftover width, which keeps the 24dp arrow pinned at the
            // right end.
            Text(
                modifier = Modifier.weight(1f),
                text = selectedDeviceName,
                color = MaterialTheme.colors.onSurface,
                style = FWATypography.titleTextStyle
            )

            Icon(
                modifier = Modifier.size(24.dp),
                painter = painterResource(R.drawable.arrow_expand_more),
                tint = FWAColors.ltTextContentDim,
                contentDescription = null
            )
        }


        // When null, no spacer is added either, so the chip stretches to the bar's 13dp end
        // padding.
        if (sideComponent != null) {
            Spacer(modifier = Modifier.width(sideComponentGap))
            // Gets a fresh Modifier rather than the caller's modifier, so the side component sizes
            // itself, as the 48dp button in the preview does.
            sideComponent(Modifier)
        }
    }
}

@PreviewLightDark
@Composable
private fun DevicesDropDownSectionPreview() {
    DevicesDropDownSectionComponent(
        selectedDeviceName = "Forigate",
        modifier = Modifier,
        sideComponent = {
            IconButton(
                modifier = Modifier.size(48.dp),
                onClick = {}
            ) {
                Icon(
                    painter = painterResource(R.drawable.ic_filter),
                    modifier = Modifier.size(24.dp),
                    tint = Color.White,
                    contentDescription = null
                )
            }
        },
        onDeviceNameClick = {}
    )
}
