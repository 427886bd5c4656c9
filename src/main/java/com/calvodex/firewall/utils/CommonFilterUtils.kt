/*
 * Shows a confirmation dialog after filters change, where Apply runs applyCallback and Discard
 * cancels the dialog before running discardCallback.
 */
package com.calvodex.firewall.utils

import android.content.Context
import com.google.android.material.dialog.MaterialAlertDialogBuilder

fun getFilterConfirmOnExitDialog(context: Context, applyCallback: () -> Unit, discardCallback: () -> Unit) {
    MaterialAlertDialogBuilder(context).setTitle("Filters has been changed")
        .setPositiveButton("Apply") { _, _ -> applyCallback() }
        .setNegativeButton("Discard") { dialog, _ ->
            dialog.cancel()
            discardCallback()
        }.show()
}
