/*
 * Renders alarm notes as chat-style items, plus the input field that adds new notes and edits or
 * deletes existing ones. NoteChatItem shows one note and, for the author or "admin", a menu whose
 * Edit and Delete items write a NotesAction into AlarmDetailsViewModel.currentNotesAction.
 * NotesInputFieldWithNotesActionHandlerComposable watches that action, and
 * AlarmsRepositoryViewModel.currentAction for new notes, to load text into the field, show
 * confirm, discard and error dialogs, and react to API results. Typed text flows through
 * updateAction into whichever action is pending, and the send button approves and performs that
 * action on its view model.
 */
package com.calvodex.itom_common.modules.alarms.components

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Send
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calvodex.itom_common.R
import com.calvodex.itom_common.apptics.ZAEvents
import com.calvodex.itom_common.modules.alarms.AlarmActions
import com.calvodex.itom_common.modules.alarms.AlarmDetailsViewModel
import com.calvodex.itom_common.modules.alarms.AlarmsMultiPanePages
import com.calvodex.itom_common.modules.alarms.AlarmsRepositoryViewModel
import com.calvodex.itom_common.modules.alarms.models.AlarmDetailsModel
import com.calvodex.itom_common.utils.ITOMCommonUtil
import com.calvodex.itom_common.utils.common.UserInfo
import com.calvodex.mes_utils.common.api.APIResultWrapper
import com.calvodex.mes_utils.common.components.AlertMessageDialog
import com.calvodex.mes_utils.common.components.ExpandableTextView
import com.calvodex.mes_utils.common.components.OverlayInfiniteCircularLoader
import com.calvodex.mes_utils.common.utils.modifiers.silentClickable
import com.calvodex.mes_utils.common.utils.thenIf
import com.calvodex.mes_utils.ui.theme.MESColors
import com.calvodex.mes_utils.ui.theme.MESTypography

/**
 * Shows one note: its text row with an optional action menu, then a metadata row with author and
 * time; showDateTime selects the full date-time string and a different text trim setting.
 */
@Composable
fun NoteChatItem(
    modifier: Modifier = Modifier, showDateTime: Boolean = false, note: AlarmDetailsModel.Note,
    alarmsRepositoryViewModel: AlarmsRepositoryViewModel,
    alarmDetailsViewModel: AlarmDetailsViewModel
) {
    // Menu visibility is owned here and handed to NotesActionTrigger, which reports opens and
    // dismissals back through onChangeActionVisibility.
    val dropDownExpanded = remember {
        mutableStateOf(false)
    }
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // Bottom padding of 7.5 dp separates the note text from the metadata row below.
        Row(
            modifier = Modifier.padding(bottom = 7.5.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The text takes all width left after the menu trigger via weight 1; trimMode is 4
            // when showDateTime is set and 10 otherwise.
            ExpandableTextView(
                note.text,
                Modifier.weight(1f),
                color = MESColors.textPrimary,
                fontSize = 15.sp,
                fontFamily = MESTypography.fontFamilyRobotoRegular,
                lineHeight = 18.sp,
                trimMode = if (showDateTime) 4 else 10
            )

            // The menu appears only for notes that have a non-empty id and only when the current
            // user is "admin" or the note's author; a note added by "bob" viewed by "alice" shows
            // no menu.
            if (note.id.isNotEmpty() && (UserInfo.userName == "admin" || note.addedBy == UserInfo.userName)) {
                // True while a note edit or a new note with non-blank text is pending
                val isNotesActionEmpty = remember {
                    // Deriving from both view models' action states means every item's menu
                    // re-evaluates as soon as either action changes; a null note counts as
                    // non-blank through the ?: true fallback.
                    derivedStateOf {
                        (alarmDetailsViewModel.currentNotesAction.value is NotesAction.Edit &&
                                ((alarmDetailsViewModel.currentNotesAction.value as? NotesAction.Edit)?.note?.trim()?.toString()?.isNotEmpty() ?: true)) ||
                                (alarmsRepositoryViewModel.currentAction.value is AlarmActions.AddNotes &&
                                        ((alarmsRepositoryViewModel.currentAction.value as? AlarmActions.AddNotes)?.note?.trim()?.toString()?.isNotEmpty() ?: true))
                    }
                }
                // Passing the negation disables every note's menu while text for another edit or
                // add is pending, so a second action cannot replace unsent text.
                NotesActionTrigger(
                    note = note,
                    alarmDetailsViewModel = alarmDetailsViewModel,
                    modifier = Modifier.fillMaxHeight(),
                    onChangeActionVisibility = {
                        dropDownExpanded.value = it
                    },
                    expanded = dropDownExpanded.value,
                    enabled = isNotesActionEmpty.value.not(),
                )

            }


        }
        // The two weighted cells split the width left after the label 0.5 to 1, so the author gets
        // one third and the time two thirds.
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The label is unweighted, so it is measured at full size before the weighted author
            // and time cells share the rest.
            Text(
                text = stringResource(R.string.note_added_by),
                color = MESColors.textSecondary,
                style = MESTypography.subtitleTextStyle
            )
            // trimMode 1 is passed for the author name here and for the time text below.
            ExpandableTextView(
                text = note.addedBy,
                modifier = Modifier
                    .padding(horizontal = 5.dp)
                    .weight(0.5f),
                trimMode = 1,
                style = MESTypography.subtitleTextStyle
            )

            // The time is right-aligned at the row end, with 10 dp start padding keeping it off
            // the author cell.
            ExpandableTextView(
                text = if (showDateTime) note.dateTimeStr else note.timeStr,
                modifier = Modifier
                    .weight(1f)
                    .padding(start = 10.dp),
                trimMode = 1,
                color = MESColors.textSecondary,
                fontSize = 13.sp,
                fontFamily = MESTypography.fontFamilyRobotoRegularItalic,
                textAlign = TextAlign.End,
                style = TextStyle(platformStyle = PlatformTextStyle(false))
            )

        }


    }

}

