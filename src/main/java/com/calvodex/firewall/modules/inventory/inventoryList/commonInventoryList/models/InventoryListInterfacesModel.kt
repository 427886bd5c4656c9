/*
 * One row of the interfaces list, keyed by interfaceId. Traffic averages are kept as text and
 * their bandwidth percentages as integers.
 */
package com.calvodex.firewall.modules.inventory.inventoryList.commonInventoryList.models

/**
 * avg_in_percentage and avg_out_percentage are percent x 100 (2500 = 25 %), the scale of the
 * bandwidth bar (max 10000).
 */
data class InventoryListInterfacesModel(
    val interfaceId: String,
    val name: String,
    val device: String,
    val avg_in: String,
    val avg_out: String,
    val avg_in_percentage: Int,
    val avg_out_percentage: Int
) : InventoryListCommonDataModel() {
    override val key: String get() = interfaceId

    companion object {
        fun parseDataFromJson(json: String): List<InventoryListCommonDataModel> = parseRows(json) {
            // optInt gives 0, meaning 0 %, for a missing or non-numeric percentage. A value of
            // 2500 means 25 %.
            InventoryListInterfacesModel(
                it.optString("interfaceId"), it.optString("name"), it.optString("device"),
                it.optString("avg_in"), it.optString("avg_out"),
                it.optInt("avg_in_percentage"), it.optInt("avg_out_percentage")
            )
        }
    }
}
