/*
 * Declares the report's date formats: a day-precision input pattern, plus month-with-year and
 * two-digit-day outputs.
 */
@file:JvmName("ConfigChangeReportModelKt")

package com.calvodex.firewall.modules.compliance.change_management.model

import java.text.SimpleDateFormat
import java.util.Locale

private const val datePattern = "yyyy-MM-dd"

internal val inputFormat = SimpleDateFormat(datePattern, Locale.ENGLISH)

internal val outputMonthFormat = SimpleDateFormat("MMM yyyy", Locale.ENGLISH)

internal val outputDayFormat = SimpleDateFormat("dd", Locale.ENGLISH)
