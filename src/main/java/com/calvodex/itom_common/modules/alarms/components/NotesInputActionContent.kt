package com.calvodex.itom_common.modules.alarms.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.unit.dp

import com.calvodex.mes_utils.common.components.mes_page.MESProgressIndicator
import com.calvodex.mes_utils.ui.theme.MESColors

/**
 * Trailing action of the notes input field: a progress indicator while loading,
 * otherwise a confirm icon when editing a note or a send icon for a new one.
 * Nothing is shown when the field is neither focused nor enabled.
 */
internal class NotesInputActionContent(
    private val isEnabled: Boolean,
    private val isLoading: State<Boolean>,
    private val isFocussed: MutableState<Boolean>,
    private val currentNoteAction: MutableState<NotesAction>,

    ) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Loading takes precedence, so the progress indicator replaces the icon while a request
        // runs, even when the field is focused or enabled.
        if (isLoading.value) {
            MESProgressIndicator(size = 21.dp, stroke = 2.dp)
        } else {
            // A focused but disabled field still shows its icon in the tertiary tint. A field that
            // is neither focused nor enabled draws nothing.
            if (isFocussed.value || isEnabled) {
                // Every action other than Edit, including a new note, gets the send icon.
                if (currentNoteAction.value !is NotesAction.Edit) {
                    Icon(
                        imageVector = Icons.AutoMirrored.Filled.Send,
                        contentDescription = null,
                        tint = if (isEnabled) MESColors.themeButton1 else MESColors.textTertiary
                    )
                } else {
                    Icon(
                        imageVector = Icons.Default.CheckCircle,
                        contentDescription = null,
                        tint = if (isEnabled) MESColors.themeButton1 else MESColors.textTertiary
                    )
                }
            }
        }
    }

}
