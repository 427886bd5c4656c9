/*
 * Shows the list for one inventory tab (devices, interfaces, users, cloud services or used rules),
 * picked by the "position" argument. It reads the tab's time and other filters from
 * GlobalFilterQueryHolder and copies them onto CommonInventoryListViewModel, which refetches only
 * when they differ from what was last applied. The view model's data LiveData then drives
 * populateData2View, which applies the local search query and switches between the loader, error
 * and content sections. Applied filters appear as chips that remove themselves from the global
 * holder when clicked and rerun the same check. Item clicks rebuild the search-filtered list so
 * the details screen receives arrays aligned with the clicked position.
 */
package com.calvodex.firewall.modules.inventory.inventoryList.commonInventoryList

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.calvodex.firewall.R
import com.calvodex.firewall.api.ApiResult
import com.calvodex.fwa.databinding.FwaSwipeToRefreshRecyclerLayoutBinding as CommonSwipeToRefreshRecyclerLayoutBinding
import com.calvodex.firewall.databinding.ViewFilterChipBinding
import com.calvodex.fwa.modules.inventory.InventoryFragment
import com.calvodex.firewall.modules.inventory.InventoryFragmentDirections
import com.calvodex.firewall.modules.inventory.inventoryList.commonInventoryList.adapters.CommonInventoryListRecyclerViewAdapter
import com.calvodex.firewall.modules.inventory.inventoryList.commonInventoryList.adapters.tabPositionStringResourceMap
import com.calvodex.firewall.modules.inventory.inventoryList.commonInventoryList.adapters.tabPositionTabKeyMap
import com.calvodex.firewall.modules.inventory.inventoryList.commonInventoryList.models.InventoryListCloudServicesModel
import com.calvodex.firewall.modules.inventory.inventoryList.commonInventoryList.models.InventoryListCommonDataModel
import com.calvodex.firewall.modules.inventory.inventoryList.commonInventoryList.models.InventoryListDevicesModel
import com.calvodex.firewall.modules.inventory.inventoryList.commonInventoryList.models.InventoryListInterfacesModel
import com.calvodex.firewall.modules.inventory.inventoryList.commonInventoryList.models.InventoryListUsedRulesModel
import com.calvodex.firewall.modules.inventory.inventoryList.commonInventoryList.models.InventoryListUsersModel
import com.calvodex.firewall.modules.inventory.inventoryList.commonInventoryList.models.InventoryTab
import com.calvodex.firewall.modules.inventory.inventoryList.inventoryListfilter.InventoryFilterFragment
import com.calvodex.firewall.utils.Constants
import com.calvodex.firewall.utils.GlobalFilterQueryHolder
import com.calvodex.firewall.utils.application.AppDelegate
import com.calvodex.firewall.utils.layout_utils.enableGotoTopFAB
import com.calvodex.firewall.utils.layout_utils.enableSearchBar
import com.calvodex.fwa.utils.layout_utils.initRecyclerview
import com.calvodex.firewall.utils.layout_utils.makeSectionVisible
import com.calvodex.firewall.utils.layout_utils.setData
import com.calvodex.firewall.utils.layout_utils.updateFilterApplied
import com.calvodex.firewall.utils.layout_utils.updateGotoTopFABVisibility
import com.calvodex.firewall.utils.layout_utils.updateSearchQuery
import com.zoho.apptics.analytics.AppticsEvents
import com.zoho.apptics.analytics.ZAEvents
import org.json.JSONArray
import org.json.JSONObject

class CommonInventoryListFragment: Fragment() {
    private lateinit var binding: CommonSwipeToRefreshRecyclerLayoutBinding
    private lateinit var commonInventoryListViewModel: CommonInventoryListViewModel
    private lateinit var inventoryViewModel: InventoryFragment.InventoryViewModel
    /**
     * Defaults to 0 when no "position" argument is given, and serves as the key into both
     * tabPositionTabKeyMap and tabPositionStringResourceMap.
     */
    private var currentTabPosition = 0
    /**
     * Set at the start of onCreateView; the filter-key helpers and every per-tab when would throw
     * UninitializedPropertyAccessException if they ran before that.
     */
    private lateinit var currentTab: InventoryTab

