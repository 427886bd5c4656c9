/*
 * Maps a chosen action string to which alarm-details dialog is shown.
 */
package com.calvodex.firewall.modules.alarms.alarmDetails

import androidx.compose.runtime.MutableState

private class AlarmDetailsActionHandler(
    private val showDeleteDialog: MutableState<Boolean>,
    private val showAddNotesDialog: MutableState<Boolean>
) : (String) -> Unit {
    /**
     * Exactly one flag ends true: "delete" opens the delete dialog, and any other string, empty
     * included, opens the notes dialog.
     */
    override fun invoke(action: String) {
        showDeleteDialog.value = action == "delete"
        showAddNotesDialog.value = action != "delete"
    }
}
