/*
 * Shows a fixed-width modal alert that a diff is over its limit, using a title and message
 * supplied by the caller, inside OverlayDialog. The dialog's dismiss request, the close icon in
 * the header row and the OKAY text all call the same onDismiss lambda. Nothing here hides the
 * dialog itself, so the caller decides when it leaves composition. A private preview renders it
 * with sample text and a no-op callback.
 */
package com.calvodex.firewall.modules.compliance.change_management.diff_view.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calvodex.firewall.R
import com.calvodex.firewall.ui.common.components.OverlayDialog
import com.calvodex.firewall.ui.theme.FWAColors
import com.calvodex.firewall.ui.theme.FWATypography

/**
 * diffTitle and diffMessage are shown as given; an empty string leaves that Text blank but its
 * padding still takes space.
 */
@Composable
fun DiffLimitExceedsAlertDialog(
    diffTitle : String,
    diffMessage : String,
    onDismiss : () -> Unit
){
    OverlayDialog(onDismissRequest = onDismiss) {
        // Width is fixed at 280dp, so the title row and the message lay out within that width
        // whatever the screen size.
        Surface(
            modifier = Modifier
                .width(280.dp),
            shape = RoundedCornerShape(4.dp)
        ) {
            Column {
                // Only start and top padding are set here; the icon's own end padding gives the
                // right margin, and SpaceBetween pushes title and icon to opposite edges.
                Row (
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 24.dp, top = 21.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = diffTitle,
                        color = Color.Black,
                        fontSize = 16.sp,
                        fontFamily = FWATypography.fontFamilyRobotoMedium,
                        letterSpacing = 0.14.sp
                    )

                    // indication = null turns off the ripple, so a tap gives no visual feedback;
                    // remember keeps one interaction source across recompositions instead of
                    // creating a new one each time.
                    Icon(
                        painter = painterResource(id = R.drawable.ic_close),
                        contentDescription = "Close",
                        modifier = Modifier
                            .padding(end = 15.dp)
                            .size(24.dp)
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null,
                                onClick = { onDismiss() }
                            ),
                        tint = FWAColors.ltTextContentDim
                    )
                }

                Text(
                    text = diffMessage,
                    modifier = Modifier.padding(start = 24.dp, top = 14.dp, end = 24.dp, bottom = 30.dp),
                    color = Color(85,85,85),
                    fontSize = 14.sp,
                    fontFamily = FWATypography.fontFamilyRobotoRegular,
                    letterSpacing = 0.25.sp
                )

                // Padding comes before clickable, so the margins sit outside the tap area, which
                // covers only the text; align(Alignment.End) from the Column scope puts the text
                // at the right edge.
                Text(
                    text = "OKAY",
                    modifier = Modifier
                        .padding(end = 33.dp, bottom = 18.dp)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                            onClick = { onDismiss() }
                        )
                        .align(Alignment.End),
                    color = FWAColors.ltColorTextButtonColor,
                    fontSize = 14.sp,
                    fontFamily = FWATypography.fontFamilyRobotoMedium,
                    letterSpacing = 1.25.sp
                )
            }
        }
    }
}

/**
 * onDismiss is a no-op here, so taps in the preview do nothing.
 */
@Preview
@Composable
private fun DiffLimitExceedsAlertDialogPreview(){
    DiffLimitExceedsAlertDialog(
        diffTitle = "Diff Limit Exceeds",
        diffMessage = "Please configure the diff limit more than 10,240 to view the changes.",
        onDismiss = {}
    )
}