    // this adapter will be utilized for all tab
    private val commonInventoryListRecyclerViewAdapter = CommonInventoryListRecyclerViewAdapter { clickCallback(it) }


    /**
     * Key under which GlobalFilterQueryHolder stores this tab's other filters as a JSON object
     * string; chip removal writes back under the same key.
     */
    private fun getOthersFilterKey() = InventoryFilterFragment.getOtherFilterKeyForInventoryTab(currentTab)

    private fun getTimeFilterKey() = InventoryFilterFragment.getTimeFilterKeyForInventoryTab(currentTab)

    // because devices and interfaces tab do not have the filter by time field, we have to avoid getting the time filter
    private fun getHasTimeFilterForCurrentTab() = currentTab != InventoryTab.DEVICES && currentTab != InventoryTab.INTERFACES

    /**
     * The defaults "today" and "{}" count as no filter, so the search bar badge shows only when a
     * value differs from them.
     */
    private fun isFilterApplied() =
        if (getHasTimeFilterForCurrentTab())
            /**
             * On the devices and interfaces tabs the else branch applies, so a stale non-"today"
             * time value never marks a filter as applied.
             */
            commonInventoryListViewModel.currentAppliedTimeFilter != "today" || commonInventoryListViewModel.currentAppliedOthersFilter != "{}"
        else commonInventoryListViewModel.currentAppliedOthersFilter != "{}"


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The position is read only when the arguments exist and contain the key; otherwise the
        // default tab 0 stays.
        arguments.let { args ->
            if (args != null) {
                if (args.containsKey("position")) currentTabPosition = args.getInt("position")
            }
        }
        // A position with no entry in the map yields null, and the cast then throws, so every
        // position passed in must be mapped.
        currentTab = tabPositionTabKeyMap[currentTabPosition] as InventoryTab
        binding = CommonSwipeToRefreshRecyclerLayoutBinding.inflate(inflater)

        // The shared adapter is told the tab so it binds rows of that tab's model type.
        commonInventoryListRecyclerViewAdapter.inventoryTab = currentTab

        // Scoped to the parent fragment, so every tab shares one InventoryViewModel and its count
        // refreshes reach the hosting screen.
        if (!this::inventoryViewModel.isInitialized)
            inventoryViewModel = ViewModelProvider(requireParentFragment()).get(
                InventoryFragment.InventoryViewModel::class.java)

        // Scoped to this fragment, so the applied filters, search query and data survive view
        // recreation; tabType is set only when the view model is first obtained.
        if (!this::commonInventoryListViewModel.isInitialized){
            commonInventoryListViewModel = ViewModelProvider(this).get(CommonInventoryListViewModel::class.java)
            commonInventoryListViewModel.tabType = currentTab
        }

        binding.recyclerViewList.adapter = commonInventoryListRecyclerViewAdapter
        binding.recyclerViewList.initRecyclerview(requireContext())

