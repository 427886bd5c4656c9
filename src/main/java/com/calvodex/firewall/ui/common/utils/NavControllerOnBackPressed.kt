package com.calvodex.firewall.ui.common.utils

import android.content.Context
import android.content.ContextWrapper
import androidx.activity.ComponentActivity
import androidx.navigation.NavController

/**
 * Goes back one destination; at the first destination the host activity handles the press.
 */
fun NavController.onBackPressed() {
    if (!popBackStack()) {
        context.findComponentActivity()?.onBackPressedDispatcher?.onBackPressed()
    }
}

private tailrec fun Context.findComponentActivity(): ComponentActivity? = when (this) {
    is ComponentActivity -> this
    is ContextWrapper -> baseContext.findComponentActivity()
    else -> null
}
