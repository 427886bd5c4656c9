/*
 * Creates fresh mutable state for the selected tab, starting at index 0.
 */
package com.calvodex.firewall.modules.alarms.alarmDetails

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

private object CurrentSelectedTabIndexFactory : () -> MutableState<Int> {

    override fun invoke(): MutableState<Int> {
        return mutableStateOf(0)
    }

}
