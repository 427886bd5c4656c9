/*
 * Each call returns a new Compose state for the report toggle, starting at false, so config
 * changes load first.
 */
package com.calvodex.firewall.modules.compliance.change_management

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object DefaultConfigCgsReportSelectedState : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
