/*
 * Forwards a stored list, modifier, selection, preferences, child list, expanded flag and
 * selection callback to navigationLambda2 on the captured components each time it is invoked with
 * a Composer and an Int.
 */
package com.calvodex.mes_utils.common.components.sidenav

import android.content.SharedPreferences
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

/**
 * title and childItems are lists whose entries may be null, unlike the lists in the other
 * wrappers.
 */
internal class NavigationComponentsLambda2 (
    private val components: NavigationComponents,
    private val title: List<MESNav.MESNavBase?>,
    private val modifier: Modifier,
    private val selectedId: MESNav.MESNavId?,
    private val preferences: SharedPreferences,
    private val childItems: List<MESNav.MESNavBase?>,
    private val expanded: Boolean,
    private val onItemSelected: (MESNav.MESNavId) -> Unit,
    private val int: Int,
    private val int2: Int,
) : Function2<Composer?, Int?, Unit> {
    override operator fun invoke(p1: Composer?, p2: Int?) {
        with(components) {
            return navigationLambda2(title, modifier, selectedId, preferences, childItems, expanded, onItemSelected, int, int2, p1, p2)
        }
    }
}
