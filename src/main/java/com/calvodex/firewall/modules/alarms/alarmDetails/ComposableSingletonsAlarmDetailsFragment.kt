/*
 * Keeps a single reusable composable lambda that draws the filled Share icon.
 */
package com.calvodex.firewall.modules.alarms.alarmDetails

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.runtime.Composable

@Suppress("FunctionName")
object ComposableSingletonsAlarmDetailsFragment {
    /**
     * Held as one object field, the same lambda instance is reused rather than rebuilt at each
     * call site.
     */
    internal val `lambda-1`: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.Share,
            contentDescription = null // Decorative element
        )
    }
}
