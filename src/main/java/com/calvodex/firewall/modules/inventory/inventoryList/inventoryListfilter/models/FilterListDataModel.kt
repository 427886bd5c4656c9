package com.calvodex.firewall.modules.inventory.inventoryList.inventoryListfilter.models

import com.calvodex.firewall.utils.GlobalFilterQueryHolder
import org.json.JSONArray
import org.json.JSONObject
import java.io.Serializable

/**
 * The filters of one filter screen and their selection. The selection is written and read as
 * {"<filter key>":["<option key>",...]}.
 */
class FilterListDataModel(val filters: List<CommonFilterItem>) : Serializable {

    /**
     * The query of an untouched form: only the default options selected.
     */
    val defaultQuery: String
        get() = toQuery(filters.associate { item ->
            item.key to item.options.filter { it.key == item.defaultKey }.map { it.key }
        }, "{}")

    /**
     * Selects the options the query names. A filter the query does not name gets its default
     * option, or nothing.
     */
    fun updateSelectionFromJSON(query: JSONObject) {
        filters.forEach { item ->
            val selected = query.optJSONArray(item.key)?.let { array ->
                (0 until array.length()).map { array.optString(it) }
            } ?: listOfNotNull(item.defaultKey)
            item.options.forEach { it.isSelected = it.key in selected }
        }
    }

    fun generateJsonQueryString(default: String): String =
        toQuery(filters.associate { item ->
            item.key to item.options.filter { it.isSelected }.map { it.key }
        }, default)

    fun cacheDisplayValues(page: String, section: String) {
        filters.forEach { item ->
            item.options.forEach { option ->
                GlobalFilterQueryHolder.addDisplayName2Cache(page, section, item.key, option.key, option.title)
            }
        }
    }

    private fun toQuery(selection: Map<String, List<String>>, default: String): String {
        val query = JSONObject()
        selection.forEach { (key, optionKeys) ->
            if (optionKeys.isNotEmpty()) query.put(key, JSONArray(optionKeys))
        }
        return if (query.length() == 0) default else query.toString()
    }
}
