/*
 * Shows a tabbed, swipeable pager of alarm pages whose tab titles come from string resources. The
 * view binding is inflated in onCreateView and must exist before onViewCreated uses it.
 * onViewCreated then wires the pager to its adapter and to the tab strip.
 */
package com.calvodex.firewall.modules.alarms.alarmslist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.calvodex.firewall.R
import com.calvodex.firewall.databinding.FragmentAlarmsBinding
import com.calvodex.firewall.modules.alarms.alarmslist.adapters.AlarmCategoryViewpagerFragmentStateAdapter
import com.calvodex.fwa.utils.layout_utils.reduceDragSensitivity

class AlarmsFragment : Fragment() {

    private lateinit var binding: FragmentAlarmsBinding
    private lateinit var alarmCategoryFragmentStateAdapter: AlarmCategoryViewpagerFragmentStateAdapter

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // The binding is lateinit, so reading it before onCreateView has run throws.
        binding = FragmentAlarmsBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The adapter is given this fragment, so the pages it creates are child fragments tied to
        // this fragment's lifecycle.
        alarmCategoryFragmentStateAdapter = AlarmCategoryViewpagerFragmentStateAdapter(this)
        binding.viewPager.adapter = alarmCategoryFragmentStateAdapter
        binding.viewPager.reduceDragSensitivity()
        // Position 0 is titled with active_alarms and every other position with all_alarms.
        // attach() is what fills the tabs and keeps the tab selection in sync with the pager.
        TabLayoutMediator(binding.tabs,binding.viewPager){ tab: TabLayout.Tab, i: Int ->
            tab.text = if (i==0) getString(R.string.active_alarms) else getString(R.string.all_alarms)
        }.attach()
        // One page on each side of the current one is kept created.
        binding.viewPager.offscreenPageLimit = 1


    }






}
