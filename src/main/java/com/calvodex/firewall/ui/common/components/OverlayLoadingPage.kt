/*
 * Shows a loading card with a spinner, a message and an optional cancel button inside
 * OverlayDialog, passing showLoader and false as its first two arguments. The card's bottom
 * spacing depends on whether onCancel is given, so the card ends evenly with or without the
 * button. The preview renders the loader inside FWATheme with an empty cancel handler so the
 * button is visible.
 */
package com.calvodex.firewall.ui.common.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calvodex.firewall.ui.common.components.fwa_page.ProgressIndicator
import com.calvodex.firewall.ui.theme.FWADimen
import com.calvodex.firewall.ui.theme.FWATheme
import com.calvodex.firewall.ui.theme.FWATypography

@Composable
fun OverlayInfiniteCircularLoader(
    loadingText: String,
    showLoader: Boolean = true,
    onCancel: (() -> Unit)? = null
) {
    OverlayDialog(showLoader, false) {
        // The first padding insets the surface from the dialog edges, and the padding after
        // background spaces the content inside the rounded card; swapping their order would move
        // the colored area.
        Column(
            modifier = Modifier
                .padding(horizontal = FWADimen.dialogPadding)
                .fillMaxWidth()
                .background(MaterialTheme.colors.surface, RoundedCornerShape(4.dp))
                .padding(start = 16.dp, top = 18.dp, end = 8.dp, bottom = 2.dp)
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                ProgressIndicator(size = 42.dp, strokeWidth = 4.dp)
                Text(
                    modifier = Modifier.padding(start = 10.dp),
                    text = loadingText,
                    color = MaterialTheme.colors.onSurface,
                    lineHeight = 22.sp,
                    style = FWATypography.subtitleTextStyle
                )
            }

            // With a cancel handler, a 24dp gap comes before the button; without one, a 16dp
            // spacer pads the bottom, since the card's own bottom padding is only 2dp.
            if (onCancel != null) {
                Spacer(modifier = Modifier.height(24.dp))
                // Aligned to the column's end, so in left-to-right layouts the button sits at the
                // right under the message.
                TextButton(
                    modifier = Modifier.align(Alignment.End),
                    onClick = onCancel
                ) {
                    Text(
                        text = "CANCEL".uppercase(),
                        color = MaterialTheme.colors.primaryVariant,
                        style = FWATypography.buttonTextStyle
                    )
                }
            } else {
                Spacer(modifier = Modifier.height(16.dp))
            }
        }
    }
}

@Preview
@Composable
private fun PreviewOverlayInfiniteCircularLoader() {
    FWATheme {
        OverlayInfiniteCircularLoader(
            loadingText = "Loading config for FortiGate-000",
            onCancel = {}
        )
    }
}
