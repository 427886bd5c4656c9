package com.calvodex.firewall.modules.inventory.inventoryList.commonInventoryList.models

import org.json.JSONArray
import org.json.JSONObject

/**
 * A row of an inventory list. key tells rows apart across reloads: the device rid, the interface
 * id, otherwise the name.
 */
abstract class InventoryListCommonDataModel {
    abstract val key: String

    companion object {
        /** Reads a bare JSON array of row objects, one model a row. */
        internal fun parseRows(json: String, row: (JSONObject) -> InventoryListCommonDataModel): List<InventoryListCommonDataModel> {
            val rows = JSONArray(json)
            return (0 until rows.length()).map { row(rows.getJSONObject(it)) }
        }
    }
}
