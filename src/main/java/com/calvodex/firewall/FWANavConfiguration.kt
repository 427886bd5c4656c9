/*
 * Builds the side navigation drawer for the Firewall Analyzer app and works out which drawer
 * entries to badge as new after an app update. The SidebarItems constants are the ids for
 * everything in the drawer. getNavConfiguration turns them into a tree of items, groups and one
 * section, with labels looked up through the given Context. getNewTagMapForVersion returns the
 * string forms of the ids introduced between two app versions. The preview composable feeds both
 * results, plus the default selection, into the stateless navigation content.
 */
package com.calvodex.firewall

import android.content.Context
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.calvodex.firewall.ui.common.components.sidenav.MESNav
import com.calvodex.firewall.ui.common.components.sidenav.NavigationComponents

// Navigation configuration for the Firewall Analyzer android app.
object FWANavConfiguration {

    // ====================================================================
    // NAV IDS
    // ====================================================================

    enum class SidebarItems : MESNav.MESNavId {
        // Top-level items
        NAV_DASHBOARD,
        /**
         * Like NAV_DASHBOARD, these become standalone entries with their own icon, not children of
         * a group or section.
         */
        NAV_ALARMS,
        NAV_INVENTORY,

        // Compliance (group)
        NAV_GROUP_COMPLIANCE,
        /**
         * sideNavNewTagMap stores ids as toString() strings, so renaming a constant changes which
         * badge keys it produces. NAV_STANDARDS is listed under both version 10 and version 22.
         */
        NAV_STANDARDS,
        NAV_CHANGE_MANAGEMENT,

        // Rule Management (group)
        NAV_GROUP_RULE_MANAGEMENT,
        /**
         * Shown with the label R.string.overview and a null icon, because it is a child of the
         * Rule Management group.
         */
        NAV_RULE_OVERVIEW,
        NAV_OPTIMIZATION,

        // Tools
        NAV_TOOLS,

        // Others section
        NAV_SECTION_OTHERS,
        /**
         * Unlike the group children, which pass null, each of these section entries carries its
         * own drawable.
         */
        NAV_SETTINGS,
        NAV_FEEDBACK,
        NAV_RATE_US
    }


    // ====================================================================
    // NEW BADGE TAGS MAPPED BY APP VERSION
    // ====================================================================

    // Map of app version -> newly introduced nav item/group/section ids.
    private val sideNavNewTagMap = mapOf(
        10 to listOf(
            SidebarItems.NAV_STANDARDS.toString()
        ),
        13 to listOf(
            SidebarItems.NAV_RULE_OVERVIEW.toString()
        ),
        14 to listOf(
            SidebarItems.NAV_CHANGE_MANAGEMENT.toString()
        ),
        17 to listOf(
            SidebarItems.NAV_OPTIMIZATION.toString()
        ),
        22 to listOf(
            SidebarItems.NAV_STANDARDS.toString()
        )
    )

    // Collects the new-tag ids of every version after oldVersion up to and including newVersion.
    fun getNewTagMapForVersion(oldVersion: Int, newVersion: Int): Set<String> {
        // The range excludes oldVersion and includes newVersion. For example, oldVersion 12 and
        // newVersion 17 scan 13..17 and return the ids for versions 13, 14 and 17: RULE_OVERVIEW,
        // CHANGE_MANAGEMENT and OPTIMIZATION. When oldVersion is greater than or equal to
        // newVersion, the range is empty and so is the set. For 9 to 22, both the version 10 and
        // version 22 entries yield NAV_STANDARDS, and toSet keeps only one copy.
        return (oldVersion + 1..newVersion).flatMap {
            // Versions with no entry in the map contribute nothing, so gaps in the version numbers
            // are harmless.
            sideNavNewTagMap[it] ?: emptyList()
        }.toSet()
    }


    // ====================================================================
    // NAV CONFIGURATION
    // ====================================================================