        enableGotoTopFAB(binding)
        // The first lambda handles the filter button, the trailing one handles search text
        // changes; the filter screen title is the tab's string resource followed by " Filter".
        enableSearchBar(binding, requireContext(), getString(R.string.search),
            {
                // NavController.navigate throws if the action is not valid from the current
                // destination; such failures are swallowed, and the filter-opened event is then
                // skipped.
                try {
                    findNavController().navigate(InventoryFragmentDirections.actionNavInventoryToInventoryFilterFragment(
                        "${getString(tabPositionStringResourceMap[currentTabPosition]!!)} Filter",
                        currentTab
                    ))
                    when(currentTab){
                        InventoryTab.DEVICES -> AppticsEvents.addEvent(ZAEvents.FWA_INVENTORY_DEVICES.FILTER_OPENED)
                        InventoryTab.INTERFACES -> AppticsEvents.addEvent(ZAEvents.FWA_INVENTORY_INTERFACES.FILTER_OPENED)
                        InventoryTab.USERS -> AppticsEvents.addEvent(ZAEvents.FWA_INVENTORY_USERS.FILTER_OPENED)
                        InventoryTab.CLOUD_SERVICES -> AppticsEvents.addEvent(ZAEvents.FWA_INVENTORY_CLOUD_SERVICES.FILTER_OPENED)
                        InventoryTab.USED_RULES -> AppticsEvents.addEvent(ZAEvents.FWA_INVENTORY_USED_RULES.FILTER_OPENED)
                    }
                }
                catch (_: Exception){
                    // navigation failures are ignored
                }
            }
        ){text: String? ->
            val emptyQuery = commonInventoryListViewModel.searchQuery == ""
            // emptyQuery is taken before the overwrite, so it reflects the previous query; null
            // text is stored as an empty query.
            commonInventoryListViewModel.searchQuery = text?:""

            // The list jumps to the top only when the previous query was non-empty; posting waits
            // for pending layout so the scroll lands on the updated list.
            if (!emptyQuery)
                binding.recyclerViewList.post { binding.recyclerViewList.scrollToPosition(0) }
            // Search events are logged only for non-null text.
            if (text != null) {
                when (currentTab) {
                    InventoryTab.DEVICES -> AppticsEvents.addEvent(ZAEvents.FWA_INVENTORY_DEVICES.SEARCH)
                    InventoryTab.INTERFACES -> AppticsEvents.addEvent(ZAEvents.FWA_INVENTORY_INTERFACES.SEARCH)
                    InventoryTab.USERS -> AppticsEvents.addEvent(ZAEvents.FWA_INVENTORY_USERS.SEARCH)
                    InventoryTab.CLOUD_SERVICES -> AppticsEvents.addEvent(ZAEvents.FWA_INVENTORY_CLOUD_SERVICES.SEARCH)
                    InventoryTab.USED_RULES -> AppticsEvents.addEvent(ZAEvents.FWA_INVENTORY_USED_RULES.SEARCH)
                }
            }
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Runs before the observers are attached and may call fetchData when the stored filters
        // changed.
        checkForFilterChangeNUpdate()

        // Only the true case is handled: the loader replaces the swipe spinner. When loading ends,
        // the data observer picks the section to show.
        commonInventoryListViewModel.loading.observe(viewLifecycleOwner){
            if (it) {
                makeSectionVisible(binding, binding.commonLoader.section)
                binding.swipe2Refresh.isRefreshing = false
            }
        }

        // Pull-to-refresh and the error screen's retry button both refresh the parent's counts
        // before refetching this tab.
        binding.swipe2Refresh.setOnRefreshListener {
            inventoryViewModel.refreshInventoryCount()
            commonInventoryListViewModel.fetchData()
        }

        binding.commonError.refreshButton.setOnClickListener {
            inventoryViewModel.refreshInventoryCount()
            commonInventoryListViewModel.fetchData()
        }

        commonInventoryListViewModel.data.observe(viewLifecycleOwner){
            populateData2View(it)
        }
    }

