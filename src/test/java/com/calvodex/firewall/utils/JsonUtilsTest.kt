/*
 * Tests the JSON helpers for server response rows. toMap gives every value as text.
 * forEachJsonArray hands the non-array "ports" value to the callback as an empty array.
 * asStringList gives an empty list for a null array.
 */
package com.calvodex.firewall.utils

import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class JsonUtilsTest {

    @Test
    fun responseRowsReadAsStringsAndMissingPartsAsEmpty() {
        val row = JSONObject("""{"name":"fw1","count":3,"ports":"x"}""")
        // The number 3 in the row comes back as the string "3".
        assertEquals(mapOf("name" to "fw1", "count" to "3", "ports" to "x"), row.toMap())

        val arrays = mutableMapOf<String, JSONArray>()
        row.forEachJsonArray { key, value -> arrays[key] = value }
        assertEquals(0, arrays.getValue("ports").length())

        assertEquals(emptyList<String>(), (null as JSONArray?).asStringList())
        assertEquals(listOf("a", "b"), JSONArray("""["a","b"]""").asStringList())
    }
}
