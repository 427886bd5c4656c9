// Stand-in server answers for the inventory screens (part of the stand-in for the firewall server): tab
// counts, lists filtered by advancedFilters, and widgets for the device or interface asked for (tables paged by
// rows/page and searched by cdSearch).
package server

import org.json.JSONArray
import org.json.JSONObject

object InventoryData {

    private val lists get() = JSONObject(StandInServer.data("inventory_lists.json"))

    /** getFWAInventoryTabs: one {"link","count"} a list, in tab order. */
    fun tabs(request: StandInServer.Request): String {
        val all = lists
        val tabs = JSONArray()
        all.keys().forEach { tabs.put(JSONObject().put("link", it).put("count", all.getJSONArray(it).length())) }
        return JSONObject().put("tabs", tabs).toString()
    }

    /** A list's rows whose fields hold one of the values advancedFilters names for them. */
    fun list(name: String): (StandInServer.Request) -> String = { request ->
        val filters = JSONObject(request.params["advancedFilters"]?.ifEmpty { null } ?: "{}")
        val rows = lists.getJSONArray(name)
        val kept = JSONArray()
        for (i in 0 until rows.length()) {
            val row = rows.getJSONObject(i)
            val matches = filters.keys().asSequence().all { key ->
                val values = filters.getJSONArray(key)
                values.length() == 0 || (0 until values.length()).any { values.getString(it) == row.optString(key) }
            }
            if (matches) kept.put(row)
        }
        kept.toString()
    }

    /** listXFilters: the filter groups of one list. */
    fun filters(name: String): (StandInServer.Request) -> String = {
        JSONObject(StandInServer.data("inventory_filters.json")).getJSONObject(name).toString()
    }

    /** getFWASnapList: the snapshot named by snapshotName. */
    fun snapList(request: StandInServer.Request): String =
        JSONObject(StandInServer.data("inventory_snapshots.json"))
            .optJSONObject(request.params["snapshotName"] ?: "")?.toString()
            ?: JSONObject().put("snapDetails", JSONObject().put("error", JSONObject().put("message", "Unknown snapshot"))).toString()

    private val widgets get() = JSONObject(StandInServer.data("inventory_widgets.json"))

    private fun listRows(list: String) = lists.getJSONArray(list).let { a -> (0 until a.length()).map { a.getJSONObject(it) } }

    fun device(rid: String?) = listRows("devices").firstOrNull { it.optString("rid") == rid }

    private fun error(message: String) = JSONObject().put("error", JSONObject().put("message", message)).toString()

    /** A widget's data by its path, for the item and filters the request names. */
    fun widget(name: String): (StandInServer.Request) -> String = when (name) {
        "deviceSummary" -> ::deviceSummary
        "trafficTrend" -> ::trafficTrend
        else -> { request -> table(name, request) }
    }

    /** deviceSummary: the host fields of device rid from its list row, its settings and speeds from the widget data. */
    private fun deviceSummary(request: StandInServer.Request): String {
        val rid = request.params["rid"]
        val device = device(rid) ?: return error("No such device.")
        val answer = widgets.getJSONObject("deviceSummary").getJSONObject(rid!!)
        listOf("deviceName", "deviceDispName", "resName").forEach { answer.put(it, device.getString("name")) }
        return answer.put("ipAddress", device.getString("address")).put("vendorName", device.getString("vendor"))
            .put("type", device.getString("resourceType")).put("downlink_speed", device.getString("downLinkSpeed"))
            .put("uplink_speed", device.getString("upLinkSpeed")).toString()
    }

    /** trafficTrend: one line, the direction (in or out) asked for, of device rid or interface interfaceID. */
    private fun trafficTrend(request: StandInServer.Request): String {
        val trend = widgets.getJSONObject("trafficTrend")
        val direction = request.params["direction"] ?: "in"
        val values = trend.getJSONObject("series").optJSONObject(request.params["interfaceID"] ?: request.params["rid"] ?: "")
            ?.optJSONArray(direction) ?: return error("No traffic for this item.")
        val times = trend.getJSONArray("times")
        val points = JSONArray((0 until times.length()).map { JSONArray().put(times.get(it)).put(values.get(it)) })
        val line = JSONObject().put("seriesname", direction.replaceFirstChar { it.uppercase() }).put("data", points)
        return JSONObject().put("yAxis", trend.getString("yAxis")).put("GraphData", JSONArray().put(line)).toString()
    }

    /**
     * A table widget: the rows whose Source is in the network of device rid, or of interface ifCrit's device (all
     * rows for rid all or none), and whose cells contain cdSearch; page `page` of `rows` rows; TotalRecords counts them.
     */
    private fun table(name: String, request: StandInServer.Request): String {
        val answer = widgets.getJSONObject(name)
        val table = answer.getJSONObject("tableData")
        val rid = request.params["ifCrit"]?.let { id -> listRows("interfaces").firstOrNull { it.optString("interfaceId") == id }?.optString("device_rid") ?: "" }
            ?: request.params["rid"]
        val network = if (rid == null || rid == "all") "" else device(rid)?.getString("address")?.substringBeforeLast('.')?.plus('.')
            ?: return error("No such device.")
        val search = request.params["cdSearch"] ?: ""
        val rows = table.getJSONArray("data")
        val kept = (0 until rows.length()).map { rows.getJSONArray(it) }
            .filter { row -> row.getString(0).startsWith(network) }
            .filter { row -> search.isEmpty() || (0 until row.length()).any { row.optString(it).contains(search, true) } }
        val size = request.params["rows"]?.toIntOrNull() ?: kept.size
        val page = request.params["page"]?.toIntOrNull() ?: 1
        table.put("data", JSONArray(kept.drop((page - 1) * size).take(size)))
        return answer.put("TotalRecords", kept.size).toString()
    }
}
