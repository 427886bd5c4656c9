/*
 * Packages the alarm view models, focus manager and shared Compose states as a plain no-argument
 * function, so the note action can be handed to any parameter typed () -> Unit.
 */
package com.calvodex.itom_common.modules.alarms.components

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager

import com.calvodex.itom_common.modules.alarms.AlarmDetailsViewModel
import com.calvodex.itom_common.modules.alarms.AlarmsRepositoryViewModel

/**
 * Callback that forwards the captured view models, focus manager and input
 * states to the note action handling in NoteItem.kt.
 */
internal class NoteItemActionHandler(
    private val repositoryViewModel: AlarmsRepositoryViewModel,
    private val detailsViewModel: AlarmDetailsViewModel,
    private val focusManager: FocusManager,
    private val noteText: MutableState<String>,
    private val isFocussed: MutableState<Boolean>,
    private val isLoading: MutableState<Boolean>,
    private val currentNoteAction: MutableState<NotesAction>,

    ) : () -> Unit {
    /**
     * Every call passes the same captured MutableState objects, so any change handleNoteItemAction
     * makes to them is seen by composables reading those states.
     */
    override fun invoke() {
        handleNoteItemAction(
            repositoryViewModel = repositoryViewModel,
            detailsViewModel = detailsViewModel,
            focusManager = focusManager,
            noteText = noteText,
            isFocussed = isFocussed,
            isLoading = isLoading,
            currentNoteAction = currentNoteAction
        )
    }
}
