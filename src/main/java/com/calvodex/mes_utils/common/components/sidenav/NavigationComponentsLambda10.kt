/*
 * Holds the arguments for one navigation body and replays them into navigationLambda10 on the
 * stored components whenever it is invoked with a Composer and an Int.
 */
package com.calvodex.mes_utils.common.components.sidenav

import android.content.SharedPreferences
import androidx.compose.runtime.Composer

internal class NavigationComponentsLambda10 (
    private val components: NavigationComponents,
    private val title: String,
    private val subtitle: String?,
    private val description: String?,
    private val items: List<MESNav.MESNavBase>,
    private val preferences: SharedPreferences,
    private val onClick: () -> Unit,
    private val selectedId: MESNav.MESNavId?,
    private val onSelected: (MESNav.MESNavItem) -> Unit,
    private val int: Int,
) : Function2<Composer?, Int?, Unit> {
    override operator fun invoke(p1: Composer?, p2: Int?) {
        with(components) {
            // The captured values go first in their stored order, followed by p1 and p2 from the
            // caller; the Unit result is returned unchanged.
            return navigationLambda10(title, subtitle, description, items, preferences, onClick, selectedId, onSelected, int, p1, p2)
        }
    }
}