    private fun checkForFilterChangeNUpdate(){
        // Missing keys fall back to "today" and "{}", the same defaults that isFilterApplied and
        // updateAppliedFilters treat as no filter.
        val currentTabTimeFilter = GlobalFilterQueryHolder.getQuery(getTimeFilterKey(), "today")
        val currentTabOtherFilter = GlobalFilterQueryHolder.getQuery(getOthersFilterKey(), "{}")

        // The parent count is updated on every call with the current time filter, even when
        // nothing changed.
        inventoryViewModel.updateInventoryCount(currentTabTimeFilter)

        // Refetches only on a change. Example: the view model holds "today" and "{}" while the
        // holder now has {"vendor":["A"]}; the others value differs, so both values are copied,
        // the search box and query are reset to empty, and fetchData runs.
        if (commonInventoryListViewModel.currentAppliedTimeFilter != currentTabTimeFilter || commonInventoryListViewModel.currentAppliedOthersFilter != currentTabOtherFilter) {
            commonInventoryListViewModel.currentAppliedTimeFilter = currentTabTimeFilter
            commonInventoryListViewModel.currentAppliedOthersFilter = currentTabOtherFilter
            updateSearchQuery(binding.commonSearchbar, "")
            commonInventoryListViewModel.searchQuery = ""
            commonInventoryListViewModel.fetchData()
        }
        // The badge and chips are refreshed on every call, whether or not a fetch started.
        updateFilterApplied(binding.commonSearchbar, requireContext(), isFilterApplied())
        updateAppliedFilters()
    }

    private fun updateAppliedFilters(){
        // Chips are rebuilt from scratch on each call, so no stale chip survives a filter change.
        binding.commonAppliedFilters.appliedFilters.removeAllViews()

        var filtersCount = 0

        val timeFilter = commonInventoryListViewModel.currentAppliedTimeFilter
        // A time chip appears only when the tab supports a time filter and the value is not
        // "today" (case-insensitive); a value missing from Constants.timeMapSmall gives a chip
        // with empty text.
        if (!timeFilter.equals("today", ignoreCase = true) && getHasTimeFilterForCurrentTab()) {
            filtersCount++
            val timeFilterDisplayText = Constants.timeMapSmall[timeFilter]?:""
            val appliedFilterViewBinding = ViewFilterChipBinding.inflate(LayoutInflater.from(requireContext()))
            appliedFilterViewBinding.root.text = timeFilterDisplayText
            appliedFilterViewBinding.root.setOnClickListener {
                onAppliedFiltersClicked()
                // Resetting the holder to "today" makes the following check see a change, so it
                // refetches and rebuilds the chips.
                GlobalFilterQueryHolder.setQuery(getTimeFilterKey(), "today")
                checkForFilterChangeNUpdate()
            }

            binding.commonAppliedFilters.appliedFilters.addView(appliedFilterViewBinding.root)
        }

        // An empty string is treated as "{}" so the JSONObject constructor gets a valid object.
        val othersFilter = commonInventoryListViewModel.currentAppliedOthersFilter.ifEmpty { "{}" }

        val jObj = JSONObject(othersFilter)

        // The others filter maps each field name to an array of values, and each value becomes its
        // own chip. Example: {"vendor":["A","B"],"type":["C"]} yields three chips and adds 3 to
        // filtersCount. A field whose value is not an array is read as an empty array and gets no
        // chip.
        jObj.keys().forEach { filterFieldName ->
            (jObj.optJSONArray(filterFieldName)?:JSONArray()).also { filterInfoJSONArray ->
                (0..<filterInfoJSONArray.length()).forEach { order ->
                    filtersCount++
                    val filterName = filterInfoJSONArray.optString(order)

                    // The chip text comes from the holder's cached display name for this module,
                    // tab, field and value.
                    val filterFieldDisplayName = GlobalFilterQueryHolder.getDisplayNameFromCache("Inventory", currentTab.toString(), filterFieldName, filterName)
                    val appliedFilterViewBinding = ViewFilterChipBinding.inflate(LayoutInflater.from(requireContext()))
                    appliedFilterViewBinding.root.text = filterFieldDisplayName
                    // the tag carries the filter segments that are read back on click
                    appliedFilterViewBinding.root.tag = listOf("Inventory", currentTab.toString(), filterFieldName, filterName).joinToString("|")
                    appliedFilterViewBinding.root.setOnClickListener {
                        onAppliedFiltersClicked()
                        (it.tag.toString().split("|")).also { filterSegments ->
                            val removingFilterFieldName = filterSegments[2]
                            // Segments 2 and 3 are the field name and value, matching the order
                            // the tag was joined in.
                            val removingFilterValue = filterSegments[3]
                            // After the value is removed from the holder, the check below sees a
                            // changed others filter, refetches and rebuilds the chips.
                            GlobalFilterQueryHolder.removeFilterOption(
                                getOthersFilterKey(),
                                removingFilterFieldName,
                                removingFilterValue
                            )
                            checkForFilterChangeNUpdate()
                        }
                    }

                    binding.commonAppliedFilters.appliedFilters.addView(appliedFilterViewBinding.root)
                }
            }
        }

        // The header reads "Filters (n)", counting the time chip and every value chip; with zero
        // the whole section is hidden.
        if (filtersCount>0){
            binding.commonAppliedFilters.appliedFiltersSection.visibility = View.VISIBLE
            binding.commonAppliedFilters.filtersCount.text = "${getString(R.string.filters)} (${filtersCount})"
        }
        else binding.commonAppliedFilters.appliedFiltersSection.visibility = View.GONE
    }

