/*
 * One row of the used-rules list, keyed by rule name, so two rules with equal names count as one
 * item in diffing.
 */
package com.calvodex.firewall.modules.inventory.inventoryList.commonInventoryList.models

/**
 * status "permit" shows as Permit, anything else as Deny.
 */
data class InventoryListUsedRulesModel(
    val name: String,
    val status: String?,
    val hits: String,
    val totalTraffic: String
) : InventoryListCommonDataModel() {
    override val key: String get() = name

    companion object {
        fun parseDataFromJson(json: String): List<InventoryListCommonDataModel> = parseRows(json) {
            // status is null when it is missing or JSON null, and null shows as Deny.
            InventoryListUsedRulesModel(
                it.optString("name"), if (it.isNull("status")) null else it.optString("status"),
                it.optString("hits"), it.optString("totalTraffic")
            )
        }
    }
}
