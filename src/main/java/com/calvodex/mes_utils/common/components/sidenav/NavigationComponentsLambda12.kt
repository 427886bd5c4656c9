/*
 * Captures a group's title, state and callbacks along with int, int2, int3 and int4, and forwards
 * them to navigationLambda12 on the stored components when invoked with a Composer and an Int.
 */
package com.calvodex.mes_utils.common.components.sidenav

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

internal class NavigationComponentsLambda12 (
    private val components: NavigationComponents,
    private val int: Int,
    private val title: String,
    private val modifier: Modifier,
    private val items: List<MESNav.MESNavBase>,
    private val selectedId: MESNav.MESNavId?,
    private val groupId: MESNav.MESNavId,
    private val expanded: Boolean,
    private val onClick: () -> Unit,
    private val childItems: List<MESNav.MESNavBase>,
    private val onChildItemSelected: (MESNav.MESNavItem) -> Unit,
    private val int2: Int,
    private val int3: Int,
    private val int4: Int,
) : Function2<Composer?, Int?, Unit> {
    override operator fun invoke(p1: Composer?, p2: Int?) {
        with(components) {
            // int comes first, but int2 through int4 trail the callbacks. The order must match
            // navigationLambda12's parameters exactly, because the Int values cannot be told apart
            // by type.
            return navigationLambda12(int, title, modifier, items, selectedId, groupId, expanded, onClick, childItems, onChildItemSelected, int2, int3, int4, p1, p2)
        }
    }
}
