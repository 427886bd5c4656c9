/*
 * Shows a detail screen for one inventory item (device, interface, user, cloud service or rule) as
 * a list of widgets, with optional snapshot tabs and a filter row. onCreate copies the navigation
 * arguments into the view model's propertiesMap. onViewCreated wires LiveData observers that
 * switch between loader, error and widget list, and rebuild the tabs once snapshots arrive. The
 * active filter is a JSON string kept in GlobalFilterQueryHolder under a per-tab key. onResume,
 * the filter menu and the applied-filter chips all read or rewrite that string, then call
 * setCurrentSelectedTab with the current index to refresh the widgets.
 */
package com.calvodex.fwa.modules.inventory.inventoryDetails

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import com.google.android.material.tabs.TabLayout
import com.calvodex.fwa.R
import com.zoho.apptics.analytics.ZAEvents
import com.calvodex.fwa.databinding.FwaInventoryDetailsViewpagerLayoutBinding
import com.calvodex.fwa.databinding.FwaViewFilterChipBinding
import com.calvodex.fwa.modules.inventory.inventoryDetails.widgets.WidgetsRecyclerviewAdapter
import com.calvodex.fwa.modules.inventory.inventoryList.commonInventoryList.models.InventoryTab
import com.calvodex.fwa.api.ApiResult
import com.calvodex.fwa.utils.Constants
import com.calvodex.fwa.utils.FWAUtil
import com.calvodex.fwa.utils.GlobalConfigs
import com.calvodex.fwa.utils.layout_utils.initRecyclerview
import com.calvodex.fwa.utils.layout_utils.makeSectionVisible
import com.calvodex.fwa.utils.layout_utils.setData
import com.calvodex.fwa.utils.layout_utils.views.FWACustomSpinner
import com.calvodex.mes_utils.common.api.GlobalFilterQueryHolder
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

/**
 * Every choice here branches on inventoryTab, which is set from the arguments in onCreate and
 * never changes afterwards.
 */
class InventoryDetailsFragment : Fragment() {
    lateinit var viewModel: InventoryDeviceDetailsViewModel
    lateinit var binding: FwaInventoryDetailsViewpagerLayoutBinding
    private var filterMenuItem: MenuItem? = null
    /**
     * Being lateinit, it is unset until onCreate finds arguments; every later method reads it.
     */
    private lateinit var inventoryTab: InventoryTab

