/*
 * Each call creates a new selection-memory state that starts with an empty id and the group flag
 * false.
 */
package com.calvodex.firewall.modules.rule_management.overview

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object OverviewScreenPreviousDeviceSelection : () -> MutableState<Pair<String, Boolean>> {
	override fun invoke(): MutableState<Pair<String, Boolean>> = mutableStateOf("" to false)
}