    private fun onAppliedFiltersClicked() {
        when(currentTab){
            InventoryTab.DEVICES -> AppticsEvents.addEvent(ZAEvents.FWA_INVENTORY_DEVICES.APPLIED_FILTER_CLICKED)
            InventoryTab.INTERFACES -> AppticsEvents.addEvent(ZAEvents.FWA_INVENTORY_INTERFACES.APPLIED_FILTER_CLICKED)
            InventoryTab.USERS -> AppticsEvents.addEvent(ZAEvents.FWA_INVENTORY_USERS.APPLIED_FILTER_CLICKED)
            InventoryTab.CLOUD_SERVICES -> AppticsEvents.addEvent(ZAEvents.FWA_INVENTORY_CLOUD_SERVICES.APPLIED_FILTER_CLICKED)
            InventoryTab.USED_RULES -> AppticsEvents.addEvent(ZAEvents.FWA_INVENTORY_USED_RULES.APPLIED_FILTER_CLICKED)
        }
    }

    private fun populateData2View(
        data: Pair<ApiResult, List<InventoryListCommonDataModel>?>,
    ){
        // LOADING emissions are ignored because the loading observer already shows the loader.
        if (data.first==ApiResult.LOADING) return
        // A non-null list is filtered by the current lowercased search query; an empty result
        // shows the "no data" message in the error section instead of an empty list.
        data.second?.let {
            var dataList = it
            val searchQuery = commonInventoryListViewModel.searchQuery.lowercase()
            if (searchQuery!="")
                dataList = applySearchQueryOverTheList(dataList, searchQuery)

            if (dataList.isEmpty()) {
                setData(binding.commonError, R.string.no_data_available)
                makeSectionVisible(binding, binding.commonError.section)
                return
            }

            // The content section is shown in submitList's commit callback, so it becomes visible
            // only after the adapter holds the new list.
            commonInventoryListRecyclerViewAdapter.submitList(dataList){
                makeSectionVisible(binding, binding.content)
                updateGotoTopFABVisibility(binding)
            }
        }?:run {
            // A null list clears the adapter and shows the error section with the no-network text
            // for NO_INTERNET, otherwise the view model's exception message.
            commonInventoryListRecyclerViewAdapter.submitList(listOf())
            if (data.first == ApiResult.NO_INTERNET) setData(binding.commonError, R.string.no_network_connectivity)
            else setData(binding.commonError, commonInventoryListViewModel.exceptionMessage)

            makeSectionVisible(binding, binding.commonError.section)
        }
    }

