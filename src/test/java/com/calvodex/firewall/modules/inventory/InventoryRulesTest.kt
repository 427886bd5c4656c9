/*
 * Checks two pieces of inventory logic with no screen involved. The first parses the server's
 * filter JSON into a filter model and turns a selection back into a query string. The second
 * builds a widget's request parameters from its parameter kind and the current screen state. Both
 * run under Robolectric, which supplies working org.json classes for the parsing.
 */
package com.calvodex.firewall.modules.inventory

import com.calvodex.firewall.modules.inventory.inventoryDetails.models.SnapDetails
import com.calvodex.firewall.modules.inventory.inventoryList.inventoryListfilter.InventoryFilterFragment
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InventoryRulesTest {

    @Test
    fun listFilterReadsTheServersGroupsAndBuildsTheQuery() {
        // The mainFilters group comes out ahead of the Filters array. An option without a count
        // reads as 0, keys such as deny, L20 and G80 are shown under display titles, and
        // actualTitle becomes the vendor option's title.
        val model = InventoryFilterFragment.parseFilterResponseFromJSON(
            """{"mainFilters":{"name":"Status","key":"Rule__Status","value":[{"key":"deny","count":2},{"key":"permit"}]},
               "Filters":[{"name":"Usage","key":"User__Usage","value":[{"key":"L20"},{"key":"G80"}]},
                          {"name":"Vendor","key":"vendor","value":[{"key":"cisco","actualTitle":"Cisco"}]}]}"""
        )
        // Only the Rule__Status options get their count appended here, so the expected list mixes
        // titles with counts and plain titles.
        assertEquals(listOf("Denied (2)", "Allowed (0)", "< 20% Traffic", ">80% Traffic", "Cisco"),
            model.filters.flatMap { item -> item.options.map { if (item.key == "Rule__Status") "${it.title} (${it.count})" else it.title } })

        // The selection is set from a JSON map of filter key to chosen option keys, and the query
        // lists just those selected keys.
        model.updateSelectionFromJSON(JSONObject("""{"Rule__Status":["deny"],"vendor":["cisco"]}"""))
        assertEquals("""{"Rule__Status":["deny"],"vendor":["cisco"]}""", model.generateJsonQueryString("{}"))
        // An empty object clears every choice, so the query comes back as {}.
        model.updateSelectionFromJSON(JSONObject("{}"))
        assertEquals("{}", model.generateJsonQueryString("{}"))
    }

    @Test
    fun widgetQueryFollowsTheWidgetsParameterKind() {
        // A single time filter whose third field, period, is the name the timeFrame value is sent
        // under in every expected map.
        val time = SnapDetails.SnapWidgetFilter("Time", "fwatime", "period", "today", listOf())
        // Only the parameter kind varies between these widgets, so each assertion isolates how
        // that kind picks the keys that are sent.
        fun widget(parameter: String) = SnapDetails.SnapWidget("w", "1", "/x", "FWACompleteData", "", true, parameter, listOf(time))
        // Shared screen state for all three calls. Each call keeps only what its screen and kind
        // need: a rid of all is dropped, and an interface copies ifCrit into value.
        val params = mapOf("timeFrame" to "last7", "rows" to "5", "page" to "1", "rid" to "all", "value" to "alice", "ifCrit" to "3001")

        // A preview of a complete-data widget is paged; a device filter of "all" sends no rid.
        assertEquals(mapOf("period" to "last7", "rows" to "5", "page" to "1", "value" to "alice"),
            widget("fwacompleteparam").getFilterParams("FirewallUsers", params, isWidget = true))
        // The expanded widget pages itself; an interface sends its id as ifCrit and value.
        assertEquals(mapOf("period" to "last7", "ifCrit" to "3001", "value" to "3001"),
            widget("fwacompleteparam").getFilterParams("FirewallInterface", params, isWidget = false))
        // With the rid kind on a device screen, only period and the concrete rid 2001 go out;
        // rows, page and value are left out even though isWidget is true.
        assertEquals(mapOf("period" to "last7", "rid" to "2001"),
            widget("rid").getFilterParams("FirewallDevice", params + ("rid" to "2001"), isWidget = true))
    }
}
