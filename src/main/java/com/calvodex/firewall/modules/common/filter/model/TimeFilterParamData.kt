/*
 * Holds a time filter: a time frame name plus optional start and end strings, reset to "today"
 * with no dates. Equality and hashing cover exactly those three fields. A companion helper splits
 * a combined date-time string into separate date and time strings.
 */
package com.calvodex.firewall.modules.common.filter.model

import java.text.SimpleDateFormat
import java.util.Locale

class TimeFilterParamData {
    companion object {
        const val DATE_FORMAT = "yyyy-MM-dd"
        const val TIME_FORMAT = "HH:mm"
        const val DATE_TIME_FORMAT = "$DATE_FORMAT $TIME_FORMAT"

        /**
         * Gives (null, null) for null input or text not matching DATE_TIME_FORMAT, since the !!
         * failure and parse errors share one catch.
         */
        fun stringToDateTime(dateTimeString: String?): Pair<String?, String?> {
            // Built on each call because a SimpleDateFormat keeps mutable state between uses.
            val dateTimeFormat = SimpleDateFormat(DATE_TIME_FORMAT, Locale.getDefault())
            val dateFormat = SimpleDateFormat(DATE_FORMAT, Locale.getDefault())
            val timeFormat = SimpleDateFormat(TIME_FORMAT, Locale.getDefault())
            return try {
                val date = dateTimeFormat.parse(dateTimeString!!)!!
                Pair(dateFormat.format(date), timeFormat.format(date))
            } catch (e: Exception) {
                Pair(null, null)
            }
        }
    }

    var timeFrame: String? = "today"
    var startDate: String? = null
    var endDate: String? = null

    /**
     * True only for the "custom" time frame.
     */
    val dateRange: Boolean
        get() = timeFrame == "custom"

    fun reset() {
        timeFrame = "today"
        startDate = null
        endDate = null
    }

    override fun equals(other: Any?): Boolean {
        return other is TimeFilterParamData &&
                timeFrame == other.timeFrame &&
                startDate == other.startDate &&
                endDate == other.endDate
    }

    override fun hashCode(): Int {
        // Null fields count as 0, using the same fields as equals so that equal filters hash
        // alike.
        var result = timeFrame?.hashCode() ?: 0
        result = 31 * result + (startDate?.hashCode() ?: 0)
        result = 31 * result + (endDate?.hashCode() ?: 0)
        return result
    }
}
