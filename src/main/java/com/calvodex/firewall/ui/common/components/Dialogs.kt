/*
 * Shared Compose dialogs for the app's screens, each drawn only while its showDialog flag is true,
 * so the caller owns that flag and must clear it in its callbacks to close the dialog.
 * OverlayDialog wraps a bare window Dialog; InputDialog builds on it with a text field, a
 * validation error line and Cancel and submit buttons. AlertMessageDialog uses Material's
 * AlertDialog with an OK button and an optional Cancel button. Both button-based dialogs draw
 * their buttons with the private DialogTextButton. By default, back presses and outside taps do
 * not dismiss any of these dialogs, and the platform default width is off.
 */
package com.calvodex.firewall.ui.common.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.AlertDialog
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import android.view.ViewTreeObserver
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.calvodex.firewall.R
import com.calvodex.firewall.ui.theme.FWAColors
import com.calvodex.firewall.ui.theme.FWADimen
import com.calvodex.firewall.ui.theme.FWATheme
import com.calvodex.firewall.ui.theme.FWATypography

import java.util.Locale

/**
 * When showDialog is false, nothing is composed. DialogProperties gets the three flags unchanged,
 * so onDismissRequest, which does nothing by default, is only asked for when the matching dismiss
 * flag is enabled.
 */
@Composable
fun OverlayDialog(
    showDialog: Boolean = true,
    dismissOnBackPress: Boolean = false,
    dismissOnClickOutside: Boolean = false,
    onDismissRequest: () -> Unit = {},
    usePlatformDefaultWidth: Boolean = false,
    content: @Composable () -> Unit) {
    if (showDialog) {
        Dialog(
            onDismissRequest = onDismissRequest,
            properties = DialogProperties(
                dismissOnBackPress = dismissOnBackPress,
                dismissOnClickOutside = dismissOnClickOutside,
                usePlatformDefaultWidth = usePlatformDefaultWidth
            )
        ){
            content()
        }
    }
}

@Composable
fun InputDialog(
    showDialog: Boolean = true,
    dismissOnBackPress: Boolean = false,
    dismissOnClickOutside: Boolean = false,
    usePlatformDefaultWidth: Boolean = false,
    title: String,
    positiveButtonText: String,
    placeHolderText: String,
    errorText: String,
    validateInput: (String) -> Boolean = { true },
    onSubmit: (String) -> Unit,
    onDismiss: () -> Unit
) {
    if (showDialog) {
        // No onDismissRequest is passed here, so only the Cancel button reaches onDismiss.
        OverlayDialog(
            dismissOnBackPress = dismissOnBackPress,
            dismissOnClickOutside = dismissOnClickOutside,
            usePlatformDefaultWidth = usePlatformDefaultWidth
        ) {
            // These states are remembered inside the dialog content. Hiding the dialog and showing
            // it again starts with empty text and no error.
            var showError by remember { mutableStateOf(false) }
            var inputText by remember { mutableStateOf("") }
            val focusRequester = remember { FocusRequester() }

            // Focus the input field once the dialog window gains focus
            val view = LocalView.current
            // Only a gain of window focus requests focus. Losing focus does nothing, and the field
            // is focused again each time the dialog window regains focus.
            val onWindowFocusChanged : (Boolean) -> Unit = {
                if (it) {
                    focusRequester.requestFocus()
                }
            }

            // The effect is keyed on the view. The listener is removed when the dialog leaves
            // composition or the view changes, so no listener stays registered on a stale view
            // tree.
            DisposableEffect(view) {
                val listener = ViewTreeObserver.OnWindowFocusChangeListener { onWindowFocusChanged(it) }
                view.viewTreeObserver.addOnWindowFocusChangeListener(listener)
                onDispose { view.viewTreeObserver.removeOnWindowFocusChangeListener(listener) }
            }

            // The first padding is applied before background, so it leaves a transparent margin
            // around the surface. The second padding insets the content inside the surface.
            Column(
                modifier = Modifier
                    .padding(horizontal = FWADimen.dialogPadding)
                    .fillMaxWidth()
                    .background(MaterialTheme.colors.surface)
                    .padding(FWADimen.contentPadding)
            ) {
                Text(
                    text = title,
                    style = FWATypography.titleTextStyle
                )
                // Any edit clears the error, so the error stays visible only until the user types
                // again. weight(1f, false) lets the field shrink to fit the column without being
                // forced to fill it, while its minimum height stays at 150dp.
                OutlinedTextField(
                    value = inputText,
                    onValueChange = {
                        inputText = it
                        showError = false
                    },
                    modifier = Modifier
                        .padding(top = 15.dp)
                        .fillMaxWidth()
                        .weight(1f, false)
                        .defaultMinSize(minHeight = 150.dp)
                        .focusRequester(focusRequester),
                    isError = showError,
                    placeholder = {
                        Text(
                            text = placeHolderText,
                            style = FWATypography.subtitleTextStyle
                        )
                    }
                )
                // This Text is always composed. When there is no error, it shows an empty string
                // instead of being removed.
                Text(
                    text = if (showError) errorText else "",
                    modifier = Modifier.padding(start = 16.dp),
                    color = MaterialTheme.colors.error,
                    style = FWATypography.subtitleTextStyle
                )
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 8.dp),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.Top
                ) {
                    // Cancel only calls onDismiss and leaves the typed text untouched.
                    DialogTextButton(text = "Cancel") {
                        onDismiss()
                    }
                    Spacer(modifier = Modifier.width(5.dp))
                    // The current text is checked first. For example, with a non-blank validator,
                    // submitting "" sets showError, typing "a" clears it, and a second submit
                    // passes "a" to onSubmit. The dialog stays up until the caller sets showDialog
                    // to false.
                    DialogTextButton(text = positiveButtonText) {
                        if (validateInput(inputText)) {
                            onSubmit(inputText)
                        } else {
                            showError = true
                        }
                    }
                }
            }
        }
    }
}