    fun getNavConfiguration(context: Context): List<MESNav.MESNavBase> {
        // ── Top-level standalone items ──────────────────────────────────────

        val dashboard = MESNav.MESNavItem(
            SidebarItems.NAV_DASHBOARD,
            R.drawable.ic_dashboard,
            context.getString(R.string.menu_dashboard)
        )

        // Each label is resolved with context.getString when the tree is built, so the text
        // follows the resources of the Context passed in.
        val alarms = MESNav.MESNavItem(
            SidebarItems.NAV_ALARMS,
            R.drawable.ic_alarms,
            context.getString(R.string.alarms)
        )

        // This item is returned as a standalone entry between alarms and compliance in the final
        // list.
        val inventory = MESNav.MESNavItem(
            SidebarItems.NAV_INVENTORY,
            R.drawable.ic_inventory,
            context.getString(R.string.inventory)
        )

        // ── Compliance group ────────────────────────────────────────────────

        val compliance = MESNav.MESNavGroup(
            SidebarItems.NAV_GROUP_COMPLIANCE,
            R.drawable.ic_compliance,
            context.getString(R.string.compliance),
            listOf(
                MESNav.MESNavItem(
                    SidebarItems.NAV_STANDARDS,
                    null,
                    context.getString(R.string.standards)
                ),
                MESNav.MESNavItem(
                    SidebarItems.NAV_CHANGE_MANAGEMENT,
                    null,
                    context.getString(R.string.change_management)
                )
            )
        )

        // ── Rule Management group ────────────────────────────────────────────

        val ruleManagement = MESNav.MESNavGroup(
            SidebarItems.NAV_GROUP_RULE_MANAGEMENT,
            R.drawable.ic_rule_management,
            context.getString(R.string.rule_management),
            listOf(
                MESNav.MESNavItem(
                    SidebarItems.NAV_RULE_OVERVIEW,
                    null,
                    context.getString(R.string.overview)
                ),
                MESNav.MESNavItem(
                    SidebarItems.NAV_OPTIMIZATION,
                    null,
                    context.getString(R.string.optimization)
                )
            )
        )

        // ── Tools ────────────────────────────────────────────────────────────

        val tools = MESNav.MESNavItem(
            SidebarItems.NAV_TOOLS,
            R.drawable.ic_tools,
            context.getString(R.string.tools)
        )

        // ── Others section ───────────────────────────────────────────────────

        val others = MESNav.MESNavSection(
            SidebarItems.NAV_SECTION_OTHERS,
            context.getString(R.string.others),
            listOf(
                MESNav.MESNavItem(
                    SidebarItems.NAV_SETTINGS,
                    R.drawable.ic_settings,
                    context.getString(R.string.settings)
                ),
                MESNav.MESNavItem(
                    SidebarItems.NAV_FEEDBACK,
                    R.drawable.ic_feedback,
                    context.getString(R.string.feedback)
                ),
                MESNav.MESNavItem(
                    SidebarItems.NAV_RATE_US,
                    R.drawable.ic_rate_us,
                    context.getString(R.string.rate_us)
                )
            )
        )

        // ── Final nav tree ───────────────────────────────────────────────────

        return listOf(
            dashboard,
            alarms,
            inventory,
            compliance,
            ruleManagement,
            tools,
            others
        )
    }


    // ====================================================================
    // DEFAULT SELECTED NAV ITEM
    // ====================================================================

    val default = SidebarItems.NAV_DASHBOARD
}


/**
 * Renders the whole tree with nothing expanded and every callback a no-op, so selection and
 * expansion cannot change here.
 */
@Composable
private fun NavDrawerOrderPreview() {
    // LocalContext.current supplies the Context that getNavConfiguration needs for its string
    // lookups, and it can only be read inside a composable.
    val navConf = FWANavConfiguration.getNavConfiguration(LocalContext.current)
    // The Surface fills the available space so the drawer content is laid out at full size.
    Surface(modifier = Modifier.fillMaxSize()) {
        // The new-tag ids come from getNewTagMapForVersion(-1, -1). That scans the empty range
        // 0..-1, so no badges appear. The selection is FWANavConfiguration.default, which is
        // NAV_DASHBOARD.
        NavigationComponents.StandardNavigationContentStateless(
            navConf = navConf,
            modifier = Modifier.fillMaxSize(),
            selectedId = FWANavConfiguration.default,
            onItemSelected = {},
            expandableItemSelectedCallback = {},
            expandedSectionsIDs = emptyList(),
            expandedGroupsIDs = emptyList(),
            newTagToBeShownIDs = FWANavConfiguration
                .getNewTagMapForVersion(-1, -1)
                .toList()
        )
    }
}
