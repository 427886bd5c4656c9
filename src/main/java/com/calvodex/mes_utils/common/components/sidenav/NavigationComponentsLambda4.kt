/*
 * Packages a group's header and child arguments so that navigationLambda4 on the captured
 * components can run later, with a Composer and an Int supplied by the caller.
 */
package com.calvodex.mes_utils.common.components.sidenav

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

internal class NavigationComponentsLambda4 (
    private val components: NavigationComponents,
    private val title: String?,
    private val modifier: Modifier,
    private val items: List<MESNav.MESNavBase>,
    private val expanded: Boolean,
    private val childItems: List<MESNav.MESNavBase>,
    private val selectedId: MESNav.MESNavId?,
    private val groupId: MESNav.MESNavId,
    private val onClick: () -> Unit,
    private val onChildItemSelected: (MESNav.MESNavId) -> Unit,
    private val int: Int,
    private val int2: Int,
) : Function2<Composer?, Int?, Unit> {
    override operator fun invoke(p1: Composer?, p2: Int?) {
        with(components) {
            // onChildItemSelected takes a MESNavId here, matching the callback type of
            // MESNavGroupComponentContent, and title may be null. int and int2 go ahead of p1 and
            // p2.
            return navigationLambda4(title, modifier, items, expanded, childItems, selectedId, groupId, onClick, onChildItemSelected, int, int2, p1, p2)
        }
    }
}
