// Stands in for the firewall server's alarm endpoints: answers from data/alarms_data.json and keeps, per
// server instance, the notes added and the alarms deleted. An alarm was raised minutesAgo before the instance started.
package server

import java.time.DayOfWeek
import java.time.Duration
import java.time.ZonedDateTime
import java.time.temporal.TemporalAdjusters
import org.json.JSONArray
import org.json.JSONObject

class AlarmsStandIn {
    private val data = JSONObject(StandInServer.data("alarms_data.json"))

    /** The alarms, newest first; deleted ones are removed, added notes are appended to their alarm. */
    val alarms: MutableList<JSONObject> = data.getJSONArray("alarms").let { a -> (0 until a.length()).map { a.getJSONObject(it) }.toMutableList() }

    private val started = ZonedDateTime.now()

    private val severityNames = mapOf(1 to "Critical", 2 to "Trouble", 3 to "Attention", 4 to "Service Down", 5 to "Clear")

    /** When the alarm was raised. */
    private fun raised(alarm: JSONObject) = started.minusMinutes(alarm.optLong("minutesAgo"))

    /** How long ago the alarm was raised, as the list shows it: "5 min ago", "2 hours ago", "1 day ago". */
    private fun ago(alarm: JSONObject): String {
        val minutes = Duration.between(raised(alarm), ZonedDateTime.now()).toMinutes()
        if (minutes < 60) return "$minutes min ago"
        val (count, unit) = if (minutes < 1440) minutes / 60 to "hour" else minutes / 1440 to "day"
        return "$count $unit${if (count == 1L) "" else "s"} ago"
    }

    /** The times the alarm filter's Time key (period) covers; null for "all" or an unknown key. */
    private fun period(key: String?): ClosedRange<ZonedDateTime>? {
        val now = ZonedDateTime.now()
        val today = now.toLocalDate().atStartOfDay(now.zone)
        val hours = mapOf("onehour" to 1L, "twohours" to 2L, "fourhours" to 4L, "sixhours" to 6L, "eighthours" to 8L, "twelvehours" to 12L, "twfourhours" to 24L)
        val start = when (key) {
            in hours -> now.minusHours(hours.getValue(key!!))
            "Today" -> today
            "Yesterday" -> return today.minusDays(1)..today.minusNanos(1)
            "last_7_days" -> now.minusDays(7)
            "last_30_days" -> now.minusDays(30)
            "last_90_days" -> now.minusDays(90)
            "thisweek" -> today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))
            "thismonth" -> today.withDayOfMonth(1)
            else -> return null
        }
        return start..now
    }

    /** alertType=active leaves out cleared alarms; filters is the search JSON; severity and category filter by name; period by time. */
    @Synchronized
    fun list(p: Map<String, String>): String {
        val ofType = alarms.filter { p["alertType"] != "active" || it.optInt("statusNum") != 5 }
        var rows = ofType
        if (p["_search"] == "true" && p["filters"] != null) {
            val rules = JSONArray(JSONObject(p["filters"]!!).getString("rules"))
            for (i in 0 until rules.length()) {
                val rule = rules.getJSONObject(i)
                rows = rows.filter { it.optString(rule.getString("field")).contains(rule.getString("data"), ignoreCase = true) }
            }
        }
        p["severity"]?.split(",")?.let { names -> rows = rows.filter { severityNames[it.optInt("statusNum")] in names } }
        p["category"]?.split(",")?.let { names -> rows = rows.filter { it.optString("category") in names } }
        period(p["period"])?.let { range -> rows = rows.filter { raised(it) in range } }
        val size = p["rows"]?.toIntOrNull() ?: 100
        val page = p["page"]?.toIntOrNull() ?: 1
        val pageRows = rows.drop((page - 1) * size).take(size).map { alarm ->
            JSONObject().apply {
                for (key in listOf("alarmId", "entity", "statusNum", "displayName", "category", "technician", "message")) put(key, alarm.get(key))
                put("prettyTime", ago(alarm))
            }
        }
        val severityVsCount = JSONObject()
        severityNames.values.forEach { name -> severityVsCount.put(name, ofType.count { severityNames[it.optInt("statusNum")] == name }) }
        val categories = JSONObject()
        ofType.groupingBy { it.optString("category") }.eachCount().forEach { (name, count) -> categories.put(name, count) }
        return JSONObject().put("rows", JSONArray(pageRows)).put("records", rows.size).put("page", page)
            .put("severityVsCount", severityVsCount).put("Details", JSONObject().put("category", categories)).toString()
    }

    private fun find(id: String?) = alarms.firstOrNull { it.optString("alarmId") == id }

    @Synchronized
    fun properties(p: Map<String, String>): String = find(p["alarmId"])?.toString() ?: notFound()

    @Synchronized
    fun annotations(p: Map<String, String>): String {
        val notes = find(p["alarmId"])?.optJSONArray("notes") ?: return notFound()
        return if (notes.length() == 0) error("Unable to get annotation details.") else notes.toString()
    }

    @Synchronized
    fun addNotes(p: Map<String, String>): String {
        val alarm = find(p["alarmId"]) ?: return notFound()
        alarm.getJSONArray("notes").put(JSONObject().put("notes", p["notes"]).put("modTimeStr", "16 Dec 2026 09:30 AM UTC").put("who", "admin"))
        return JSONObject().put("notesStatus", "Notes added successfully").put("alarmId", p["alarmId"]).toString()
    }

    @Synchronized
    fun delete(p: Map<String, String>): String {
        val alarm = find(p["alarmId"]) ?: return notFound()
        alarms.remove(alarm)
        return JSONObject().put("ackMessage", "Alarm deleted successfully").put("alarmId", p["alarmId"]).toString()
    }

    fun alertDetails(p: Map<String, String>): String =
        data.getJSONObject("alertDetails").optJSONObject(p["alarmid"] ?: "")?.toString() ?: error("No alert details for this alarm.")

    /** getResourceDetails: the type and name of inventory device rid. */
    fun resourceDetails(p: Map<String, String>): String =
        InventoryData.device(p["rid"])?.let { JSONObject().put("resType", it.getString("resourceType")).put("displayName", it.getString("name")).toString() }
            ?: error("No such resource.")

    private fun notFound() = error("The alarm does not exist.")

    private fun error(message: String) = JSONObject().put("error", JSONObject().put("code", 4004).put("message", message)).toString()
}
