/*
 * Shows a coaching overlay that tells the user to swipe up to scroll a chart, with a button to
 * close it. The caller owns visibility through the Boolean flag. Both the overlay's own dismiss
 * request and the button call the same onDismiss, so the caller should clear its flag there for
 * the overlay to go away. The content is one hint row above one button.
 */
package com.calvodex.firewall.modules.compliance.change_management.diff_view.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.calvodex.firewall.R
import com.calvodex.firewall.ui.common.components.OverlayDialog
import com.calvodex.firewall.ui.theme.FWAColors
import com.calvodex.firewall.ui.theme.FWATypography

@Composable
fun HelperDialogForReport(showHelperDialogForReport: Boolean, onDismiss: () -> Unit) {
    OverlayDialog(
        showDialog = showHelperDialogForReport,
        onDismissRequest = onDismiss
    ) {
        // The 45dp start and 80dp top padding place the hint near the top-left of the overlay
        // instead of centring it.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 45.dp, top = 80.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // The icon has a null contentDescription, so accessibility services skip it and
                // rely on the text beside it.
                androidx.compose.material.Icon(
                    painter = painterResource(id = R.drawable.ic_swipe_up),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(end = 15.dp)
                        .size(width = 20.dp, height = 36.dp),
                    tint = Color.White
                )
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // These two strings are literals, unlike the button label, so changing them
                    // means editing this file rather than the string resources.
                    Text(
                        text = "SWIPE UP",
                        color = FWAColors.ltColorSurface,
                        fontFamily = FWATypography.fontFamilyRobotoMedium,
                        style = FWATypography.titleTextStyle
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                    Text(
                        text = "To scroll the chart swipe up",
                        color = FWAColors.ltColorSurface,
                        fontFamily = FWATypography.fontFamilyRobotoRegular,
                        style = FWATypography.contentTextStyle
                    )
                }
            }

            // The 35dp start padding equals the icon's 20dp width plus its 15dp end padding, so
            // the button's left edge lines up with the text column above.
            Button(
                onClick = onDismiss,
                modifier = Modifier
                    .padding(start = 35.dp, top = 12.dp)
                    .defaultMinSize(minWidth = 104.dp, minHeight = 36.dp),
                elevation = androidx.compose.material.ButtonDefaults.elevation(
                    defaultElevation = 0.dp,
                    pressedElevation = 0.dp
                )
            ) {
                Text(
                    text = stringResource(id = R.string.button_gotit),
                    style = FWATypography.tabTextStyle
                )
            }
        }
    }
}

@Preview(showSystemUi = true)
@Composable
private fun HelperDialogForReportPreview() {
    // The full-screen white Box gives the overlay a backdrop in the preview. The empty lambda
    // means the button does nothing there.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White),
        contentAlignment = Alignment.TopStart
    ) {
        HelperDialogForReport(true) {}
    }
}
