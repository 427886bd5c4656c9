// Stand-in server answers for the inventory screens (part of the stand-in for the firewall server): tab
// counts, lists filtered by advancedFilters, and widget tables paged by rows/page and searched by cdSearch.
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

    /**
     * A widget's data by its path. A table (tableData) keeps the rows whose cells contain cdSearch and
     * answers page `page` of `rows` rows; TotalRecords counts the kept rows.
     */
    fun widget(name: String): (StandInServer.Request) -> String = { request ->
        val answer = JSONObject(StandInServer.data("inventory_widgets.json")).getJSONObject(name)
        val table = answer.optJSONObject("tableData")
        if (table != null && answer.has("TotalRecords")) {
            val search = request.params["cdSearch"] ?: ""
            val rows = table.getJSONArray("data")
            val kept = (0 until rows.length()).map { rows.getJSONArray(it) }
                .filter { row -> search.isEmpty() || (0 until row.length()).any { row.optString(it).contains(search, true) } }
            val size = request.params["rows"]?.toIntOrNull() ?: kept.size
            val page = request.params["page"]?.toIntOrNull() ?: 1
            table.put("data", JSONArray(kept.drop((page - 1) * size).take(size)))
            answer.put("TotalRecords", kept.size)
        }
        answer.toString()
    }
}