    /**
     * Case-insensitive substring match; callers pass an already lowercased query. Devices match on
     * name, address or vendor, and other tabs match on name only. An empty query matches every
     * item because contains("") is true, so the full list is returned.
     */
    private fun applySearchQueryOverTheList(dataList: List<InventoryListCommonDataModel>, searchQuery: String): MutableList<InventoryListCommonDataModel> {
        val filteredList = mutableListOf<InventoryListCommonDataModel>()

        dataList.forEach { inventoryListObj ->

            val isResultExistForTheCurrentItem = when(currentTab) {
                InventoryTab.DEVICES -> {
                    // Each branch casts to the model class of the current tab, so the list must
                    // hold that tab's type or a ClassCastException is thrown.
                    inventoryListObj as InventoryListDevicesModel

                    inventoryListObj.name.lowercase().contains(searchQuery) || inventoryListObj.address.lowercase().contains(searchQuery) || inventoryListObj.vendor.lowercase().contains(
                        searchQuery)
                }
                InventoryTab.INTERFACES -> {
                    inventoryListObj as InventoryListInterfacesModel
                    inventoryListObj.name.lowercase().contains(searchQuery)
                }

                InventoryTab.USERS -> {
                    inventoryListObj as InventoryListUsersModel
                    inventoryListObj.name.lowercase().contains(searchQuery)
                }
                InventoryTab.CLOUD_SERVICES -> {
                    inventoryListObj as InventoryListCloudServicesModel
                    inventoryListObj.name.lowercase().contains(searchQuery)
                }
                InventoryTab.USED_RULES -> {
                    inventoryListObj as InventoryListUsedRulesModel
                    inventoryListObj.name.lowercase().contains(searchQuery)
                }
            }

            if (isResultExistForTheCurrentItem) filteredList.add(inventoryListObj)
        }
        return filteredList
    }

