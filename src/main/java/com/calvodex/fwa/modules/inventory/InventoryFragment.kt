/*
 * Shows inventory lists in a tabbed pager whose tab titles gain per-tab counts fetched by a nested
 * view model. The fragment creates the view model once, starts the first count fetch, then
 * observes its LiveData. A map of link to count adds numbers to the titles, and null restores
 * plain titles. The starting tab comes from the host intent's "index" extra and follows the user's
 * selections afterwards, so later count updates reselect the tab the user is on.
 */
package com.calvodex.fwa.modules.inventory

import android.content.Context.CONNECTIVITY_SERVICE
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.calvodex.fwa.api.API
import com.calvodex.fwa.databinding.FwaFragmentInventoryBinding
import com.calvodex.firewall.modules.inventory.inventoryList.commonInventoryList.adapters.CommonInventoryListViewPagerAdapter
import com.calvodex.firewall.modules.inventory.inventoryList.commonInventoryList.models.InventoryTab
import com.calvodex.fwa.utils.FWAUtil
import com.calvodex.fwa.utils.layout_utils.reduceDragSensitivity
import com.calvodex.firewall.utils.GlobalFilterQueryHolder
import com.calvodex.firewall.utils.forEachJsonObject
import com.calvodex.firewall.utils.isNetworkAvailable
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONObject

class InventoryFragment : Fragment() {

    /**
     * Holds the tab position to show. It is seeded from the intent and overwritten on each tab
     * selection, and it outlives view recreation because it is a fragment field.
     */
    private var index: Int = 0

    private lateinit var binding: FwaFragmentInventoryBinding
    private lateinit var inventoryViewModel: InventoryViewModel
    private lateinit var commonInventoryListViewPagerAdapter: CommonInventoryListViewPagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        index = requireActivity().intent.getIntExtra("index", 0)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FwaFragmentInventoryBinding.inflate(inflater, container, false)

        // The view model field survives while the fragment sits on the back stack, so a recreated
        // view reuses it without fetching the counts again.
        if (!::inventoryViewModel.isInitialized) {
            inventoryViewModel =
                ViewModelProvider(this).get(InventoryViewModel::class.java)
            inventoryViewModel.refreshInventoryCount()
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        commonInventoryListViewPagerAdapter = CommonInventoryListViewPagerAdapter(this)
        binding.viewPager.adapter = commonInventoryListViewPagerAdapter
        // Swiping is off, so pages change only through the tabs.
        binding.viewPager.isUserInputEnabled = false
        binding.viewPager.reduceDragSensitivity()
        binding.viewPager.offscreenPageLimit = ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT
        TabLayoutMediator(binding.tabs, binding.viewPager) { tab, tabPosition ->
            tab.text = getString(InventoryTab.tabStringResourceMap[InventoryTab.tabPositionTabKeyMap[tabPosition]!!]!!)
        }.attach()

        inventoryViewModel.data.observe(viewLifecycleOwner) { inventoryTabs ->
            when (inventoryTabs) {
                // Null means there are no counts yet, the device is offline, or a fetch failed, so
                // each title shows its name alone. Titles are matched to tabs by the map's entry
                // order, which must agree with the tab positions.
                null -> {
                    InventoryTab.tabStringResourceMap.entries.forEachIndexed { tabIndex, (_, tab) ->
                        binding.tabs.getTabAt(tabIndex)?.text = getString(tab)
                    }
                }
                else -> {
                    // Each title becomes its name plus its count; for example, a tab whose key
                    // link maps to 12 reads "Name (12)".
                    InventoryTab.tabStringResourceMap.entries.forEachIndexed { tabIndex, (tabKey, tab) ->
                        binding.tabs.getTabAt(tabIndex)?.text =
                            "${getString(tab)} (${inventoryTabs[tabKey.link]})"
                    }
                    binding.tabs.getTabAt(index)?.select()
                }
            }
        }
        binding.viewPager.setCurrentItem(index, false)
        binding.tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                index = tab?.position ?: index
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })

    }

    class InventoryViewModel : ViewModel() {

        /**
         * This filter value is sent with each count request. It starts from the global query
         * holder's "inventory_time" entry, with "today" passed as the default.
         */
        private var currentInventoryTimeFilter: String =
            GlobalFilterQueryHolder.getQuery("inventory_time", "today")


        /**
         * Stays null until counts load, and is set back to null whenever the device is offline or
         * a fetch fails.
         */
        val data: MutableLiveData<Map<String, Int>?> = MutableLiveData(null)
        private var job: Job? = null

        fun updateInventoryCount(timeFilter: String = "") {
            // Passing the current filter again does nothing, so repeated calls with the same value
            // send no network request.
            if (this.currentInventoryTimeFilter != timeFilter) {
                this.currentInventoryTimeFilter = timeFilter
                refreshInventoryCount()
            }
        }

        fun refreshInventoryCount() {
            job = viewModelScope.launch {
                job?.cancel()
                try {
                    val connectivityManager =
                        FWAUtil.application
                            .getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
                    // When offline, the request is skipped and the counts are cleared.
                    if (!connectivityManager.isNetworkAvailable()) {
                        data.value = null
                        return@launch
                    }
                    val inventoriesCountResponse =
                        API.service.fetchInventoryTabs(currentInventoryTimeFilter)
                    // Builds the link-to-count map from the "tabs" array. For example,
                    // [{"link":"a","count":3},{"link":"b"}] gives a=3 and b=0, and a repeated link
                    // keeps its last count.
                    data.value = mutableMapOf<String, Int>().apply {
                        JSONObject(inventoriesCountResponse).getJSONArray("tabs")
                            .forEachJsonObject { jsonObject ->
                                put(jsonObject.optString("link"), jsonObject.optInt("count", 0))
                            }
                    }
                } catch (e: Exception) {
                    /**
                     * It is not an error scenario while cancelling job.
                     * job cancel only when the fetchInventories api call is in progress,
                     * this won't lead to the screen to update as Error
                     * */
                    if (e !is CancellationException)
                        // Coroutine cancellation throws
                        // java.util.concurrent.CancellationException, so only other failures, such
                        // as a network or JSON error, clear the counts.
                        data.value = null
                }
            }
        }
    }
}
