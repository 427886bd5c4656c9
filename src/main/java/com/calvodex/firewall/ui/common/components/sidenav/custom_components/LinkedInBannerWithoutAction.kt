/*
 * Shows LinkedInBanner with an empty trailing lambda as a reusable composable value.
 */
package com.calvodex.firewall.ui.common.components.sidenav.custom_components

import androidx.compose.runtime.Composable

internal val LinkedInBannerWithoutAction: @Composable () -> Unit = {
    LinkedInBanner {  }
}
