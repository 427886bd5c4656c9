/*
 * Maps a navigation entry to a nullable id by handing it to navigationLambda13, together with the
 * captured item lists, the expanded flag, the coroutine scope and the preferences.
 */
package com.calvodex.mes_utils.common.components.sidenav

import android.content.SharedPreferences
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.CoroutineScope

internal class NavigationComponentsLambda13 (
    private val items: SnapshotStateList<MESNav.MESNavBase>,
    private val childItems: SnapshotStateList<MESNav.MESNavBase>,
    private val expanded: Boolean,
    private val scope: CoroutineScope,
    private val preferences: SharedPreferences,
) : Function1<MESNav.MESNavBase, MESNav.MESNavId?> {
    override operator fun invoke(p1: MESNav.MESNavBase): MESNav.MESNavId? {
        // Uses NavigationComponents itself as the receiver rather than a stored instance. expanded
        // is fixed at construction, while both SnapshotStateList references stay shared with
        // whoever created them.
        return with(NavigationComponents)  {
            navigationLambda13(items, childItems, expanded, scope, preferences, p1)
        }
    }
}
