/*
 * Turns a JSON alarm-detail response into Kotlin value objects for display. AlarmDetailsModel
 * reads only from the JSONObject it is built with. At construction it maps EVENTTYPE to an alert
 * label, and that result decides whether the alarm counts as an FWA event, which controls
 * getSourceRid and the flag copied into AlarmProperties. The events and notes arrays are read
 * index by index into small holders, and a missing array yields an empty list. AlertDetails is a
 * separate mutable holder that its companion parser fills from another response object.
 */
package com.calvodex.firewall.modules.alarms.alarmDetails.models

import org.json.JSONArray
import org.json.JSONObject

class AlarmDetailsModel(private val response: JSONObject) {

    /**
     * This runs during construction and calls getAlertType, which only reads the constructor
     * property response, so the order is safe. The three labels are exactly the non-empty results
     * of getAlertType, so the flag is true only for the three FWA event codes.
     */
    private val isFwaEventType = listOf("Anomaly Alert", "Normal Alert", "Bandwidth Alert").contains(getAlertType())

    /**
     * When there is no "error" object, the safe call gives null and the Elvis turns it into an
     * empty string.
     */
    fun getMessage() = response.optJSONObject("error")?.optString("message") ?: ""

    /**
     * sourceType is passed through from the caller unchanged. events keeps its default empty list
     * here; it is a var so it can be assigned later, for example from getEventsList.
     */
    fun getAlarmProperties(sourceType: String?): AlarmProperties {

        // optInt gives 0 when statusNum is absent or not numeric, so 0 cannot be told apart from a
        // missing value.
        val severity = response.optInt(
            "statusNum"
        )
        val severityString = response.optString(
            "stringseverity"
        )
        val message = response.optString(
            "message"
        )
        val category = response.optString(
            "category"
        )
        // The acknowledgement status comes from the "who" key.
        val ackStatus = response.optString(
            "who"
        )
        val time = response.optString(
            "strModTime"
        )
        val source = response.optString(
            "displayName"
        )

        return AlarmProperties(
            severity, severityString, message, category, ackStatus, time, source, getSourceRid(), sourceType, isFwaEventType
        )
    }

    /**
     * Gets the alert type from the alarm detail response.
     * There are 3 alert types that can be derived from `EVENTTYPE`.
     *
     * @return Normal Alert, Anomaly Alert, Bandwidth Alert, or an empty string for any other event type.
     */
    fun getAlertType(): String {
        // Matching is exact and case-sensitive, so "fwa_normal" falls through to the empty string.
        return when (response.optString("EVENTTYPE")) {
            "FWA_Normal" -> "Normal Alert"
            "FWA_Anomaly" -> "Anomaly Alert"
            "FWA_Bandwidth" -> "Bandwidth Alert"
            else -> ""
        }
    }

    /**
     * Non-FWA alarms get null rather than an empty string, so a null sourceRid means no source RID
     * applies.
     */
    fun getSourceRid() = if (isFwaEventType) response.optString(
        "source"
    ) else null

    fun getEventsList(): List<Event> {
        // A missing array becomes an empty JSONArray, the range 0 until 0 maps nothing, and an
        // empty list is returned; getJSONObject throws if an element is not an object.
        val eventsJsonArray = response.optJSONArray("events") ?: org.json.JSONArray()
        return (0 until eventsJsonArray.length()).map { index ->
            val eventJSONObject = eventsJsonArray.getJSONObject(index)
            val eventSeverity = eventJSONObject.optInt("statusNum")
            val message = eventJSONObject.optString("text")
            val time = eventJSONObject.optString("time")
            return@map Event(
                eventSeverity, message, time
            )
        }
    }

    data class Event(
        val severity: Int, val message: String, val time: String
    )

    /**
     * events is the only mutable field, so it can be filled in after getAlarmProperties builds the
     * rest.
     */
    data class AlarmProperties(
        val severity: Int,
        val severityString: String,
        val message: String,
        val category: String,
        val ackStatus: String,
        val time: String,
        val source: String,
        val sourceRid: String?,
        val sourceType: String?,
        val isFwaEventType: Boolean,
        var events: List<Event> = listOf()
    )

