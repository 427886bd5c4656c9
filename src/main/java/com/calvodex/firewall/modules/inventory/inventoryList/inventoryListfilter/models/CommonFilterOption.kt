package com.calvodex.firewall.modules.inventory.inventoryList.inventoryListfilter.models

import java.io.Serializable

/**
 * One choice of a filter: the key sent to the server, the title shown and the count of matching
 * items.
 */
class CommonFilterOption(
    val key: String,
    val title: String,
    val count: Int = 0,
    var isSelected: Boolean = false
) : Serializable
