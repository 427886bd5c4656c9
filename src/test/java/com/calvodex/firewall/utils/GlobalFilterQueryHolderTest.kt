/*
 * Checks GlobalFilterQueryHolder, which keeps filter queries as JSON strings under a screen key.
 * The tests cover persistent versus volatile entries, removing single options, and splitting an
 * ampersand query into a map. clear() empties the store before each test so one test's queries
 * cannot leak into the next.
 */
package com.calvodex.firewall.utils

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class GlobalFilterQueryHolderTest {

    @Before
    fun clear() = GlobalFilterQueryHolder.clearAllStoredData()

    @Test
    fun persistentQueryHidesVolatileAndEmptyObjectCountsAsUnset() {
        // getQuery returns the later persistent query, not the volatile one.
        GlobalFilterQueryHolder.setQuery("alarms", "{\"severity\":[\"1\"]}", isPersistent = false)
        GlobalFilterQueryHolder.setQuery("alarms", "{\"severity\":[\"2\"]}")
        assertEquals("{\"severity\":[\"2\"]}", GlobalFilterQueryHolder.getQuery("alarms"))

        GlobalFilterQueryHolder.setQuery("inventory", "{}")
        // An empty object counts as unset, so the supplied default is returned.
        assertEquals("none", GlobalFilterQueryHolder.getQuery("inventory", "none"))
    }

    @Test
    fun removingTheLastOptionDropsTheKey() {
        GlobalFilterQueryHolder.setQuery("alarms", "{\"severity\":[\"1\",\"2\"],\"category\":[\"x\"]}")
        GlobalFilterQueryHolder.removeFilterOption("alarms", "severity", "1")
        // Each removal returns the remaining query; removing category's only value drops the key
        // as well.
        val left = GlobalFilterQueryHolder.removeFilterOption("alarms", "category", "x")
        val json = JSONObject(left)
        assertEquals("[\"2\"]", json.getJSONArray("severity").toString())
        assertEquals(false, json.has("category"))
    }

    @Test
    fun csvQuerySkipsEmptyPairs() {
        // The empty pair between && is skipped, leaving a and b.
        assertEquals(mapOf("a" to "1", "b" to "2"), GlobalFilterQueryHolder.csvQueryToMap("a=1&&b=2"))
    }
}