    /**
     * Gets a list of [Note].
     * @return the list of [Note] or an empty list if no notes are found.
     */
    fun getNotesList(): List<Note> {
        /**
         * As with events, a missing "notes" array is parsed as an empty one, so the result is an
         * empty list.
         */
        val notesJsonArray = response.optJSONArray("notes") ?: org.json.JSONArray()
        return Note.parseNotesFromJSONArray(
            notesJsonArray
        )
    }

    /**
     * Represents a Note.
     *
     * @param text The text message of the note.
     * @param time The time the note was added.
     * @param addedBy The person who added the note.
     */
    class Note(
        val text: String,
        val time: String,
        val addedBy: String
    ) {
        /**
         * Parses a [JSONArray] notes and returns a list of [Note].
         */
        companion object {
            fun parseNotesFromJSONArray(notesJsonArray: org.json.JSONArray): List<Note> {
                return (0 until notesJsonArray.length()).map { index ->
                    val noteJSONObject = notesJsonArray.getJSONObject(index)
                    // Note text is read from the "notes" key and time from "modTimeStr", not from
                    // "text" and "time" as for events.
                    val text = noteJSONObject.optString("notes")
                    val time = noteJSONObject.optString("modTimeStr")
                    val addedBy = noteJSONObject.optString("who")
                    Note(
                        text, time, addedBy
                    )
                }
            }
        }
    }

    /**
     * Represents an Alert Details for a particular alert.
     */
    class AlertDetails {
        var profileName = ""
        var criticality = ""
        var dateAndTime = ""
        var notificationStatus = ""
        var message = ""
        var alertMessage = ""
        var selectedDevices = ""
        var criteria = ""
        var matchingCriteria = ""
        var latestRecordDetails: Map<String, String> = mapOf()
        var reportType = ""
        var threshold = ""
        var thresholdValue = ""
        var queryInterval = ""
        var alertType = ""

        companion object {
            /**
             * Parses the JSON Alert Detail response and returns it as an AlertDetails instance.
             *
             * @param response The JSON Object received as a response from the endpoint.
             */
            fun parseAlertDetailsResponse(response: JSONObject): AlertDetails {

                val alertDetails = AlertDetails()

                val matchCriteriaArr = response.optJSONArray("matchCriteria") ?: org.json.JSONArray()
                var matchingCriteria = ""
                // Each criterion is followed by a newline, so ["a","b"] builds "a\nb\n"; the trim
                // at assignment removes the trailing newline.
                for (i in 0 until matchCriteriaArr.length()) {
                    matchingCriteria = matchingCriteria + matchCriteriaArr.getString(i) + "\n"
                }

                val recordDetailsMap = mutableMapOf<String, String>()
                val recordDetailsArr = response.optJSONArray("recordDetails") ?: org.json.JSONArray()
                // getString throws when columnName or value is missing. A repeated column name
                // keeps its last value, and mutableMapOf keeps insertion order.
                for (i in 0 until recordDetailsArr.length()) {
                    val obj = recordDetailsArr.getJSONObject(i)
                    val key = obj.getString("columnName")
                    val value = obj.getString("value")
                    recordDetailsMap[key] = value
                }

                alertDetails.profileName = response.optString("profileName")
                alertDetails.criticality = response.optString("criticality")
                alertDetails.dateAndTime = response.optString("timeString")
                alertDetails.notificationStatus = response.optString("status")
                alertDetails.message = response.optString("message")
                alertDetails.alertMessage = response.optString("alertMessage")

                // When source is absent, "-" is shown instead of an empty string.
                alertDetails.selectedDevices = response.optString("source", "-")

                // HTML line breaks become newlines, so "x<br>y<br>" ends up as "x\ny" after trim.
                alertDetails.criteria = response.optString("criteria", "").replace("<br>", "\n").trim()
                alertDetails.matchingCriteria = matchingCriteria.trim()
                alertDetails.latestRecordDetails = recordDetailsMap

                alertDetails.reportType = response.optString("reportType")
                // The threshold label is taken from subReportType, and the numeric threshold from
                // sumThreshold.
                alertDetails.threshold = response.optString("subReportType")
                alertDetails.thresholdValue = response.optString("sumThreshold")
                alertDetails.queryInterval = response.optString("queryInterval")

                return alertDetails
            }
        }
    }
}
