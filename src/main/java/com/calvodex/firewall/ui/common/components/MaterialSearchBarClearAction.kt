/*
 * Clears the search field by sending null to the change listener.
 */
package com.calvodex.firewall.ui.common.components

private class MaterialSearchBarClearAction(
    private val onValueChange: (String?) -> Unit
) : () -> Unit {
    override fun invoke() {
        onValueChange(null)
    }
}
