/*
 * Shows the inventory screen as swipeable tabs whose labels carry item counts fetched from the
 * server. The fragment creates its view model once per fragment instance and starts the first
 * count request. Once the view exists, it wires a ViewPager2 to a TabLayout and observes the view
 * model's count map, rewriting every tab label on each change. The view model keeps the current
 * time filter, runs the request in its own scope and publishes either a position-to-count map or
 * null when offline or on failure.
 */
package com.calvodex.firewall.modules.inventory

import android.content.Context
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
import com.google.android.material.tabs.TabLayoutMediator
import com.calvodex.firewall.api.API
import com.calvodex.firewall.databinding.FragmentInventoryBinding
import com.calvodex.firewall.modules.inventory.inventoryList.commonInventoryList.adapters.CommonInventoryListViewPagerAdapter
import com.calvodex.firewall.modules.inventory.inventoryList.commonInventoryList.adapters.tabPositionStringResourceMap
import com.calvodex.firewall.utils.GlobalFilterQueryHolder
import com.calvodex.firewall.utils.application.AppDelegate
import com.calvodex.firewall.utils.isNetworkAvailable
import com.calvodex.firewall.utils.layout_utils.reduceDragSensitivity
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.concurrent.CancellationException

/**
 * Fragment representing the main view for the Inventory module.
 * - Observes count of each tab via [InventoryViewModel.data]
 * - Uses [CommonInventoryListViewPagerAdapter] for tab navigation
 * - Handles dynamic tab count updates
 */
class InventoryFragment : Fragment() {

    /**
     * Replaced on every onCreateView, so it must not be used before that or kept across view
     * recreations.
     */
    private lateinit var binding: FragmentInventoryBinding
    private lateinit var inventoryViewModel: InventoryViewModel
    private lateinit var commonInventoryListViewPagerAdapter: CommonInventoryListViewPagerAdapter

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentInventoryBinding.inflate(inflater, container, false)

        // Initialize ViewModel if not already initialized
        if (!this::inventoryViewModel.isInitialized) {
            // The isInitialized guard means that when the view is recreated for the same fragment
            // instance, such as on return from the back stack, the existing model is reused and
            // counts are not fetched again; ViewModelProvider(this) scopes the model to this
            // fragment.
            inventoryViewModel =
                ViewModelProvider(this).get(InventoryViewModel::class.java)
            inventoryViewModel.refreshInventoryCount()
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Set up ViewPager adapter
        commonInventoryListViewPagerAdapter =
            CommonInventoryListViewPagerAdapter(this)

        binding.viewPager.adapter = commonInventoryListViewPagerAdapter
        binding.viewPager.reduceDragSensitivity()
        // Keeps ViewPager2's default off-screen handling rather than pre-building neighbouring
        // pages.
        binding.viewPager.offscreenPageLimit = ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT

        // Attach TabLayout with ViewPager2
        TabLayoutMediator(binding.tabs, binding.viewPager) { tab, position ->
            tab.text = getString(tabPositionStringResourceMap[position]!!)
        }.attach()

        // Observe count changes and update tab labels
        inventoryViewModel.data.observe(viewLifecycleOwner) { tabData ->
            tabPositionStringResourceMap.keys.forEach { position ->
                val tab = binding.tabs.getTabAt(position) ?: return@forEach
                // Labels are rebuilt from the resource map each time, so counts never pile up;
                // with data {0:3, 1:5} tab 0 reads "label (3)", and a null map restores the bare
                // label.
                val label = getString(tabPositionStringResourceMap[position]!!)
                tab.text = tabData?.let { "$label (${it[position]})" } ?: label
            }
        }
    }

    class InventoryViewModel : ViewModel() {

        /**
         * Null means counts are unknown (not loaded, offline or failed); otherwise keys are tab
         * positions in the order the server lists them.
         */
        val data = MutableLiveData<Map<Int, Int>?>(null)

        private var job: Job? = null

        /**
         * Starts from the globally held "inventory_time" query, with "today" passed as the
         * fallback.
         */
        private var currentInventoryTimeFilter =
            GlobalFilterQueryHolder.getQuery("inventory_time", "today")

        /**
         * Fetches again only when the filter actually changes, so passing the same value sends no
         * request.
         */
        fun updateInventoryCount(timeFilter: String = "") {
            if (this.currentInventoryTimeFilter != timeFilter) {
                this.currentInventoryTimeFilter = timeFilter
                this.refreshInventoryCount()
            }
        }

        fun refreshInventoryCount() {
            // Runs in viewModelScope, so the request is cancelled when the view model is cleared.
            job = viewModelScope.launch {
                job?.cancel() // cancel existing job for fresh data
                try {
                    val connectivityManager =
                        AppDelegate.getAppDelegateInstance()
                            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

                    // With no network the counts are cleared instead of sending the request.
                    if (!connectivityManager.isNetworkAvailable()) {
                        data.value = null
                        return@launch
                    }

                    val response =
                        API.service.fetchInventoryTabs(timeFilter = currentInventoryTimeFilter)

                    // Each element of the "tabs" array becomes one entry keyed by its index, so
                    // [{count:3},{count:5}] gives {0:3, 1:5}; bad JSON or a missing key throws
                    // into the catch below.
                    data.value = mutableMapOf<Int, Int>().apply {
                        val tabs = JSONObject(response).getJSONArray("tabs")
                        for (index in 0 until tabs.length()) {
                            val value = tabs.getJSONObject(index).getInt("count")
                            this[index] = value
                        }
                    }

                } catch (e: Exception) {
                    // Only mark as error if it's not cancellation
                    if (e !is CancellationException) {
                        // A cancelled request leaves the last published counts in place; any other
                        // failure clears them so tabs show bare labels.
                        data.value = null
                    }
                }
            }
        }

    }

}
