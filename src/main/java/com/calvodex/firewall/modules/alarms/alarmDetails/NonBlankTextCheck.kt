/*
 * Returns true only if trimming leaves text, so "  " yields false and " a " yields true.
 */
package com.calvodex.firewall.modules.alarms.alarmDetails

private val NonBlankTextCheck =
    { input: String ->
        input.trim().isNotEmpty()
    }
