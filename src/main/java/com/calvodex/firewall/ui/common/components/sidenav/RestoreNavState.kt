/*
 * Fills three snapshot lists from string sets stored in preferences, after deleting the nav_state
 * entry. The lists are appended to and never cleared, so callers should pass empty lists to avoid
 * repeated IDs.
 */
package com.calvodex.firewall.ui.common.components.sidenav

import android.content.SharedPreferences

import androidx.compose.runtime.snapshots.SnapshotStateList

import com.calvodex.firewall.FWANavConfiguration

/**
 * Restores the expanded sections, expanded groups and new-tag IDs from preferences.
 */
internal suspend fun restoreNavState(
    preferences: SharedPreferences,
    expandedSectionsIDs: SnapshotStateList<String>,
    expandedGroupsIDs: SnapshotStateList<String>,
    newTagToBeShownIDs: SnapshotStateList<String>
) {
    /* Remove the nav_state entry if present */
    if (preferences.contains("nav_state")) {
        preferences.edit().remove("nav_state").apply()
    }
    // With no stored sections, the others section starts expanded. A null set becomes an empty
    // list.
    expandedSectionsIDs.addAll(
        preferences.getStringSet(
            "nav_state_sections",
            setOf("${FWANavConfiguration.SidebarItems.NAV_SECTION_OTHERS}")
        )?.toList() ?: emptyList()
    )
    expandedGroupsIDs.addAll(
        preferences.getStringSet(
            "nav_state_groups",
            setOf()
        )?.toList() ?: emptyList()
    )
    // New-tag IDs are only read here, because saveNavState never writes nav_state_new_tag.
    newTagToBeShownIDs.addAll(
        preferences.getStringSet(
            "nav_state_new_tag",
            setOf()
        )?.toList() ?: emptyList()
    )
}
