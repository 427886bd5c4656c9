/*
 * Keeps filter query strings in memory under unique keys, split into volatile and persistent maps,
 * plus a cache of option display names. getQuery merges both maps. removeFilterOption reads a
 * stored query as JSON, drops one option, writes the result back through setQuery, and returns it.
 */
package com.calvodex.firewall.utils

import org.json.JSONArray
import org.json.JSONObject

object GlobalFilterQueryHolder {
    private val volatileData = mutableMapOf<String, String>()
    private val persistentData = mutableMapOf<String, String>()

    private val displayValueCache = mutableMapOf<String, MutableMap<String, String>>()

    fun clearAllStoredData() {
        // displayValueCache is not cleared here, so cached display names survive this call.
        volatileData.clear()
        persistentData.clear()
    }

    fun getQuery(uniqueKey: String, default: String = ""): String {
        // Persistent entries take precedence over volatile ones
        val stored = (volatileData + persistentData)[uniqueKey]
        // An empty stored query or an empty JSON object counts as absent and yields default.
        if (stored.isNullOrEmpty() || stored == "{}") return default
        return stored
    }

    fun setQuery(uniqueKey: String, query: String, isPersistent: Boolean = true) {
        if (isPersistent) persistentData[uniqueKey] = query
        else volatileData[uniqueKey] = query
    }

    fun areTheQueriesSame(uniqueKey: String, newQuery: String, default: String = ""): Boolean {
        val previousQueryFilter = getQuery(uniqueKey, default)
        return previousQueryFilter == newQuery
    }

    /**
     * "a=1&b=2" gives {a=1, b=2}. Empty segments from "&&" are skipped, a later duplicate key
     * overwrites an earlier one, "a=b=c" keeps only "b", and a pair without "=" makes split[1]
     * throw.
     */
    fun csvQueryToMap(query: String) = buildMap {
        for (pair in query.split("&")) {
            if (pair.isNotEmpty()) {
                val split = pair.split("=")
                put(split[0], split[1])
            }
        }
    }

    fun removeFilterOption(filterUniqueKey: String, key: String, optionKey: String): String {
        // Parsing throws JSONException if the stored query is not a JSON object.
        val queryObj = JSONObject(getQuery(filterUniqueKey, "{}"))
        // optJSONArray returns the array held by queryObj, so removing from it changes queryObj.
        // When key is missing, the fresh array is detached and nothing changes.
        val filterKeyArray = queryObj.optJSONArray(key) ?: JSONArray()

        queryObj.apply {
            // Removes the last occurrence of the option
            var optionIndex = -1
            for (i in 0 until filterKeyArray.length()) {
                if (filterKeyArray.getString(i) == optionKey) {
                    optionIndex = i
                }
            }
            if (optionIndex >= 0) filterKeyArray.remove(optionIndex)
            if (filterKeyArray.length() == 0) remove(key)
        }

        // The default isPersistent stores the result in persistentData, even if the query came
        // from volatileData.
        setQuery(filterUniqueKey, queryObj.toString())

        return queryObj.toString()
    }

    fun addDisplayName2Cache(
        page: String, section: String, key: String, optionKey: String, optionDisplayName: String
    ) {
        // For page "alarms", section "list" and key "status", the key is "alarms|list|status".
        val cacheKey = "$page|$section|$key"
        displayValueCache[cacheKey] = displayValueCache[cacheKey] ?: mutableMapOf()
        displayValueCache[cacheKey]!![optionKey] = optionDisplayName
    }

    fun getDisplayNameFromCache(
        page: String, section: String, key: String, optionKey: String
    ): String {
        val cacheKey = "$page|$section|$key"
        // Falls back to the raw optionKey when no display name is cached.
        return displayValueCache[cacheKey]?.get(optionKey) ?: optionKey
    }
}
