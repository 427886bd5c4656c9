/*
 * Each call creates a new page-memory state starting at -1, a value no pager page index can equal.
 */
package com.calvodex.firewall.modules.rule_management.overview

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf

internal object OverviewScreenPreviousPage : () -> MutableIntState {
	override fun invoke(): MutableIntState = mutableIntStateOf(-1)
}
