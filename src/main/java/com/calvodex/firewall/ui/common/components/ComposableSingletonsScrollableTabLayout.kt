/*
 * Keeps two composable lambdas: one draws the default tab row divider, the other draws nothing.
 */
package com.calvodex.firewall.ui.common.components

import androidx.compose.material.TabRowDefaults
import androidx.compose.runtime.Composable

object `ComposableSingletons$ScrollableTabLayoutKt` {
    internal val `lambda-1`: @Composable () -> Unit = {
        TabRowDefaults.Divider()
    }
    internal val `lambda-2`: @Composable () -> Unit = {}
}
