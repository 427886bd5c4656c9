@file:JvmName("ConfigChangesModelKt")

package com.calvodex.firewall.modules.compliance.change_management.model

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Expects an English month abbreviation, a comma after the day, then hours and minutes with an
 * AM/PM marker.
 */
private const val datePattern = "MMM dd, yyyy HH:mm a"

// Named apart from the report formats, which share this package
internal val changesInputFormat = SimpleDateFormat(datePattern, Locale.ENGLISH)

internal val changesOutputDateFormat = SimpleDateFormat("MMM dd yyyy", Locale.ENGLISH)

/**
 * Drops seconds. hh gives 12-hour hours beside the marker.
 */
internal val changesOutputTimeFormat = SimpleDateFormat("hh:mm a", Locale.ENGLISH)
