/*
 * Turns an alarm severity number into an Android color int, preferring a non-empty configured
 * color from UserInfo.colors and falling back to a fixed palette per severity.
 */
package com.calvodex.itom_common.utils.common

import android.graphics.Color

fun Int.getAlarmsColors(): Int {
    val alarmData = ItomAlarmsSeverity.fromSeverity(this)
    val alarmColor = UserInfo.colors?.get(alarmData).takeIf { it.isNullOrEmpty().not() } ?: when (alarmData) {
        ItomAlarmsSeverity.Critical -> "#FB5A57"
        ItomAlarmsSeverity.Trouble -> "#FAAD5A"
        ItomAlarmsSeverity.Attention -> "#E8DE65"
        ItomAlarmsSeverity.ServiceDown -> "#AC4CAB"
        ItomAlarmsSeverity.Clear -> "#45BD7F"
        ItomAlarmsSeverity.Info -> "#3996DD"
        ItomAlarmsSeverity.Unknown -> "#7D7D7D"
    }

    // An unparsable configured color falls back to the Unknown gray.
    return try {
        Color.parseColor(alarmColor)
    } catch (e: Exception) {
        Color.parseColor("#7D7D7D")
    }
}