/**
 * Draws the rotated overflow icon and its dropdown; choosing an item closes the menu first, then
 * writes an Edit or Delete action for this note into currentNotesAction, where the input field
 * composable picks it up.
 */
@Composable
private fun NotesActionTrigger(
    note: AlarmDetailsModel.Note,
    alarmDetailsViewModel: AlarmDetailsViewModel,
    modifier: Modifier = Modifier,
    expanded: Boolean,
    enabled: Boolean,
    onChangeActionVisibility: (Boolean) -> Unit
) {
    // One interaction source is remembered across recompositions, so the ripple keeps tracking the
    // same presses.
    val interactionSource = remember { MutableInteractionSource() }
    // The ripple is unbounded, so the press effect is not clipped to the box's bounds.
    val ripple = ripple(bounded = false)

    // The click handler is attached only when enabled, so a disabled trigger ignores taps instead
    // of opening the menu.
    Box(
        modifier = modifier.thenIf(
            enabled,
            Modifier.clickable(
                interactionSource = interactionSource,
                indication = ripple,
                onClick = { onChangeActionVisibility(true) })
        ), contentAlignment = Alignment.Center
    ) {
        // Both states use the disabled text color; the disabled state lowers alpha to 0.6, so the
        // icon looks dimmer while its click is removed.
        val optionColor = if (enabled) MESColors.textDisabled else MESColors.textDisabled.copy(alpha = 0.6f)
        Icon(
            imageVector = Icons.Default.MoreVert,
            contentDescription = null,
            modifier = Modifier
                .rotate(90f)
                .border(1.dp, optionColor, CircleShape)
                .padding(2.dp)
                .size(18.dp),
            tint = optionColor
        )
        // This padding is given to the Edit item only; Delete keeps the default item padding.
        val contentPadding = PaddingValues(horizontal = 15.dp, vertical = 10.dp)
        // Visibility comes entirely from the expanded parameter; dismissing outside reports false
        // back to the owner.
        DropdownMenu(
            expanded,
            onDismissRequest = { onChangeActionVisibility(false) },
            containerColor = MESColors.tintGrey,
            shadowElevation = 8.dp
        ) {
            // The Edit action carries the note's id and current text, which the input field later
            // loads with the cursor at the end.
            DropdownMenuItem(
                text = { Text(text = stringResource(R.string.edit)) },
                contentPadding = contentPadding,
                onClick = {
                    onChangeActionVisibility(false)
                    alarmDetailsViewModel.currentNotesAction.value = NotesAction.Edit(
                        note.id,
                        note.text
                    )
                }
            )

            // Delete stores only the id; the input field composable then asks for confirmation
            // before anything is sent.
            DropdownMenuItem(
                text = { Text(text = stringResource(R.string.delete)) },
                onClick = {
                    onChangeActionVisibility(false)
                    alarmDetailsViewModel.currentNotesAction.value = NotesAction.Delete(note.id)
                }
            )

        }
    }

}

