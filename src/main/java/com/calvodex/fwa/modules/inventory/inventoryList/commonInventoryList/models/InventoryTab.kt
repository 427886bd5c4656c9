package com.calvodex.fwa.modules.inventory.inventoryList.commonInventoryList.models

enum class InventoryTab {
    DEVICES, INTERFACES, USERS, CLOUD_SERVICES, USED_RULES
}
