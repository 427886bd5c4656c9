/*
 * Builds backup-version entries from two parallel JSON arrays and formats each entry's backup
 * timestamp for display. parse pairs the arrays by index. Each constructor call parses backupTime
 * right away with the given pattern, so a malformed time fails during construction. The date and
 * time strings and both labels are rebuilt on every read, using the output formats shared at
 * package level.
 */
package com.calvodex.firewall.modules.compliance.change_management.diff_view.model

import com.calvodex.firewall.utils.asStringList

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.json.JSONArray

class DiffVersionModel(
    val version: String,
    val backupTime: String,
    dateFormat: String = "yyyy-MM-dd HH:mm:ss",
) {
    data class ConfigVersion(
        val configType: String, val version: String?
    )

    companion object {
        fun parse(
            versions: JSONArray, backupTime: JSONArray
        ): MutableList<DiffVersionModel> {
            // Only versions sets the entry count, so backupTime needs at least as many entries,
            // because an index past its end cannot be parsed as a date.
            return versions.asStringList()
                .mapIndexed { index, _ ->
                    DiffVersionModel(
                        version = versions.optString(index), // Value from versions at the same index
                        backupTime = backupTime.optString(index) // Value from backupTimes at the same index
                    )
                }
                .toMutableList()
        }
    }

    // Parsed from backupTime using the given dateFormat
    private val dateTime: Date = SimpleDateFormat(dateFormat, Locale.ENGLISH).parse(backupTime)!!

    // DateTimeFormat properties
    val dateStr: String
        get() = outputDateFormat.format(dateTime)

    val timeStr: String
        get() = outputTimeFormat.format(dateTime)

    val formattedShort: String
        get() = "Ver $version ($dateStr $timeStr)"

    val formattedLong: String
        get() = "Version $version ($dateStr $timeStr)"
}