    override fun onCreate(savedInstanceState: Bundle?) {
        // The view model comes before the arguments because the switch below writes straight into
        // its propertiesMap.
        viewModel = ViewModelProvider(this)[InventoryDeviceDetailsViewModel::class.java]
        arguments?.let {
            inventoryTab = it.getSerializable("inventoryTab") as InventoryTab
            val properties = viewModel.propertiesMap
            viewModel.inventoryTab = inventoryTab
            // Each tab stores its own identifier key plus a displayName, which later becomes the
            // action bar subtitle and an adapter argument. The !! calls make a missing required
            // argument throw here, during creation.
            when (inventoryTab) {
                InventoryTab.DEVICES -> {
                    properties["rid"] = it.getString("resourceID")!!
                    // Only resourceType may be absent; it falls back to an empty string instead of
                    // throwing.
                    properties["resourceType"] = it.getString("resourceType") ?: ""
                    properties["displayName"] = it.getString("resourceName")!!
                }

                InventoryTab.INTERFACES -> {
                    properties["iid"] = it.getString("interfaceID")!!
                    properties["displayName"] = it.getString("interfaceName")!!
                }

                InventoryTab.USERS -> {
                    properties["userName"] = it.getString("userName")!!
                    // displayName reuses the value just stored, so these tabs show their
                    // identifier as the subtitle.
                    properties["displayName"] = properties["userName"]!!
                }

                InventoryTab.CLOUD_SERVICES -> {
                    properties["serviceName"] = it.getString("serviceName")!!
                    properties["displayName"] = properties["serviceName"]!!
                }

                InventoryTab.USED_RULES -> {
                    properties["rule"] = it.getString("ruleName")!!
                    properties["displayName"] = properties["rule"]!!
                }
            }
        }
        // Without this flag onCreateOptionsMenu is never called, so filterMenuItem stays null and
        // the filter icon is never updated.
        setHasOptionsMenu(true)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FwaInventoryDetailsViewpagerLayoutBinding.inflate(layoutInflater)
        // Tabs start hidden and only appear once the loading observer sees a non-empty snapshot
        // tab list.
        binding.tabs.visibility = View.GONE
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        viewModel.initParams()

        // This flag is a local shared by the observers and the tab listener below. It starts false
        // each time the view is recreated, so the tabs are rebuilt once for each new view.
        var isSnapShotVisible = false

        // When snapshots have not been fetched yet, the stored index is passed back in to start
        // loading. A later view over an already-fetched view model skips this and relies on the
        // observers.
        if (!viewModel.isSnapshotsFetched) {
            val currentTab = viewModel.getCurrentSelectedTab()
            viewModel.setCurrentSelectedTab(currentTab)
        }

        // Filter selections made inside a widget go straight to applyFilter. The two trailing
        // lambdas run later, so they read the tab and probe ID at the moment they are called, not
        // at construction.
        val widgetsAdapter = WidgetsRecyclerviewAdapter({
            viewModel.applyFilter(it)
        },
            findNavController(),
            viewModel.getAdditionalParams(),
            viewModel.propertiesMap["displayName"]!! as String,
            {
                // getOrNull returns null when the tab list is empty or the index is out of range,
                // so no tab name is passed in those cases.
                viewModel.snapDetails.tabList.getOrNull(viewModel.getCurrentSelectedTab())?.let { FWAUtil.getAPIClientString(it.name) }
            }, {
                viewModel.getDeviceEEProbeID()
            })
        binding.recyclerViewList.adapter = widgetsAdapter
        // The divider is turned on only when the dimension resource is greater than zero.
        binding.recyclerViewList.initRecyclerview(requireContext(), resources.getDimension(R.dimen.widget_preview_list_divider_height) > 0)
        binding.swipe2Refresh.setOnRefreshListener {
            // The spinner is stopped at once because the loader section shown by the loading
            // observer takes over as the progress indicator.
            binding.swipe2Refresh.isRefreshing = false
            viewModel.setCurrentSelectedTab(viewModel.getCurrentSelectedTab())
        }

        binding.commonError.refreshButton.setOnClickListener {
            // Retry after an error always goes back to the first tab, index 0, rather than the one
            // that failed.
            viewModel.setCurrentSelectedTab(0)
        }

        // Reload events only swap the widget list. Tabs, loader and error sections are left as
        // they are.
        viewModel.getReloadPage().observe(viewLifecycleOwner) {
            if (it) {
                widgetsAdapter.submitList(viewModel.getData().second.values.toMutableList())
            }
        }

        viewModel.getLoading().observe(viewLifecycleOwner) {

            if (it) {
                binding.makeSectionVisible(binding.commonLoader.section)
                // The list is emptied, and notifyDataSetChanged clears the old widgets at once
                // instead of waiting for the asynchronous list diff.
                widgetsAdapter.submitList(ArrayList())
                widgetsAdapter.notifyDataSetChanged()
            } else {
                when (viewModel.getData().first) {
                    ApiResult.SUCCESS -> {
                        // Once the tabs are showing, later successful loads skip rebuilding them
                        // and only replace the widget list.
                        if (!isSnapShotVisible) {

                            if (viewModel.isSnapshotsFetched) {

                                if (viewModel.snapDetails.tabList.isEmpty()) {
                                    binding.tabs.visibility = View.GONE
                                    binding.searchSeparator.visibility = View.GONE
                                    isSnapShotVisible = false
                                } else {
                                    // Old tabs are removed before the loop so a rebuild never
                                    // duplicates them. Tabs are added unselected, and the flag is
                                    // still false while this runs.
                                    binding.tabs.removeAllTabs()
                                    for (tab in viewModel.snapDetails.tabList) {
                                        binding.tabs.addTab(
                                            binding.tabs.newTab().setText(FWAUtil.getAPIClientString(tab.name)), false
                                        )
                                    }
                                    binding.tabs.visibility = View.VISIBLE
                                    binding.searchSeparator.visibility = View.VISIBLE
                                    isSnapShotVisible = true
                                }
                                // The indicator is moved to the view model's stored index, because
                                // every tab was added unselected.
                                binding.tabs.setScrollPosition(viewModel.getCurrentSelectedTab(), 0f, true, true)
                            }

                        }

                        // The commit callback launches loadTabContent only after the new list has
                        // been applied to the adapter.
                        widgetsAdapter.submitList(viewModel.getData().second.values.toMutableList()) {
                            lifecycleScope.launch {
                                loadTabContent(this@InventoryDetailsFragment)
                            }
                        }
                    }

                    ApiResult.ERROR -> {
                        binding.tabs.visibility = View.GONE
                        // Clearing isSnapshotsFetched makes the next onViewCreated start loading
                        // again through the block near the top. Clearing the flag lets the tabs be
                        // rebuilt after recovery.
                        viewModel.isSnapshotsFetched = false
                        isSnapShotVisible = false
                        binding.commonError.setData(viewModel.getExceptionMessage())
                        binding.makeSectionVisible(binding.commonError.section)
                    }

                    ApiResult.NO_INTERNET -> {
                        binding.tabs.visibility = View.GONE
                        viewModel.isSnapshotsFetched = false
                        isSnapShotVisible = false
                        binding.commonError.setData(R.string.no_network_connectivity)
                        binding.makeSectionVisible(binding.commonError.section)
                    }

                    else -> {
                        // For any other result the loader stays up, and the tabs stay visible only
                        // if they were already built.
                        binding.tabs.visibility = if (isSnapShotVisible) View.VISIBLE else View.GONE
                        binding.makeSectionVisible(binding.commonLoader.section)
                    }
                }
            }
        }

        binding.tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {

                var addEvent = false
                // Selection events are ignored until the tabs are marked visible, so those fired
                // while tabs are removed or re-added cannot change the view model's tab.
                if (tab != null && isSnapShotVisible) {
                    val selectedPosition = tab.position
                    // The analytics event is sent only when the index actually changes. For
                    // example, selecting tab 2 while 2 is stored still calls setCurrentSelectedTab
                    // but logs nothing.
                    addEvent = viewModel.getCurrentSelectedTab() != selectedPosition
                    viewModel.setCurrentSelectedTab(selectedPosition)
                }

                if (addEvent) {
                    when (inventoryTab) {
                        InventoryTab.DEVICES -> {
                            FWAUtil.callback?.addEventToApptics(ZAEvents.FWA_INVENTORY_DEVICE_DETAILS.TAB_OPENED)
                        }

                        InventoryTab.INTERFACES -> {
                            FWAUtil.callback?.addEventToApptics(ZAEvents.FWA_INVENTORY_INTERFACE_DETAILS.TAB_OPENED)
                        }

                        InventoryTab.USERS -> {
                            FWAUtil.callback?.addEventToApptics(ZAEvents.FWA_INVENTORY_USERS_DETAILS.TAB_OPENED)
                        }

                        InventoryTab.CLOUD_SERVICES -> {
                            FWAUtil.callback?.addEventToApptics(ZAEvents.FWA_INVENTORY_CLOUD_SERVICE_DETAILS.TAB_OPENED)
                        }

                        InventoryTab.USED_RULES -> {
                            FWAUtil.callback?.addEventToApptics(ZAEvents.FWA_INVENTORY_USED_RULES_DETAILS.TAB_OPENED)
                        }
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })

    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.fwa_fragment_menu, menu)
        // This screen has no search, so only the filter item stays visible. It is kept so its icon
        // can be swapped as filters change.
        menu.findItem(R.id.action_search).isVisible = false
        filterMenuItem = menu.findItem(R.id.action_filter)
        updateFilterIcon()
    }

