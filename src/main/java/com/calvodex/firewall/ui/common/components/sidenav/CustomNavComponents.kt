/*
 * Builds a side-navigation footer column that stacks an app update prompt above an optional
 * banner. Local state hides the banner whenever the update prompt reports itself visible.
 */
package com.calvodex.firewall.ui.common.components.sidenav

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.calvodex.firewall.ui.common.components.sidenav.custom_components.AppUpdate
import com.calvodex.firewall.ui.common.components.sidenav.custom_components.LinkedInBanner

@Composable
fun FooterComponent(
    modifier: Modifier = Modifier,
    showLinkedInBannerIfAvailable: Boolean,
    onLinkedInBannerClicked: () -> Unit
) {
    // Starts false, so the banner may show until AppUpdate reports visibility; remember keeps the
    // value across recompositions.
    var isAppUpdateVisible by remember { mutableStateOf(false) }

    // animateContentSize animates the height change when the banner appears or disappears.
    Column(modifier = modifier.fillMaxWidth().animateContentSize(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
        // Writing the reported visibility into state triggers a recomposition that re-checks the
        // banner condition below.
        AppUpdate(onAppUpdateVisibilityChanged = {
            isAppUpdateVisible = it
        })
        // The LinkedIn banner is only shown while no app update prompt is visible
        if (!isAppUpdateVisible && showLinkedInBannerIfAvailable) {
            // The click is only forwarded to the caller.
            LinkedInBanner { onLinkedInBannerClicked() }
        }
    }
}
