/*
 * Keeps two composable lambdas, both empty, so invoking either draws nothing.
 */
package com.calvodex.firewall.ui.common.components

import androidx.compose.runtime.Composable

object `ComposableSingletons$ScrollableTabViewKt` {
    internal val `lambda-1`: @Composable () -> Unit = {}
    internal val `lambda-2`: @Composable () -> Unit = {}
}
