/*
 * Waits half a second after the call, then reveals the fragment's content section through
 * makeSectionVisible; it must run in a coroutine.
 */
package com.calvodex.fwa.modules.inventory.inventoryDetails

import com.calvodex.fwa.utils.layout_utils.makeSectionVisible
import kotlinx.coroutines.delay

suspend fun InventoryDetailsFragment.showContent() {

    val layoutVisibilityDelay = 500L // 0.5 second
    delay(layoutVisibilityDelay)

    makeSectionVisible(
        binding,
        binding.content
    )

}
