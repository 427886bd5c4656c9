/*
 * One row of the cloud services list, built from a bare JSON array. The name serves as the key,
 * and absent fields parse as empty strings.
 */
package com.calvodex.firewall.modules.inventory.inventoryList.commonInventoryList.models

data class InventoryListCloudServicesModel(
    val name: String,
    val category: String,
    val totalTraffic: String
) : InventoryListCommonDataModel() {
    override val key: String get() = name

    companion object {
        fun parseDataFromJson(json: String): List<InventoryListCommonDataModel> = parseRows(json) {
            InventoryListCloudServicesModel(it.optString("name"), it.optString("category"), it.optString("totalTraffic"))
        }
    }
}
