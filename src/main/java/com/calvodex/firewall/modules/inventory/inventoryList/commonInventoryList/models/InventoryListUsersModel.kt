/*
 * One row of the users list, keyed by user name. Absent fields parse as empty strings, so an
 * unnamed row gets an empty key.
 */
package com.calvodex.firewall.modules.inventory.inventoryList.commonInventoryList.models

data class InventoryListUsersModel(
    val name: String,
    val hits: String,
    val duration: String,
    val totalTraffic: String
) : InventoryListCommonDataModel() {
    override val key: String get() = name

    companion object {
        fun parseDataFromJson(json: String): List<InventoryListCommonDataModel> = parseRows(json) {
            InventoryListUsersModel(it.optString("name"), it.optString("hits"), it.optString("duration"), it.optString("totalTraffic"))
        }
    }
}
