/*
 * Supplies the two alarm pages, each a new AlarmsListFragment that reads its index from the
 * "position" argument to choose active or all alarms.
 */
package com.calvodex.firewall.modules.alarms.alarmslist.adapters

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.calvodex.firewall.modules.alarms.alarmslist.AlarmsListFragment

/**
 * Page 0 lists the active alarms, page 1 all alarms.
 */
class AlarmCategoryViewpagerFragmentStateAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {

    override fun getItemCount(): Int = 2

    override fun createFragment(position: Int): Fragment = AlarmsListFragment().apply {
        arguments = Bundle().apply { putInt("position", position) }
    }
}
