/*
 * Lists alarm severity levels with their numeric codes; fromSeverity maps 1 through 6 to named
 * levels and any other number, including 7, to Unknown.
 */
package com.calvodex.itom_common.utils.common

enum class ItomAlarmsSeverity(val severity: Int) {
    Critical(1),
    Trouble(2),
    Attention(3),
    ServiceDown(4),
    Clear(5),
    Info(6),
    Unknown(7);

    companion object {
        fun fromSeverity(severity: Int) = when (severity) {
            1 -> Critical
            2 -> Trouble
            3 -> Attention
            4 -> ServiceDown
            5 -> Clear
            6 -> Info
            else -> Unknown
        }
    }
}
