/*
 * Saves the selected tab position into the fragment's view model only once the shared
 * isTabViewRendered flag is true, so selections fired during tab setup don't overwrite it; a null
 * tab keeps the current value.
 */
package com.calvodex.fwa.modules.inventory.inventoryDetails

import com.google.android.material.tabs.TabLayout
import kotlin.jvm.internal.Ref

class InventoryDetailsTabSelectedListener(private val isTabViewRendered: Ref.BooleanRef, private val fragment: InventoryDetailsFragment) :
    TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab?) {
        if(isTabViewRendered.element) {
            fragment.viewModel.currentSelectedTab = tab?.position ?: fragment.viewModel.currentSelectedTab
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {

    }

    override fun onTabReselected(tab: TabLayout.Tab?) {

    }
}
