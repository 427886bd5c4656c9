/*
 * Writes the expanded group and section IDs as string sets under the two keys that restoreNavState
 * reads back. Converting to sets drops list order and duplicate IDs.
 */
package com.calvodex.firewall.ui.common.components.sidenav

import android.content.SharedPreferences

import androidx.compose.runtime.snapshots.SnapshotStateList

/**
 * Saves the expanded groups and sections to preferences.
 */
internal suspend fun saveNavState(
    preferences: SharedPreferences,
    expandedSectionsIDs: SnapshotStateList<String>,
    expandedGroupsIDs: SnapshotStateList<String>
) {
    val sharedPreferencesEditor = preferences.edit()
    sharedPreferencesEditor.putStringSet(
        /* key = */ "nav_state_groups",
        /* values = */ expandedGroupsIDs.toSet()
    )
    sharedPreferencesEditor.putStringSet(
        /* key = */ "nav_state_sections",
        /* values = */ expandedSectionsIDs.toSet()
    )
    // The single apply commits both puts together and writes to disk asynchronously.
    sharedPreferencesEditor.apply()
}