    /**
     * Picks between the plain and the applied filter icon for this tab and sets it on the menu
     * item.
     */
    private fun updateFilterIcon() {
        if (filterMenuItem == null) {
            // Filters can update before the menu exists; the icon is set again from
            // onCreateOptionsMenu once it does.
            return
        }

        // Devices and interfaces get time-filter icons because their filter menu item opens the
        // time dialog rather than the filter screen.
        val filterIcon = when (inventoryTab) {
            InventoryTab.DEVICES -> R.drawable.time_filter
            InventoryTab.INTERFACES -> R.drawable.time_filter
            else -> R.drawable.ic_filter
        }

        val appliedFilterIcon = when (inventoryTab) {
            InventoryTab.DEVICES -> R.drawable.time_filter_applied
            InventoryTab.INTERFACES -> R.drawable.time_filter_applied
            else -> R.drawable.ic_filter_applied
        }

        // The applied icon is shown whenever isNoFilterApplied finds a time frame other than today
        // or a rid other than all.
        filterMenuItem?.icon = ContextCompat.getDrawable(requireContext(), if (isNoFilterApplied(inventoryTab)) filterIcon else appliedFilterIcon)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Devices and interfaces refresh through the dialog callback straight away. The other tabs
        // open a separate screen, and their changes are picked up by onResume when this fragment
        // comes back.
        if (item.itemId == R.id.action_filter) {

            when (inventoryTab) {
                InventoryTab.DEVICES, InventoryTab.INTERFACES -> {
                    openTimeFilterDialog(requireContext(), inventoryTab, onItemSelectionCallback = {
                        checkForFiltersNUpdate()
                    })
                }

                else -> {
                    openFilterFragment(requireContext(), findNavController(), inventoryTab, lifecycleScope)
                }
            }

            when (inventoryTab) {
                InventoryTab.DEVICES -> {
                    FWAUtil.callback?.addEventToApptics(ZAEvents.FWA_INVENTORY_DEVICE_DETAILS.FILTER_OPENED)
                }

                InventoryTab.INTERFACES -> {
                    FWAUtil.callback?.addEventToApptics(ZAEvents.FWA_INVENTORY_INTERFACE_DETAILS.FILTER_OPENED)
                }

                InventoryTab.USERS -> {
                    FWAUtil.callback?.addEventToApptics(ZAEvents.FWA_INVENTORY_USERS_DETAILS.FILTER_OPENED)
                }

                InventoryTab.CLOUD_SERVICES -> {
                    FWAUtil.callback?.addEventToApptics(ZAEvents.FWA_INVENTORY_CLOUD_SERVICE_DETAILS.FILTER_OPENED)
                }

                InventoryTab.USED_RULES -> {
                    FWAUtil.callback?.addEventToApptics(ZAEvents.FWA_INVENTORY_USED_RULES_DETAILS.FILTER_OPENED)
                }
            }
            // Returning true marks the filter item as handled; other items go to the default
            // handling.
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // The stored filter may have changed while this fragment was paused, for example on the
        // filter screen, so it is re-read here. The title and subtitle are set again because
        // onPause clears the subtitle.
        checkForFiltersNUpdate()
    }

    /**
     * Sets the action bar texts, reloads only when the stored filter differs from the one last
     * applied, then rebuilds the chips.
     */
    private fun checkForFiltersNUpdate() {
        (requireActivity() as AppCompatActivity).supportActionBar?.title = getPageTitle(inventoryTab)
        (requireActivity() as AppCompatActivity).supportActionBar?.subtitle = viewModel.propertiesMap["displayName"]!! as CharSequence

        // An absent entry reads as "{}", the same as no filter at all.
        val filter = GlobalFilterQueryHolder.getQuery(Constants.getInventoryWidgetFilterKey(inventoryTab), "{}")
        // The first call only records the current filter as the baseline, because the initial load
        // in onViewCreated already uses it.
        if (viewModel.appliedWidgetFilter == null) {
            viewModel.appliedWidgetFilter = filter
        } else {
            if (isTheFiltersChanged(viewModel.appliedWidgetFilter!!, filter)) {
                // The current index is passed back in to refresh, the same call swipe-to-refresh
                // makes. The new filter is then stored as the baseline.
                viewModel.setCurrentSelectedTab(viewModel.getCurrentSelectedTab())
                viewModel.appliedWidgetFilter = filter
            }
        }

        updateFilters(binding, filter, requireContext(), inventoryTab, viewModel)
    }

    /**
     * Rebuilds the applied-filter chips from a filter JSON string. Only timeFrame and rid produce
     * chips, and other keys are ignored. Tapping a chip removes that option from the stored query,
     * refreshes, and calls this method again with the updated string. For example,
     * {"timeFrame":["today"],"rid":["r1"]} gives one rid chip and a count of 1.
     */
    private fun updateFilters(
        binding: FwaInventoryDetailsViewpagerLayoutBinding,
        filter: String,
        context: Context,
        inventoryTab: InventoryTab,
        viewModel: InventoryDeviceDetailsViewModel
    ) {
        // Every call starts from an empty chip container, so the recursive call after a removal
        // never leaves stale chips behind.
        binding.commonAppliedFilters.appliedFilters.removeAllViews()
        val appliedFilterJSONObject = JSONObject(filter)
        val keys = appliedFilterJSONObject.keys()
        var selectedFilters = 0
        while (keys.hasNext()) {
            val key = keys.next()

            if (key == "timeFrame") {
                val timeFrameArray = appliedFilterJSONObject.optJSONArray(key) ?: JSONArray()

                // A missing array or empty entry reads as "today", the default that shows no chip.
                val timeFrame = timeFrameArray.optString(0, "today")
                if(timeFrame != "today"){
                    selectedFilters++

                    val values = Constants.timeMapMedium[timeFrame]

                    val chip = FwaViewFilterChipBinding.inflate(LayoutInflater.from(context))
                    // The chip label is looked up in timeMapMedium using the stored time-frame
                    // key.
                    chip.root.text = values
                    chip.root.setOnClickListener {
                        onAppliedFiltersClicked()

                        // The returned string becomes both the new baseline in the view model and
                        // the input to rebuild the chips, so onResume will not reload a second
                        // time for it.
                        val updatedFilter =
                            GlobalFilterQueryHolder.removeFilterOption(Constants.getInventoryWidgetFilterKey(inventoryTab), key, timeFrame)

                        viewModel.setCurrentSelectedTab(viewModel.getCurrentSelectedTab())
                        viewModel.appliedWidgetFilter = updatedFilter
                        updateFilters(binding, updatedFilter, context, inventoryTab, viewModel)
                    }
                    binding.commonAppliedFilters.appliedFilters.addView(chip.root)
                }
            } else if (key == "rid") {
                val ridArray = appliedFilterJSONObject.optJSONArray(key) ?: JSONArray()

                // Only the first rid is read; "all" or a missing entry means no device filter.
                val rid = ridArray.optString(0, "all")
                if(rid != "all"){
                    selectedFilters++

                    val values = GlobalConfigs.getCommonDevicesList()?.find { it.rid == rid }?.name

                    val chip = FwaViewFilterChipBinding.inflate(LayoutInflater.from(context))
                    chip.root.text = values
                    chip.root.setOnClickListener {
                        onAppliedFiltersClicked()

                        val updatedFilter =
                            GlobalFilterQueryHolder.removeFilterOption(Constants.getInventoryWidgetFilterKey(inventoryTab), key, rid)

                        viewModel.setCurrentSelectedTab(viewModel.getCurrentSelectedTab())
                        viewModel.appliedWidgetFilter = updatedFilter
                        updateFilters(binding, updatedFilter, context, inventoryTab, viewModel)
                    }
                    binding.commonAppliedFilters.appliedFilters.addView(chip.root)
                }
            }
        }

        // The summary row is hidden when there are no chips and shows the count in brackets
        // otherwise.
        if (selectedFilters > 0) {
            binding.commonAppliedFilters.appliedFiltersSection.visibility = View.VISIBLE
            binding.commonAppliedFilters.filtersCount.text = "${getString(R.string.filters)} ($selectedFilters)"
        } else {
            binding.commonAppliedFilters.appliedFiltersSection.visibility = View.GONE
        }

        // Refreshed here as well, so removing the last chip switches the menu icon back to its
        // plain form.
        updateFilterIcon()
    }

    /**
     * Sends the per-tab analytics event for tapping an applied-filter chip.
     */
    private fun onAppliedFiltersClicked() {
        when (inventoryTab) {
            InventoryTab.DEVICES -> {
                FWAUtil.callback?.addEventToApptics(ZAEvents.FWA_INVENTORY_DEVICE_DETAILS.APPLIED_FILTER_CLICKED)
            }

            InventoryTab.INTERFACES -> {
                FWAUtil.callback?.addEventToApptics(ZAEvents.FWA_INVENTORY_INTERFACE_DETAILS.APPLIED_FILTER_CLICKED)
            }

            InventoryTab.USERS -> {
                FWAUtil.callback?.addEventToApptics(ZAEvents.FWA_INVENTORY_USERS_DETAILS.APPLIED_FILTER_CLICKED)
            }

            InventoryTab.CLOUD_SERVICES -> {
                FWAUtil.callback?.addEventToApptics(ZAEvents.FWA_INVENTORY_CLOUD_SERVICE_DETAILS.APPLIED_FILTER_CLICKED)
            }

            InventoryTab.USED_RULES -> {
                FWAUtil.callback?.addEventToApptics(ZAEvents.FWA_INVENTORY_USED_RULES_DETAILS.APPLIED_FILTER_CLICKED)
            }
        }
    }

    /**
     * The subtitle is cleared so it does not stay on the next screen; onResume sets it again.
     */
    override fun onPause() {
        super.onPause()

        (requireActivity() as AppCompatActivity).supportActionBar?.subtitle = null
    }

    companion object {

        /**
         * The when has no else branch, so each InventoryTab value must map to a title.
         */
        fun getPageTitle(inventoryTab: InventoryTab): String {
            return when (inventoryTab) {
                InventoryTab.DEVICES -> "Device Details"
                InventoryTab.INTERFACES -> "Interface Details"
                InventoryTab.USERS -> "User Details"
                InventoryTab.CLOUD_SERVICES -> "Cloud Service Details"
                InventoryTab.USED_RULES -> "Used Rule Details"
            }
        }

        /**
         * Shows a single-choice time dialog for a tab's stored filter and writes the choice back
         * to GlobalFilterQueryHolder. It is shared with callers outside this class through
         * isExpandedWidget, which changes only the analytics event that is logged.
         */
        fun openTimeFilterDialog(
            context: Context,
            inventoryTab: InventoryTab,
            onItemSelectionCallback: () -> Unit,
            isExpandedWidget: Boolean = false
        ) {
            val timeMap = Constants.timeMapMedium
            val filterKey = Constants.getInventoryWidgetFilterKey(inventoryTab)
            val filter = GlobalFilterQueryHolder.getQuery(filterKey, "{}")
            val appliedFilter = JSONObject(filter).optJSONArray("timeFrame") ?: JSONArray()
            // The current choice defaults to "today", and its position among the timeMapMedium
            // keys is passed as the preselected index. indexOf gives -1 when the value is not a
            // key.
            val timeFrame = appliedFilter.optString(0, "today")
            FWACustomSpinner.showSingleOptionSelectionDialog(
                context, "Choose Time", timeMap,
                timeMap.keys.indexOf(timeFrame)
            ) { index ->

                val selectedTimeFrame = timeMap.keys.toList()[index.toInt()]

                // Picking the option that is already active writes nothing, calls no callback and
                // logs nothing.
                if (timeFrame != selectedTimeFrame) {

                    // The whole stored query is replaced by one holding only timeFrame, so a
                    // stored rid filter is not kept.
                    val newFilters = JSONObject()
                    val timeFrameJsonArray = listOf(selectedTimeFrame)

                    newFilters.put("timeFrame", JSONArray(timeFrameJsonArray))
                    val filter = newFilters.toString()
                    GlobalFilterQueryHolder.setQuery(filterKey, filter)

                    // The callback runs after the new query is stored, so a caller that re-reads
                    // the holder sees the new value.
                    onItemSelectionCallback()
                    if (isExpandedWidget) {
                        FWAUtil.callback?.addEventToApptics(ZAEvents.FWA_INVENTORY_WIDGET_EXPANDED.FILTER_APPLIED)
                    } else {

                        when (inventoryTab) {
                            InventoryTab.DEVICES -> {
                                FWAUtil.callback?.addEventToApptics(ZAEvents.FWA_INVENTORY_DEVICE_DETAILS.FILTER_APPLIED)
                            }

                            InventoryTab.INTERFACES -> {
                                FWAUtil.callback?.addEventToApptics(ZAEvents.FWA_INVENTORY_INTERFACE_DETAILS.FILTER_APPLIED)
                            }

                            InventoryTab.USERS -> {
                                FWAUtil.callback?.addEventToApptics(ZAEvents.FWA_INVENTORY_USERS_DETAILS.FILTER_APPLIED)
                            }

                            InventoryTab.CLOUD_SERVICES -> {
                                FWAUtil.callback?.addEventToApptics(ZAEvents.FWA_INVENTORY_CLOUD_SERVICE_DETAILS.FILTER_APPLIED)
                            }

                            InventoryTab.USED_RULES -> {
                                FWAUtil.callback?.addEventToApptics(ZAEvents.FWA_INVENTORY_USED_RULES_DETAILS.FILTER_APPLIED)
                            }
                        }
                    }
                }
            }
        }

        /**
         * Opens the filter screen for a tab inside a coroutine in the caller's lifecycle scope, so
         * it ends with that owner.
         */
        fun openFilterFragment(
            context: Context,
            navController: NavController,
            inventoryTab: InventoryTab,
            lifecycleScope: LifecycleCoroutineScope,
            isExpandedWidget: Boolean = false
        ) {
            lifecycleScope.launch {
                FilterFragment.showFilterFragment(context, inventoryTab, isExpandedWidget, navController)
            }
        }

        // True when no filter differs from the defaults ("today" and "all")
        fun isNoFilterApplied(inventoryTab: InventoryTab): Boolean {
            // Reads the same per-tab key that the dialog and the chips write to.
            val filterKey = Constants.getInventoryWidgetFilterKey(inventoryTab)
            val filter = GlobalFilterQueryHolder.getQuery(filterKey, "{}")
            val timeFrameFilter = JSONObject(filter).optJSONArray("timeFrame") ?: JSONArray()

            val timeFrame = timeFrameFilter.optString(0, "today")
            val applications = JSONObject(filter).optJSONArray("rid") ?: JSONArray()
            // Only the first element of each array is checked; later entries do not affect the
            // result.
            val appass = applications.optString(0, "all")

            return timeFrame == "today" && appass == "all"
        }

        /**
         * Reports whether two filter JSON strings differ. Any textual difference, even the same
         * keys in another order, counts as changed right away. For example, "{}" against "{}"
         * reaches the parsed comparison, both give today and all, and the result is false.
         */
        fun isTheFiltersChanged(appliedFilter: String, newFilter: String): Boolean {
            val filtersMatchesExactlyAsTheStringEqual = appliedFilter == newFilter
            if (!filtersMatchesExactlyAsTheStringEqual) {
                return true
            }

            val newFilterObject = JSONObject(newFilter)
            val newTimeFrame = (newFilterObject.optJSONArray("timeFrame") ?: JSONArray()).optString(0, "today")
            val newAppass = (newFilterObject.optJSONArray("rid") ?: JSONArray()).optString(0, "all")


            val appliedFilterObject = JSONObject(appliedFilter)
            val appliedTimeFrame = (appliedFilterObject.optJSONArray("timeFrame") ?: JSONArray()).optString(0, "today")
            val appliedAppass = (appliedFilterObject.optJSONArray("rid") ?: JSONArray()).optString(0, "all")

            // True when either the time frame or the first rid differs after applying the same
            // defaults used elsewhere in this class.
            return !(newTimeFrame == appliedTimeFrame && newAppass == appliedAppass)
        }
    }
}
