/*
 * Supplies the inventory ViewPager2 with one CommonInventoryListFragment per tab, five in all. The
 * tab position is the shared key. tabPositionStringResourceMap gives each position its title
 * string, and tabPositionTabKeyMap gives it its InventoryTab. Both maps list the same positions in
 * the same order.
 */
package com.calvodex.firewall.modules.inventory.inventoryList.commonInventoryList.adapters

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.calvodex.firewall.R
import com.calvodex.firewall.modules.inventory.inventoryList.commonInventoryList.CommonInventoryListFragment
import com.calvodex.firewall.modules.inventory.inventoryList.commonInventoryList.models.InventoryTab

/**
 * Entry order fixes the tab order: position 2 is users and position 3 is cloud services. Any
 * change here must be matched in tabPositionTabKeyMap.
 */
val tabPositionStringResourceMap = mapOf(
    0 to R.string.inventory_devices,
    1 to R.string.inventory_interfaces,
    2 to R.string.inventory_users,
    3 to R.string.inventory_cloud_services,
    4 to R.string.inventory_used_rules
)

val tabPositionTabKeyMap = mapOf(
    0 to InventoryTab.DEVICES,
    1 to InventoryTab.INTERFACES,
    2 to InventoryTab.USERS,
    3 to InventoryTab.CLOUD_SERVICES,
    4 to InventoryTab.USED_RULES
)

class CommonInventoryListViewPagerAdapter(
    fragment: Fragment
) : FragmentStateAdapter(fragment) {

    override fun getItemCount(): Int {
        // The page count follows the size of the title map, which is 5 here.
        return tabPositionStringResourceMap.keys.size
    }

    override fun createFragment(position: Int): Fragment {
        val fragment = CommonInventoryListFragment()
        fragment.arguments = Bundle().apply {
            // Only the integer page position is stored, under the key "position", so any code
            // reading it back must use the same key string.
            putInt("position", position)
        }
        return fragment
    }

}