    // pass the click event info to details fragment and navigate
    internal fun clickCallback(
        position: Int
    ) {
        // The position is an index into the displayed, search-filtered list. Rebuilding that list
        // with the same query keeps the arrays aligned with it. Example: a query leaves 3 items
        // and the user taps index 1; each array has 3 entries and clickedItemPositionInList is 1.
        try {
            val bundle = Bundle().apply {
                putSerializable("inventoryTab", currentTab)
                putInt("clickedItemPositionInList", position)
            }

            // setting data of the search filtered list that corresponding to the user click
            val originalList = commonInventoryListViewModel.data.value!!.second!!
            val searchQuery = commonInventoryListViewModel.searchQuery.lowercase()
            val filteredListData = applySearchQueryOverTheList(originalList, searchQuery)

            when(currentTab){
                InventoryTab.DEVICES -> {

                    // The three device arrays are built in the same order, so index i in each one
                    // describes the same device.
                    val deviceRIDs: Array<String> = filteredListData.map { inventoryListObj ->
                        (inventoryListObj as InventoryListDevicesModel).rid
                    }.toTypedArray()

                    val deviceNames: Array<String> = filteredListData.map { inventoryListObj ->
                        (inventoryListObj as InventoryListDevicesModel).name
                    }.toTypedArray()

                    val deviceResourceTypes: Array<String> = filteredListData.map { inventoryListObj ->
                        (inventoryListObj as InventoryListDevicesModel).resourceType
                    }.toTypedArray()

                    bundle.apply {
                        putStringArray("resourceIDs", deviceRIDs)
                        putStringArray("resourceNames", deviceNames)
                        putStringArray("resourceTypes", deviceResourceTypes)
                    }
                }
                InventoryTab.INTERFACES -> {

                    // Interface IDs and names are built in the same order, so index i in each one
                    // describes the same interface.
                    val interfaceIDs: Array<String> = filteredListData.map { inventoryListObj ->
                        (inventoryListObj as InventoryListInterfacesModel).interfaceId
                    }.toTypedArray()

                    val interfaceNames: Array<String> = filteredListData.map { inventoryListObj ->
                        (inventoryListObj as InventoryListInterfacesModel).name
                    }.toTypedArray()

                    bundle.apply {
                        putStringArray("interfaceIDs", interfaceIDs)
                        putStringArray("interfaceNames", interfaceNames)
                    }
                }
                InventoryTab.USERS -> {

                    val userNames: Array<String> = filteredListData.map { inventoryListObj ->
                        (inventoryListObj as InventoryListUsersModel).name
                    }.toTypedArray()

                    bundle.apply {
                        putStringArray("userNames", userNames)
                    }
                }
                InventoryTab.CLOUD_SERVICES -> {
                    val cloudApplicationNames: Array<String> = filteredListData.map { inventoryListObj ->
                        (inventoryListObj as InventoryListCloudServicesModel).name
                    }.toTypedArray()

                    bundle.apply {
                        putStringArray("serviceNames", cloudApplicationNames)
                    }
                }
                InventoryTab.USED_RULES -> {
                    val usedRulesNames: Array<String> = filteredListData.map { inventoryListObj ->
                        (inventoryListObj as InventoryListUsedRulesModel).name
                    }.toTypedArray()

                    bundle.apply {
                        putStringArray("ruleNames", usedRulesNames)
                    }
                }
            }

            // The navigation targets the destination id directly, with the app's default options;
            // the details event is logged only if navigate returns without throwing.
            findNavController().navigate(R.id.inventoryDetailsFragment, bundle,
                AppDelegate.getDefaultNavOptions()
            )
            when(currentTab){
                InventoryTab.DEVICES -> AppticsEvents.addEvent(ZAEvents.FWA_INVENTORY_DEVICES.DETAILS_OPENED)
                InventoryTab.INTERFACES -> AppticsEvents.addEvent(ZAEvents.FWA_INVENTORY_INTERFACES.DETAILS_OPENED)
                InventoryTab.USERS -> AppticsEvents.addEvent(ZAEvents.FWA_INVENTORY_USERS.DETAILS_OPENED)
                InventoryTab.CLOUD_SERVICES -> AppticsEvents.addEvent(ZAEvents.FWA_INVENTORY_CLOUD_SERVICES.DETAILS_OPENED)
                InventoryTab.USED_RULES -> AppticsEvents.addEvent(ZAEvents.FWA_INVENTORY_USED_RULES.DETAILS_OPENED)
            }
        }
        catch (_: Exception){
            // navigation failures are ignored
        }
    }

    override fun onResume() {
        // LIST_OPENED is logged only when the fragment is visible at resume time.
        if (isVisible){
            when(currentTab){
                InventoryTab.DEVICES -> AppticsEvents.addEvent(ZAEvents.FWA_INVENTORY_DEVICES.LIST_OPENED)
                InventoryTab.INTERFACES -> AppticsEvents.addEvent(ZAEvents.FWA_INVENTORY_INTERFACES.LIST_OPENED)
                InventoryTab.USERS -> AppticsEvents.addEvent(ZAEvents.FWA_INVENTORY_USERS.LIST_OPENED)
                InventoryTab.CLOUD_SERVICES -> AppticsEvents.addEvent(ZAEvents.FWA_INVENTORY_CLOUD_SERVICES.LIST_OPENED)
                InventoryTab.USED_RULES -> AppticsEvents.addEvent(ZAEvents.FWA_INVENTORY_USED_RULES.LIST_OPENED)
            }
        }

        // toggling the visibility forces the root to be redrawn
        binding.root.visibility = View.GONE
        // Both assignments run back to back in the same frame.
        binding.root.visibility = View.VISIBLE

        updateGotoTopFABVisibility(binding)

        // Picks up filters written to the global holder while this fragment was not resumed,
        // refetching if they differ.
        checkForFilterChangeNUpdate()

        // Re-renders the cached result so the current search query is applied to it again, without
        // a new fetch.
        commonInventoryListViewModel.data.value?.also {
            populateData2View(it)
        }
        // super.onResume is called only after all of the refresh work above has finished.
        super.onResume()
    }
}