/**
 * Owns the note input field and all note action flow; the caller supplies the FocusRequester so
 * other UI can focus the field, and inPage selects the details page over the notes page.
 */
@Composable
fun NotesInputFieldWithNotesActionHandlerComposable(
    modifier: Modifier,
    alarmDetailsViewModel: AlarmDetailsViewModel,
    alarmsRepositoryViewModel: AlarmsRepositoryViewModel,
    onNotesActionSuccess: ((NotesAction, String) -> Unit)? = null,
    scroll2NoteBeingEdited: (String) -> Unit = {},
    inPage: Boolean,
    focusRequester: FocusRequester
) {
    // Holds the field text together with cursor and selection so edits can place the cursor at the
    // end of loaded text.
    val notesString = remember { mutableStateOf(TextFieldValue("")) }
    // These remember calls keep the view models' state holders themselves; reading .value inside
    // effects and derived state makes them react to changes.
    val notesActionsState = remember { alarmDetailsViewModel.notesActionsState }
    val currentNotesAction = remember { alarmDetailsViewModel.currentNotesAction }
    val currentAction = remember { alarmsRepositoryViewModel.currentAction }
    val actionsState = remember { alarmsRepositoryViewModel.actionsState }
    // Updated by onFocusChanged on the field; drives the border color, the placeholder and the
    // discard-on-blur effect.
    val isFocussed = remember { mutableStateOf(false) }
    val focusManager = LocalFocusManager.current
    val showDiscardDialog = remember { mutableStateOf(false) }

    // Back is intercepted only while an edit or an add-notes action is pending; otherwise the
    // system handles it.
    BackHandler(currentNotesAction.value is NotesAction.Edit || currentAction.value is AlarmActions.AddNotes) {
        // A changed edit asks before discarding and returns, so an edit with changes never reaches
        // the silent-clear branch below.
        if (currentNotesAction.value is NotesAction.Edit && (currentNotesAction.value as NotesAction.Edit).isChanged) {
            showDiscardDialog.value = true
            return@BackHandler
        }
        // An unchanged edit with no add-notes text falls to the else branch and is dropped without
        // a dialog.
        if (currentAction.value is AlarmActions.AddNotes && notesString.value.text.isNotEmpty()) {
            showDiscardDialog.value = true
        } else {
            notesString.value = TextFieldValue("")
            alarmsRepositoryViewModel.discardOldAction()
            alarmDetailsViewModel.discardOldNotesAction()
            focusManager.clearFocus()
        }
    }



    // Accepting clears the text and both pending actions and drops focus; declining closes the
    // dialog and puts focus back in the field so typing can continue.
    AlertMessageDialog(
        showDiscardDialog.value,
        message = stringResource(R.string.discard_the_notes),
        title = stringResource(R.string.discard),
        onAccept = {
            notesString.value = TextFieldValue("")
            alarmDetailsViewModel.discardOldNotesAction()
            alarmsRepositoryViewModel.discardOldAction()
            showDiscardDialog.value = false
            focusManager.clearFocus()
        },
        onDecline = { showDiscardDialog.value = false; focusRequester.requestFocus() })

    // Shown whenever the last notes action call failed; a no-internet error gets a fixed localized
    // message, other errors show the message from the result.
    if (notesActionsState.value is APIResultWrapper.Error) {
        val notesActionError = notesActionsState.value as APIResultWrapper.Error
        AlertMessageDialog(
            discardButtonRequired = true,
            message = if (notesActionError.errorType == APIResultWrapper.ErrorType.NO_INTERNET) {
                // Accepting calls discardOldNotesAction with false while an edit is pending and
                // true otherwise.
                stringResource(R.string.no_network_connectivity)
            } else notesActionError.message,
            onAccept = {
                alarmDetailsViewModel.discardOldNotesAction(currentNotesAction.value !is NotesAction.Edit)
            }
        )
    }
    // A delete stays unapproved until confirmed here; accepting approves and performs it,
    // declining discards it.
    if ((currentNotesAction.value?.approved == false) && currentNotesAction.value is NotesAction.Delete) {
        AlertMessageDialog(
            discardButtonRequired = true,
            message = stringResource(R.string.are_you_sure_to_delete_this_note),
            onAccept = {
                alarmDetailsViewModel.approveAndPerformCurrentNotesAction()
            },
            onDecline = {
                alarmDetailsViewModel.discardOldNotesAction()
            }
        )

    }
    // Restarts each time the notes action result changes; with no current notes action there is
    // nothing to report, so it returns early.
    LaunchedEffect(notesActionsState.value) {
        currentNotesAction.value ?: return@LaunchedEffect
        // The callback and the analytics event both read currentNotesAction before
        // discardOldNotesAction is called at the end of the success branch.
        when (val notesAction = notesActionsState.value) {
            is APIResultWrapper.Success<*> -> {
                notesString.value = TextFieldValue("")
                // The success payload is passed on as a String along with the action that produced
                // it.
                onNotesActionSuccess?.invoke(currentNotesAction.value!!, notesAction.data as String)
                ITOMCommonUtil.callback?.addEventToApptics(ZAEvents.AlarmDetails.notesActionEvent(currentNotesAction.value!!, true))
                alarmDetailsViewModel.discardOldNotesAction()
            }

            is APIResultWrapper.Error -> if (notesAction.errorType != APIResultWrapper.ErrorType.NO_INTERNET && !UserInfo.isDemo) {
                ITOMCommonUtil.callback?.addEventToApptics(ZAEvents.AlarmDetails.notesActionEvent(currentNotesAction.value!!, false))
            }


            else -> Unit
        }
    }
    // Handles the repository's add-notes result, but only for actions started from the details or
    // notes page, so actions from other screens leave this field alone.
    LaunchedEffect(actionsState.value) {
        if (!currentAction.value.isFromDetailsAndNotesPage) return@LaunchedEffect
        if (actionsState.value is APIResultWrapper.Success && currentAction.value is AlarmActions.AddNotes) {
            notesString.value = TextFieldValue("")
            alarmsRepositoryViewModel.discardOldAction()
        }

    }
    // Keyed on both actions so a new add-notes action or a newly chosen edit each trigger focus
    // handling once.
    LaunchedEffect(key1= currentAction.value, key2=currentNotesAction.value){
        when {
            currentAction.value.isFromDetailsAndNotesPage && currentAction.value is AlarmActions.AddNotes -> {
                if (isFocussed.value.not()) {
                    // Focus is requested only when missing, so an already focused field keeps its
                    // cursor.
                    focusRequester.requestFocus()
                }

            }

            // For an edit the stored text is loaded with a collapsed selection at its end; editing
            // "abc" puts the cursor at position 3.
            currentNotesAction.value is NotesAction.Edit -> {
                (currentNotesAction.value as? NotesAction.Edit)?.note.orEmpty().let { noteText ->
                    notesString.value = TextFieldValue(
                        noteText,
                        selection = TextRange(noteText.length)
                    )

                }

                focusRequester.requestFocus()
            }

            else -> {}

        }
    }
    // Runs when focus changes; leaving an empty field drops any pending notes action, and drops
    // the add-notes action too when it came from this page.
    LaunchedEffect(isFocussed.value) {
        when {
            isFocussed.value.not() && notesString.value.text.isEmpty() -> {
                if (currentAction.value.isFromDetailsAndNotesPage && currentAction.value is AlarmActions.AddNotes) {
                    alarmsRepositoryViewModel.discardOldAction()
                }
                alarmDetailsViewModel.discardOldNotesAction()
            }
        }
    }
    // Covers only add-notes and edit calls; a delete shows the overlay loader below instead of
    // disabling the field.
    val isLoading = remember {
        derivedStateOf {
            when {
                currentAction.value.isFromDetailsAndNotesPage && (currentAction.value is AlarmActions.AddNotes) && actionsState.value is APIResultWrapper.Loading -> true
                currentNotesAction.value is NotesAction.Edit && notesActionsState.value is APIResultWrapper.Loading -> true
                else -> false
            }
        }
    }
    // Copies the typed text into the pending note edit, or into an add-notes action created on demand
    val updateAction: () -> Unit = {
        if (currentNotesAction.value is NotesAction.Edit) {
            (currentNotesAction.value as NotesAction.Edit).note = notesString.value.text
        } else if (notesString.value.text.isEmpty()) {
            // Empty text with no edit pending removes the add-notes action, so clearing the field
            // leaves nothing to send.
            alarmsRepositoryViewModel.discardOldAction()
        } else {
            // An add-notes action is created only on the first non-empty keystroke; later
            // keystrokes just update its note.
            if (currentAction.value !is AlarmActions.AddNotes) {
                val addNotes = AlarmActions.AddNotes()
                // The new action targets only the alarm shown in AlarmDetailsViewModel, and
                // parentPage records Details when inPage and Notes otherwise.
                addNotes.ids = listOf(alarmDetailsViewModel.alarmId)
                addNotes.parentPage = if (inPage) AlarmsMultiPanePages.Details else AlarmsMultiPanePages.Notes
                currentAction.value = addNotes
            }
            (currentAction.value as AlarmActions.AddNotes).note = notesString.value.text
        }
    }
    // A delete in progress covers the screen with a loader, using the result's message or a
    // generic processing string.
    if (currentNotesAction.value is NotesAction.Delete && notesActionsState.value is APIResultWrapper.Loading) {
        val notesActionLoading = notesActionsState.value as APIResultWrapper.Loading
        OverlayInfiniteCircularLoader(notesActionLoading.message ?: stringResource(R.string.processing))
    }
    // Each change stores the new value first, then syncs it into the pending action, so the action
    // always holds the latest text.
    BasicTextField(
        notesString.value,
        onValueChange = {
            notesString.value = it
            updateAction()
        },
        modifier
            .border(1.dp, if (isFocussed.value) MESColors.themeButton1 else MESColors.textDisabled, RoundedCornerShape(15.dp))
            .focusRequester(focusRequester)
            .onFocusChanged { isFocussed.value = it.isFocused },
        enabled = isLoading.value.not(),
        textStyle = TextStyle(
            color = MESColors.textPrimary,
            fontSize = 16.sp,
            fontFamily = MESTypography.fontFamilyRobotoRegular,
            platformStyle = PlatformTextStyle(false)
        ),
        maxLines = 5,
        cursorBrush = SolidColor(MESColors.themeButton1),
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text),
        decorationBox = { internalTextField ->
            val isEnabled = notesString.value.text.trim().isNotEmpty() && !isLoading.value
            Column() {

                // The edit banner appears only while an edit is pending, above the input row.
                if (currentNotesAction.value is NotesAction.Edit) {
                    // IntrinsicSize.Min height lets the accent bar's fillMaxHeight match the
                    // banner content instead of growing unbounded.
                    Row(
                        Modifier
                            .fillMaxWidth()
                            .padding(5.dp)
                            .background(
                                MESColors.tintLightGrey,
                                RoundedCornerShape(5.dp)
                            ).height(IntrinsicSize.Min)
                            .padding(8.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // A 3 dp vertical bar in the theme color marks the banner's left edge.
                        Spacer(Modifier.background(MESColors.themeButton1).width(3.dp).fillMaxHeight())
                        Column(modifier = Modifier.weight(1f).padding(start = 5.dp, top = 5.dp, bottom = 5.dp)
                        ) {
                            Row(
                                Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Text(
                                    text = stringResource(R.string.edit),
                                    color = MESColors.themeButton1,
                                    fontSize = 14.sp,
                                    fontFamily = MESTypography.fontFamilyRobotoMedium
                                )
                                Icon(
                                    Icons.Default.Edit,
                                    contentDescription = null,
                                    modifier = Modifier.padding(start = 5.dp).size(14.dp), tint = MESColors.textSecondary
                                )
                                Spacer(Modifier.weight(1f))
                                // The clear icon cancels the edit: it empties the field, discards
                                // the notes action, runs updateAction on the now-empty text, and
                                // drops focus.
                                Icon(
                                    painterResource(id = R.drawable.ic_clear_text_outline),
                                    contentDescription = null,
                                    modifier = Modifier
                                        .silentClickable {

                                            notesString.value = TextFieldValue("")
                                            alarmDetailsViewModel.discardOldNotesAction()

                                            updateAction()
                                            focusManager.clearFocus()
                                        }
                                        .padding(start = 15.dp)
                                        .size(24.dp), tint = MESColors.textDisabled
                                )

                            }
                            // Outside the details page, the banner also previews the edited note's
                            // stored text, found by id in the loaded notes list.
                            if (!inPage){
                                // The preview appears only when notes loaded successfully as a
                                // list; otherwise textToEdit is null and nothing is shown.
                                val textToEdit = when ((alarmDetailsViewModel.notesState.value as? APIResultWrapper.Success<*>)?.data) {
                                    is List<*> -> (alarmDetailsViewModel.notesState.value as APIResultWrapper.Success<List<AlarmDetailsModel.Note>>).data.first { it.id == (currentNotesAction.value as NotesAction.Edit).id }.text
                                    else -> null
                                }
                                if (textToEdit != null) {
                                    Text(
                                        text = textToEdit,
                                        modifier = Modifier.silentClickable {
                                            // Tapping the preview passes the edited note's id to
                                            // scroll2NoteBeingEdited so the caller can bring it
                                            // into view.
                                            currentNotesAction.value?.id?.let { scroll2NoteBeingEdited(it) }
                                        },
                                        color = MESColors.textSecondary,
                                        fontSize = 15.sp,
                                        fontFamily = MESTypography.fontFamilyRobotoRegular,
                                        overflow = TextOverflow.Ellipsis, maxLines = 1
                                    )

                                }
                            }


                        }

                    }
                }

                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                    // The field box gets 14 dp horizontal and 7 dp vertical padding, half the
                    // horizontal value.
                    val padding = 14.dp
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .padding(horizontal = padding, vertical = padding / 2),
                        contentAlignment = Alignment.CenterStart,
                        propagateMinConstraints = true
                    ) {
                        // The placeholder shows only when the field is empty and unfocused, so it
                        // disappears as soon as the user taps in.
                        if (notesString.value.text.isEmpty() && !isFocussed.value) {
                            Text(
                                text = stringResource(R.string.add_note),
                                color = MESColors.textTertiary,
                                fontSize = 16.sp,
                                fontFamily = MESTypography.fontFamilyRobotoRegular,
                                style = TextStyle(platformStyle = PlatformTextStyle(false))
                            )
                        }
                        // The inner field is drawn after the placeholder in the same box, so both
                        // share the same start-aligned position.
                        internalTextField()
                    }
                    // Sending goes to the details view model for an edit and to the repository
                    // view model otherwise, which performs the add-notes action built by
                    // updateAction.
                    IconButton(
                        onClick = {
                            when (currentNotesAction.value) {
                                is NotesAction.Edit -> {
                                    alarmDetailsViewModel.approveAndPerformCurrentNotesAction()
                                }

                                else -> {
                                    alarmsRepositoryViewModel.approveAndPerformCurrentAction()

                                }
                            }
                        },
                        enabled = isEnabled,
                        content = {
                            if (isLoading.value) {
                                // A small spinner replaces the icon while an add or edit call is
                                // loading.
                                CircularProgressIndicator(
                                    modifier = Modifier.size(20.dp),
                                    color = MESColors.themeButton1,
                                    strokeWidth = 2.dp
                                )
                            } else {
                                // The icon is a check mark while editing and a send arrow when
                                // adding, tinted in the theme color only when sending is allowed.
                                Icon(
                                    imageVector = if (currentNotesAction.value is NotesAction.Edit) Icons.Default.Check else Icons.Default.Send,
                                    contentDescription = null,
                                    tint = if (isEnabled) MESColors.themeButton1 else MESColors.textDisabled
                                )
                            }
                        }
                    )

                }

            }
        }
    )
}
