/*
 * Records a newly selected index and keeps the old one in the previous state.
 */
package com.calvodex.firewall.modules.compliance.standards

import androidx.compose.runtime.MutableState

class SelectedIndexChange(
    private val currentSelectedIndex: MutableState<Int>,
    private val previousSelectedIndex: MutableState<Int>
) : (Int) -> Unit {
    override operator fun invoke(index: Int) {
        // Reselecting the current index does nothing, so previous keeps pointing at a different
        // index.
        if (currentSelectedIndex.value == index) return

        // Previous must be saved before current is overwritten.
        previousSelectedIndex.value = currentSelectedIndex.value
        currentSelectedIndex.value = index
    }
}
