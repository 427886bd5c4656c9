package com.calvodex.firewall.modules.inventory.inventoryList.inventoryListfilter.models

/**
 * How the filter screen shows one filter: a radio or checkbox list, or a dropdown.
 */
enum class CommonFilterType {
    FILTER_LIST,
    FILTER_DROP_DOWN
}
