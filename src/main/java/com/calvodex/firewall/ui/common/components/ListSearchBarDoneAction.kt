/*
 * Runs a search bar's done action, clearing the typed query when submitOnDone is set, and
 * otherwise sending null.
 */
package com.calvodex.firewall.ui.common.components

import androidx.compose.runtime.MutableState

private class ListSearchBarDoneAction(
    private val submitOnDone: Boolean,
    private val query: MutableState<String>,
    private val searchQuery: String?,
    private val onValueChange: (String?) -> Unit
) : () -> Unit {
    override fun invoke() {
        if (submitOnDone) {
            query.value = ""
            // A null searchQuery counts as empty, so nothing is sent then.
            if ((searchQuery ?: "").isNotEmpty()) {
                onValueChange(null)
            }
        } else {
            onValueChange(null)
        }
    }
}
