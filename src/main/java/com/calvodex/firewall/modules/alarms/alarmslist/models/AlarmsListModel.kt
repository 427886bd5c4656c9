package com.calvodex.firewall.modules.alarms.alarmslist.models

/**
 * One row of the alarms list, as AlarmsViewModel builds it from a listAlarms row.
 */
data class AlarmsListModel(
    val id: String,
    val entity: String,
    val severity: Int,
    val deviceName: String,
    val time_elapsed: String,
    val category: String,
    val technician: String,
    val message: String
)
