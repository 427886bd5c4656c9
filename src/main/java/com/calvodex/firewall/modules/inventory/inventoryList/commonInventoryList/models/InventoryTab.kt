package com.calvodex.firewall.modules.inventory.inventoryList.commonInventoryList.models

import com.calvodex.firewall.R

/**
 * The five inventory tabs, in tab order. Passed through bundles as a Serializable enum. link is the
 * tab's "link" in the getFWAInventoryTabs response, which keys its count.
 */
enum class InventoryTab(val link: String) {
    DEVICES("devices"),
    INTERFACES("interfaces"),
    USERS("users"),
    CLOUD_SERVICES("cloudServices"),
    USED_RULES("usedRules");

    companion object {
        /** Tab titles in tab position order. */
        val tabStringResourceMap: Map<InventoryTab, Int> = mapOf(
            DEVICES to R.string.inventory_devices,
            INTERFACES to R.string.inventory_interfaces,
            USERS to R.string.inventory_users,
            CLOUD_SERVICES to R.string.inventory_cloud_services,
            USED_RULES to R.string.inventory_used_rules
        )

        /** Tabs by position. */
        val tabPositionTabKeyMap: Map<Int, InventoryTab> = entries.associateBy { it.ordinal }
    }
}
