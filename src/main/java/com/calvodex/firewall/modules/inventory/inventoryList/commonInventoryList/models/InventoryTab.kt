package com.calvodex.firewall.modules.inventory.inventoryList.commonInventoryList.models

/**
 * The five inventory tabs, in tab order. Passed through bundles as a Serializable enum.
 */
enum class InventoryTab {
    DEVICES,
    INTERFACES,
    USERS,
    CLOUD_SERVICES,
    USED_RULES
}
