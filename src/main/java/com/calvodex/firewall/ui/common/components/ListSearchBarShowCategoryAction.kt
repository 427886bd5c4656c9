/*
 * Opens the category dialog by setting its shared MutableState flag to true when invoked.
 */
package com.calvodex.firewall.ui.common.components

import androidx.compose.runtime.MutableState

private class ListSearchBarShowCategoryAction(
    private val showCategorySelectionDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showCategorySelectionDialog.value = true
    }
}
