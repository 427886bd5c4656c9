/*
 * Adapts a MutableIntState into an (Int) -> Unit callback that writes each index it receives into
 * that state.
 */
package com.calvodex.firewall.ui.common.components

import androidx.compose.runtime.MutableIntState

internal class ScrollableTabLayoutPreviewIndexSetter(
    private val currentIndex: MutableIntState
) : (Int) -> Unit {
    override fun invoke(it: Int) {
        currentIndex.intValue = it
    }
}
