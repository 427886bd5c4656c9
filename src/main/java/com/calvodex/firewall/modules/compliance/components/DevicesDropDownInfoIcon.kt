/*
 * Draws a clickable outline info icon. Its modifier chain starts from the caller's modifier, so
 * the caller controls placement while this code fixes the touch feedback, padding and size.
 */
package com.calvodex.firewall.modules.compliance.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.ripple.rememberRipple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.calvodex.firewall.R

@Composable
fun DevicesDropDownInfoIcon(modifier: Modifier) {

    // Padding sits inside clickable, so taps on the 2dp edge still count. Size then fixes the
    // image at 24dp, making the whole element 28dp, and the unbounded ripple can spread past those
    // bounds.
    Image(
        painter = painterResource(id = R.drawable.outline_info),
        contentDescription = "Network Details",
        modifier = modifier
            .clickable(interactionSource = remember { MutableInteractionSource() }, indication = rememberRipple(bounded = false)) {  }
            .padding(2.dp)
            .size(24.dp)
    )
}