@Composable
fun AlertMessageDialog(
    showDialog: Boolean = true,
    dismissOnBackPress: Boolean = false,
    dismissOnClickOutside: Boolean = false,
    usePlatformDefaultWidth: Boolean = false,
    message: String,
    onConfirm: () -> Unit,
    onDismiss: (() -> Unit)? = null) {
    if (showDialog) {
        // With no onDismiss, a dismiss request falls back to onConfirm. When a back press or
        // outside tap is enabled, it then counts as pressing OK.
        AlertDialog(
            onDismissRequest = onDismiss ?: onConfirm,
            confirmButton = {
                DialogTextButton(stringResource(id = R.string.ok), onConfirm)
            },
            modifier = Modifier
                .padding(horizontal = FWADimen.dialogPadding)
                .fillMaxWidth(),
            dismissButton = onDismiss?.let {
                {
                    // The Cancel button exists only when onDismiss is given. Otherwise
                    // dismissButton is an empty composable and only OK is shown.
                    DialogTextButton(stringResource(id = R.string.cancel), it)
                }
            } ?: {},
            text = {
                DialogText(message)
            },
            properties = DialogProperties(
                dismissOnBackPress = dismissOnBackPress,
                dismissOnClickOutside = dismissOnClickOutside,
                usePlatformDefaultWidth = usePlatformDefaultWidth
            )
        )
    }
}

/**
 * Labels are uppercased with the device's default locale, so button captions can change with
 * language rules.
 */
@Composable
private fun DialogTextButton(text: String, onClick: () -> Unit) {
    TextButton(onClick = onClick) {
        Text(
            text = text.uppercase(Locale.getDefault()),
            color = MaterialTheme.colors.primary,
            style = FWATypography.titleTextStyle
        )
    }
}

/**
 * The message uses a fixed color from FWAColors instead of a color from MaterialTheme.
 */
@Composable
private fun DialogText(text: String) {
    Text(
        text = text,
        style = FWATypography.contentTextStyle,
        color = FWAColors.ltTextContentDark
    )
}

@Preview
@Composable
fun Preview() {
    FWATheme {
    }
}
