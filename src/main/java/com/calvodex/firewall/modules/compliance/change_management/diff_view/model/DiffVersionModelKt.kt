@file:JvmName("DiffVersionModelKt")

package com.calvodex.firewall.modules.compliance.change_management.diff_view.model

import java.text.SimpleDateFormat
import java.util.Locale

private const val datePattern = "yyyy-MM-dd HH:mm:ss"

/**
 * The English locale keeps month names in English whatever the device locale is.
 */
internal val outputDateFormat = SimpleDateFormat("MMM dd yyyy", Locale.ENGLISH)

/**
 * hh is the 12-hour clock, so 14:05:09 prints as "02:05:09 PM".
 */
internal val outputTimeFormat = SimpleDateFormat("hh:mm:ss a", Locale.ENGLISH)
