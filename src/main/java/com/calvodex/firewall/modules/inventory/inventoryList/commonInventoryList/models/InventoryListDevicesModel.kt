/*
 * One row of the devices list, keyed by rid, so diffing matches rows across reloads even when
 * other fields change.
 */
package com.calvodex.firewall.modules.inventory.inventoryList.commonInventoryList.models

/**
 * probeDisplayName is the probe a device reports through in a central (all-probe) server; null
 * elsewhere.
 */
data class InventoryListDevicesModel(
    val rid: String,
    val name: String,
    val address: String,
    val vendor: String,
    val upLinkSpeed: String,
    val downLinkSpeed: String,
    val resourceType: String,
    val probeDisplayName: String? = null
) : InventoryListCommonDataModel() {
    override val key: String get() = rid

    companion object {
        fun parseDataFromJson(json: String): List<InventoryListCommonDataModel> = parseRows(json) {
            // Absent string fields become empty strings. probeDisplayName stays null when it is
            // missing or JSON null, since isNull is true for both.
            InventoryListDevicesModel(
                it.optString("rid"), it.optString("name"), it.optString("address"),
                it.optString("vendor"), it.optString("upLinkSpeed"), it.optString("downLinkSpeed"),
                it.optString("resourceType"),
                if (it.isNull("probeDisplayName")) null else it.optString("probeDisplayName")
            )
        }
    }
}
