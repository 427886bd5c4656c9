package com.calvodex.firewall.ui.common.components.sidenav

import androidx.annotation.DrawableRes

/**
 * Side navigation model: plain items, expandable groups (with icon) and titled sections.
 */
object MESNav {
    interface MESNavId

    // Not sealed: NavigationComponents switches over groups and sections only, without an else branch.
    abstract class MESNavBase {
        abstract val id: MESNavId
    }

    data class MESNavItem(
        override val id: MESNavId,
        @DrawableRes val icon: Int?,
        val title: String
    ) : MESNavBase()

    data class MESNavGroup(
        override val id: MESNavId,
        @DrawableRes val icon: Int,
        val title: String,
        val itemsList: List<MESNavItem>
    ) : MESNavBase()

    data class MESNavSection(
        override val id: MESNavId,
        val title: String,
        val itemsList: List<MESNavItem>
    ) : MESNavBase()
}
