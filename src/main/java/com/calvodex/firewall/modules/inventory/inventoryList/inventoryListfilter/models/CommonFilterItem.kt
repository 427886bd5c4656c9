package com.calvodex.firewall.modules.inventory.inventoryList.inventoryListfilter.models

import java.io.Serializable

/**
 * One filter of the filter screen. defaultKey names the option selected when nothing else is.
 */
class CommonFilterItem(
    val title: String,
    val options: List<CommonFilterOption>,
    val key: String,
    val isMultiSelect: Boolean,
    val filterType: CommonFilterType = CommonFilterType.FILTER_LIST,
    val defaultKey: String? = null,
    val isOptionCountNeeded: Boolean = false
) : Serializable {

    fun unSelectAll() {
        options.forEach { it.isSelected = false }
    }
}
