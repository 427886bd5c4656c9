/*
 * Binds one nav item to a selection callback as a no-argument function that passes the item's id.
 */
package com.calvodex.firewall.ui.common.components.sidenav

class MESNavSectionItemClick(
    private val onChildItemSelected: (MESNav.MESNavId) -> Unit,
    private val item: MESNav.MESNavItem
) : () -> Unit {
    override fun invoke() {
        onChildItemSelected(item.id)
    }
}
