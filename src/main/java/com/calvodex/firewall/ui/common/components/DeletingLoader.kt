/*
 * Shows an overlay circular loader labelled "Deleting..." whose cancel action does nothing.
 */
package com.calvodex.firewall.ui.common.components

import androidx.compose.runtime.Composable

val deletingLoader: @Composable () -> Unit = {
    OverlayInfiniteCircularLoader(loadingText = "Deleting...", onCancel = { })
}
