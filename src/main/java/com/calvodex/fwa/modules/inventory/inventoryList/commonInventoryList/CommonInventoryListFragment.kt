/*
 * Shows one inventory tab (devices, interfaces, users, cloud services or used rules) as a
 * searchable, filterable list and opens a details screen when a row is tapped. The tab comes from
 * the "position" argument. The applied time and "others" filters are read from
 * GlobalFilterQueryHolder and compared with the copies kept in CommonInventoryListViewModel. When
 * they differ, the search is cleared and the data is fetched again. The filters are checked in
 * onViewCreated and again in every onResume, so changes made on the filter screen take effect on
 * return. Search runs locally over the cached list, and clickCallback repeats the same search so
 * that adapter positions still match the records.
 */
package com.calvodex.fwa.modules.inventory.inventoryList.commonInventoryList

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.calvodex.fwa.R
import com.calvodex.fwa.api.ApiResult
import com.zoho.apptics.analytics.ZAEvents
import com.calvodex.fwa.databinding.FwaSwipeToRefreshRecyclerLayoutBinding
import com.calvodex.fwa.databinding.FwaViewFilterChipBinding
import com.calvodex.fwa.modules.inventory.InventoryFragment
import com.calvodex.fwa.modules.inventory.inventoryList.commonInventoryList.adapters.CommonInventoryListRecyclerViewAdapter
import com.calvodex.fwa.modules.inventory.inventoryList.commonInventoryList.models.InventoryListCloudServicesModel
import com.calvodex.fwa.modules.inventory.inventoryList.commonInventoryList.models.InventoryListCommonDataModel
import com.calvodex.fwa.modules.inventory.inventoryList.commonInventoryList.models.InventoryListDevicesModel
import com.calvodex.fwa.modules.inventory.inventoryList.commonInventoryList.models.InventoryListInterfacesModel
import com.calvodex.fwa.modules.inventory.inventoryList.commonInventoryList.models.InventoryListUsedRulesModel
import com.calvodex.fwa.modules.inventory.inventoryList.commonInventoryList.models.InventoryListUsersModel
import com.calvodex.fwa.modules.inventory.inventoryList.commonInventoryList.models.InventoryTab
import com.calvodex.fwa.modules.inventory.inventoryList.inventoryListfilter.InventoryFilterFragment
import com.calvodex.fwa.utils.Constants
import com.calvodex.fwa.utils.FWAUtil
import com.calvodex.fwa.utils.layout_utils.enableGotoTopFAB
import com.calvodex.fwa.utils.layout_utils.enableSearchBar
import com.calvodex.fwa.utils.layout_utils.initRecyclerview
import com.calvodex.fwa.utils.layout_utils.makeSectionVisible
import com.calvodex.fwa.utils.layout_utils.setData
import com.calvodex.fwa.utils.layout_utils.updateFilterApplied
import com.calvodex.fwa.utils.layout_utils.updateGotoTopFABVisibility
import com.calvodex.fwa.utils.layout_utils.updateSearchQuery
import com.calvodex.fwa.utils.ui_utils.AnimationUtils
import com.calvodex.mes_utils.common.api.GlobalFilterQueryHolder
import org.json.JSONArray
import org.json.JSONObject

/**
 * Host view models and the fragment's own view model are kept across view recreation. The adapter
 * and currentTab are set on every onCreateView call.
 */
class CommonInventoryListFragment : Fragment() {
    /**
     * Owned by this fragment. It holds the fetched list, the applied filters, the search query and
     * the loading state for a single tab.
     */
    private lateinit var commonInventoryListViewModel: CommonInventoryListViewModel
    /**
     * Shared with the parent fragment, which keeps the inventory count that this list refreshes.
     */
    private lateinit var inventoryViewModel: InventoryFragment.InventoryViewModel
    private lateinit var binding: FwaSwipeToRefreshRecyclerLayoutBinding
    /**
     * Defaults to 0 when the arguments carry no "position" key, so the tab at index 0 of
     * tabPositionTabKeyMap is shown.
     */
    private var currentTabPosition: Int = 0
    /**
     * Created once per fragment instance. The row-click lambda calls clickCallback with the
     * position as it appears in the displayed, search-filtered list.
     */
    private val commonInventoryListRecyclerViewAdapter =
        CommonInventoryListRecyclerViewAdapter { position -> clickCallback(position) }
    private lateinit var currentTab: InventoryTab


    /**
     * The key under which GlobalFilterQueryHolder stores the JSON of non-time filters for this
     * tab. It is resolved through the filter screen, so both sides read and write the same entry.
     */
    private fun getOthersFilterKey(): String {
        return InventoryFilterFragment.getOtherFilterKeyForInventoryTab(currentTab)
    }

    private fun getTimeFilterKey(): String {
        return InventoryFilterFragment.getTimeFilterKeyForInventoryTab(currentTab)
    }

    /**
     * Only the users, cloud services and used rules tabs take part in a time filter. Devices and
     * interfaces ignore it, both here and in updateAppliedFilters.
     */
    private fun getHasTimeFilterForCurrentTab(): Boolean {
        return when (currentTab) {
            InventoryTab.DEVICES -> false
            InventoryTab.INTERFACES -> false
            InventoryTab.USERS -> true
            InventoryTab.CLOUD_SERVICES -> true
            InventoryTab.USED_RULES -> true
        }
    }

    /**
     * Example: on the devices tab with time filter "week" and others "{}", the time check is
     * skipped because the tab has no time filter, and the result is false. On the users tab with
     * "week", the result is true without looking at the others filter.
     */
    private fun isFilterApplied(): Boolean {
        val hasTimeFilter = getHasTimeFilterForCurrentTab()
        return if (hasTimeFilter && commonInventoryListViewModel.currentAppliedTimeFilter != "today") {
            true
        } else {
            commonInventoryListViewModel.currentAppliedOthersFilter != "{}"
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The arguments are optional. A missing bundle or key leaves the default tab position.
        arguments?.let {
            if (it.containsKey("position"))
                currentTabPosition = it.getInt("position")
        }

        // Throws if the position has no entry in tabPositionTabKeyMap. Every later step relies on
        // currentTab being set.
        currentTab = InventoryTab.tabPositionTabKeyMap[currentTabPosition]!!

        binding = FwaSwipeToRefreshRecyclerLayoutBinding.inflate(inflater)

        // Tells the adapter which model subtype and layout to expect before any list is submitted.
        commonInventoryListRecyclerViewAdapter.setInventoryTab(currentTab)

        // onCreateView can run again on the same fragment instance, for example after returning
        // from the details screen. The guards keep the existing view models and their cached data
        // instead of looking them up again.
        if (!::inventoryViewModel.isInitialized) {
            inventoryViewModel =
                ViewModelProvider(requireParentFragment())[InventoryFragment.InventoryViewModel::class.java]
        }

        if (!::commonInventoryListViewModel.isInitialized) {
            // tabType is set only when the view model is first created. Later views reuse the
            // value already stored.
            commonInventoryListViewModel = ViewModelProvider(this)[CommonInventoryListViewModel::class.java]
            commonInventoryListViewModel.tabType = currentTab
        }

        binding.recyclerViewList.adapter = commonInventoryListRecyclerViewAdapter
        // The adapter is attached before initRecyclerview and before the FAB and search bar
        // helpers, which all act on the same binding.
        binding.recyclerViewList.initRecyclerview(requireContext())
        binding.enableGotoTopFAB()
        // The first lambda runs when the filter icon is tapped. The second runs on each change to
        // the search text.
        binding.enableSearchBar(
            requireContext(),
            getString(R.string.search),
            {
                // on filter opened
                try {
                    // Opens the filter screen with the tab and a title built from the tab's string
                    // resource plus " Filter". If navigation throws, the catch below swallows it
                    // and no analytics event is sent.
                    findNavController().navigate(
                        R.id.nav_inventoryFilterFragment, Bundle().apply {
                            putSerializable("inventoryTab", currentTab)
                            putString("title", getString(InventoryTab.tabStringResourceMap[currentTab]!!) + " Filter")
                        }
                    )
                    when (currentTab) {
                        InventoryTab.DEVICES -> {
                            FWAUtil.callback?.addEventToApptics(ZAEvents.FWA_INVENTORY_DEVICES.FILTER_OPENED)
                        }

                        InventoryTab.INTERFACES -> {
                            FWAUtil.callback?.addEventToApptics(ZAEvents.FWA_INVENTORY_INTERFACES.FILTER_OPENED)
                        }

                        InventoryTab.USERS -> {
                            FWAUtil.callback?.addEventToApptics(ZAEvents.FWA_INVENTORY_USERS.FILTER_OPENED)
                        }

                        InventoryTab.CLOUD_SERVICES -> {
                            FWAUtil.callback?.addEventToApptics(ZAEvents.FWA_INVENTORY_CLOUD_SERVICES.FILTER_OPENED)
                        }

                        InventoryTab.USED_RULES -> {
                            FWAUtil.callback?.addEventToApptics(ZAEvents.FWA_INVENTORY_USED_RULES.FILTER_OPENED)
                        }
                    }
                } catch (_: Exception) {
                }
            },
            { query ->
                // on search query changed
                val oldSearchQuery = commonInventoryListViewModel.searchQuery
                // A null query is stored as an empty string, so searchQuery is never null.
                commonInventoryListViewModel.searchQuery = query ?: ""
                // Scrolls to the top only when a previous query existed. The post defers the
                // scroll until the RecyclerView has processed pending layout.
                if (oldSearchQuery.isNotEmpty()) {
                    binding.recyclerViewList.post { binding.recyclerViewList.scrollToPosition(0) }
                }
                // The analytics event is sent only for a non-null query.
                if (query != null) {
                    when (currentTab) {
                        InventoryTab.DEVICES -> {
                            FWAUtil.callback?.addEventToApptics(ZAEvents.FWA_INVENTORY_DEVICES.SEARCH)
                        }

                        InventoryTab.INTERFACES -> {
                            FWAUtil.callback?.addEventToApptics(ZAEvents.FWA_INVENTORY_INTERFACES.SEARCH)
                        }

                        InventoryTab.USERS -> {
                            FWAUtil.callback?.addEventToApptics(ZAEvents.FWA_INVENTORY_USERS.SEARCH)
                        }

                        InventoryTab.CLOUD_SERVICES -> {
                            FWAUtil.callback?.addEventToApptics(ZAEvents.FWA_INVENTORY_CLOUD_SERVICES.SEARCH)
                        }

                        InventoryTab.USED_RULES -> {
                            FWAUtil.callback?.addEventToApptics(ZAEvents.FWA_INVENTORY_USED_RULES.SEARCH)
                        }
                    }
                }
            }
        )

        // Observers are not attached here. They are attached in onViewCreated against
        // viewLifecycleOwner.
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Runs before the observers are attached, so a changed filter starts fetchData first and
        // the observers then receive the new state.
        checkForFilterChangeNUpdate()
        commonInventoryListViewModel.loading.observe(viewLifecycleOwner) { loading ->
            if (loading) {
                // While loading, the loader section replaces the list and the swipe spinner is
                // stopped, so only one progress indicator shows.
                binding.makeSectionVisible(binding.commonLoader.section)
                binding.swipe2Refresh.isRefreshing = false
            }
        }
        // Pull-to-refresh and the error screen's retry button do the same two steps: refresh the
        // parent's count, then refetch this tab.
        binding.swipe2Refresh.setOnRefreshListener {
            inventoryViewModel.refreshInventoryCount()
            commonInventoryListViewModel.fetchData()
        }
        binding.commonError.refreshButton.setOnClickListener { _ ->
            inventoryViewModel.refreshInventoryCount()
            commonInventoryListViewModel.fetchData()
        }
        // Asserts that the emitted pair is non-null. A null emission would throw here.
        commonInventoryListViewModel.data.observe(viewLifecycleOwner) { data ->
            populateData2View(data!!)
        }
    }

    /**
     * Reads the stored filters, using "today" and "{}" when a key is missing, and refetches only
     * if either differs from what the view model last applied. Example: the stored time filter
     * changes from "today" to "week" on the users tab, so both values are copied, the search is
     * cleared and fetchData runs. If nothing changed, the cached data stays as it is.
     */
    private fun checkForFilterChangeNUpdate() {
        val currentTimeFilterKey = getTimeFilterKey()
        val newTimeFilter = GlobalFilterQueryHolder.getQuery(currentTimeFilterKey, "today")
        val currentOthersFilterKey = getOthersFilterKey()
        val newOthersFilter = GlobalFilterQueryHolder.getQuery(currentOthersFilterKey, "{}")

        // The parent's count is updated with the time filter on every call, even when the list
        // itself is not refetched.
        inventoryViewModel.updateInventoryCount(newTimeFilter)
        if (commonInventoryListViewModel.currentAppliedTimeFilter != newTimeFilter || commonInventoryListViewModel.currentAppliedOthersFilter != newOthersFilter) {
            commonInventoryListViewModel.currentAppliedTimeFilter = newTimeFilter
            commonInventoryListViewModel.currentAppliedOthersFilter = newOthersFilter
            // Clears both the search bar text and the stored query, so the refetched list is not
            // narrowed by an old search.
            binding.commonSearchbar.updateSearchQuery("")
            commonInventoryListViewModel.searchQuery = ""
            commonInventoryListViewModel.fetchData()
        }
        // The filter icon state and the chips are recomputed on every call, whether or not a fetch
        // happened.
        binding.commonSearchbar.updateFilterApplied(requireContext(), isFilterApplied())
        // update applied filters
        updateAppliedFilters()
    }

    /**
     * Rebuilds every applied-filter chip from scratch. Removing all views first prevents duplicate
     * chips when this runs again on resume or after a chip is removed.
     */
    private fun updateAppliedFilters() {
        binding.commonAppliedFilters.appliedFilters.removeAllViews()

        var filterCount = 0

        // get time filter
        if (!(commonInventoryListViewModel.currentAppliedTimeFilter.equals(
                "today",
                true
            ) || !getHasTimeFilterForCurrentTab())
        ) {

            filterCount += 1
            val selectedTimeFilterKey = commonInventoryListViewModel.currentAppliedTimeFilter
            // The display text comes from Constants.timeMapSmall, looked up by the stored time
            // filter key.
            val mappedDisplayName = Constants.timeMapSmall[selectedTimeFilterKey]
            val appliedFilterChip = FwaViewFilterChipBinding.inflate(LayoutInflater.from(requireContext()))
            appliedFilterChip.root.text = mappedDisplayName
            appliedFilterChip.root.setOnClickListener {
                // Tapping the time chip logs the click, stores "today" for this tab, and re-runs
                // the check. That refetches the list and rebuilds the chips without the time chip.
                onAppliedFiltersClicked()
                GlobalFilterQueryHolder.setQuery(getTimeFilterKey(), "today")
                checkForFilterChangeNUpdate()
            }
            binding.commonAppliedFilters.appliedFilters.addView(appliedFilterChip.root)
        }

        // get others filter
        val currentOthersFilter = commonInventoryListViewModel.currentAppliedOthersFilter
        // An empty stored filter is parsed as an empty object, which adds no chips.
        val jsonStr = currentOthersFilter.ifEmpty { "{}" }
        val jsonObject = JSONObject(jsonStr)
        val keys: Iterator<String> = jsonObject.keys()
        while (keys.hasNext()) {
            val fieldKey = keys.next()
            // Each key maps to an array of selected options. A value that is not an array is
            // treated as empty and adds no chips.
            val fieldValue = jsonObject.optJSONArray(fieldKey) ?: JSONArray()
            // One chip per selected option. Example: {"vendor":["a","b"],"type":["x"]} adds three
            // chips, and filterCount becomes 3, or 4 if a time chip was also added.
            for (index in 0..<fieldValue.length()) {
                filterCount += 1
                val optionKey = fieldValue.optString(index)
                // Chip text is looked up from the holder's cache by module "Inventory", tab name,
                // field key and option key.
                val mappedDisplayName = GlobalFilterQueryHolder.getDisplayNameFromCache(
                    "Inventory",
                    currentTab.toString(),
                    fieldKey,
                    optionKey
                )
                val appliedFilterChip = FwaViewFilterChipBinding.inflate(LayoutInflater.from(requireContext()))
                appliedFilterChip.root.text = mappedDisplayName
                // The tag joins module, tab, field and option with "|". The click handler splits
                // it and reads index 2 as the field and index 3 as the option to remove.
                appliedFilterChip.root.tag = arrayOf("Inventory", currentTab.toString(), fieldKey, optionKey).toList().joinToString("|")
                appliedFilterChip.root.setOnClickListener {
                    onAppliedFiltersClicked()
                    val tagValue = (it.tag.toString()).split("|")
                    val removeColumnKey = tagValue[2]
                    val removeOptionKey = tagValue[3]
                    // Removes only that one option from the stored JSON for this tab, then re-runs
                    // the check, which refetches and redraws the chips.
                    GlobalFilterQueryHolder.removeFilterOption(getOthersFilterKey(), removeColumnKey, removeOptionKey)
                    checkForFilterChangeNUpdate()
                }
                binding.commonAppliedFilters.appliedFilters.addView(appliedFilterChip.root)
            }
        }

        // The header shows the R.string.filters text followed by the count in parentheses, for
        // example " (3)". With no chips the whole section is hidden.
        if (filterCount > 0) {
            binding.commonAppliedFilters.appliedFiltersSection.visibility = View.VISIBLE
            binding.commonAppliedFilters.filtersCount.text =
                getString(R.string.filters) + " ($filterCount)"
        } else {
            binding.commonAppliedFilters.appliedFiltersSection.visibility = View.GONE
        }
    }

    /**
     * Sends the applied-filter-clicked analytics event that matches the current tab. It is called
     * before a chip's filter is removed.
     */
    private fun onAppliedFiltersClicked() {
        when (currentTab) {
            InventoryTab.DEVICES -> {
                FWAUtil.callback?.addEventToApptics(ZAEvents.FWA_INVENTORY_DEVICES.APPLIED_FILTER_CLICKED)
            }

            InventoryTab.INTERFACES -> {
                FWAUtil.callback?.addEventToApptics(ZAEvents.FWA_INVENTORY_INTERFACES.APPLIED_FILTER_CLICKED)
            }

            InventoryTab.USERS -> {
                FWAUtil.callback?.addEventToApptics(ZAEvents.FWA_INVENTORY_USERS.APPLIED_FILTER_CLICKED)
            }

            InventoryTab.CLOUD_SERVICES -> {
                FWAUtil.callback?.addEventToApptics(ZAEvents.FWA_INVENTORY_CLOUD_SERVICES.APPLIED_FILTER_CLICKED)
            }

            InventoryTab.USED_RULES -> {
                FWAUtil.callback?.addEventToApptics(ZAEvents.FWA_INVENTORY_USED_RULES.APPLIED_FILTER_CLICKED)
            }
        }
    }

    /**
     * A LOADING result is ignored, because the loading observer already shows the loader.
     * Returning early keeps the list from being replaced with an empty or error view.
     */
    private fun populateData2View(data: Pair<ApiResult?, List<InventoryListCommonDataModel>?>) {
        if (data.first == ApiResult.LOADING) {
            return
        }
        val dataList = data.second
        if (dataList != null) {
            // Search filters the cached list locally and never triggers a fetch. The query is
            // lowercased here, and each field is lowercased in applySearchQueryOverTheList, so the
            // match ignores case.
            var rsList = dataList
            val searchQuery = commonInventoryListViewModel.searchQuery.lowercase()
            if (searchQuery != "") {
                rsList = applySearchQueryOverTheList(rsList, searchQuery)
            }
            // if there is no data (all elements are filtered out i.e "rsList.isEmpty()")
            if (rsList.isEmpty()) {
                binding.commonError.setData(R.string.no_data_available)
                binding.makeSectionVisible(binding.commonError.section)
            } else {
                // The content section and the FAB state are updated in the commit callback, after
                // the adapter has applied the new list.
                commonInventoryListRecyclerViewAdapter.submitList(rsList) {
                    binding.makeSectionVisible(binding.content)
                    binding.updateGotoTopFABVisibility()
                }
            }
        } else {
            // A null list means the fetch failed. The adapter is cleared so old rows cannot be
            // tapped, and the error text depends on whether the result was NO_INTERNET.
            commonInventoryListRecyclerViewAdapter.submitList(emptyList())
            if (data.first == ApiResult.NO_INTERNET) {
                binding.commonError.setData(R.string.no_network_connectivity)
            } else {
                binding.commonError.setData(commonInventoryListViewModel.exceptionMessage)
            }
            binding.makeSectionVisible(binding.commonError.section)
        }
    }

    /**
     * Keeps the records whose fields contain the lowercased query. Devices match on name, address
     * or vendor, and the other tabs on name only. Each record is cast to the current tab's model,
     * so a list of another type would throw. Example: the query "edge" keeps a device named
     * "Edge-01" or one whose address contains "edge".
     */
    private fun applySearchQueryOverTheList(dataList: List<InventoryListCommonDataModel>, searchQuery: String): MutableList<InventoryListCommonDataModel> {
        val filteredList = mutableListOf<InventoryListCommonDataModel>()
        for (record in dataList) {
            // The when covers every InventoryTab value, so adding a tab needs a new branch here
            // and in the other whens.
            val matches: Boolean = when (currentTab) {
                InventoryTab.DEVICES -> {
                    val tempRecord = record as InventoryListDevicesModel
                    tempRecord.name.lowercase().contains(searchQuery) ||
                            tempRecord.address.lowercase().contains(searchQuery) ||
                            tempRecord.vendor.lowercase().contains(searchQuery)
                }

                InventoryTab.INTERFACES -> {
                    val tempRecord = record as InventoryListInterfacesModel
                    tempRecord.name.lowercase().contains(searchQuery)
                }

                InventoryTab.USERS -> {
                    val tempRecord = record as InventoryListUsersModel
                    tempRecord.name.lowercase().contains(searchQuery)
                }

                InventoryTab.CLOUD_SERVICES -> {
                    val tempRecord = record as InventoryListCloudServicesModel
                    tempRecord.name.lowercase().contains(searchQuery)
                }

                InventoryTab.USED_RULES -> {
                    val tempRecord = record as InventoryListUsedRulesModel
                    tempRecord.name.lowercase().contains(searchQuery)
                }
            }
            if (matches) {
                filteredList.add(record)
            }
        }
        return filteredList
    }

    /**
     * The adapter reports a position within the search-filtered list. Running the same filter
     * again on the cached data gives the same ordering, so the index selects the tapped record.
     * With an empty query, contains("") is true for every record, so the whole list is kept.
     */
    private fun clickCallback(position: Int) {
        try {
            val bundle = Bundle()
            bundle.putSerializable("inventoryTab", currentTab)
            // Throws if no data or a failed result is cached. The outer catch turns that, a bad
            // index or a failed navigation into a tap that does nothing.
            val dataList = commonInventoryListViewModel.data.value!!.second!!
            val searchQuery = commonInventoryListViewModel.searchQuery.lowercase()
            val filteredDataList = applySearchQueryOverTheList(dataList, searchQuery)
            // Each tab passes different keys to the details screen. Devices send id, name and
            // type, interfaces send id and name, and the other tabs send only a name.
            when (currentTab) {
                InventoryTab.DEVICES -> {
                    val resourceId = (filteredDataList[position] as InventoryListDevicesModel).rid
                    val resourceName = (filteredDataList[position] as InventoryListDevicesModel).name
                    val resourceType = (filteredDataList[position] as InventoryListDevicesModel).resourceType
                    bundle.putString("resourceID", resourceId)
                    bundle.putString("resourceName", resourceName)
                    bundle.putString("resourceType", resourceType)
                }

                InventoryTab.INTERFACES -> {
                    val interfaceId = (filteredDataList[position] as InventoryListInterfacesModel).interfaceId
                    val interfaceName = (filteredDataList[position] as InventoryListInterfacesModel).name
                    bundle.putString("interfaceID", interfaceId)
                    bundle.putString("interfaceName", interfaceName)
                }

                InventoryTab.USERS -> {
                    val userName = (filteredDataList[position] as InventoryListUsersModel).name
                    bundle.putString("userName", userName)
                }

                InventoryTab.CLOUD_SERVICES -> {
                    val cloudServiceName = (filteredDataList[position] as InventoryListCloudServicesModel).name
                    bundle.putString("serviceName", cloudServiceName)
                }

                InventoryTab.USED_RULES -> {
                    val us = (filteredDataList[position] as InventoryListUsedRulesModel)
                    val usedRuleName = us.name
                    bundle.putString("ruleName", usedRuleName)
                }
            }
            // Opens the details screen with the default animations. The analytics event after it
            // is sent only if navigation did not throw.
            findNavController().navigate(
                R.id.inventoryDetailsFragment,
                bundle,
                AnimationUtils.getDefaultNavOptions()
            )
            when (currentTab) {
                InventoryTab.DEVICES -> {
                    FWAUtil.callback?.addEventToApptics(ZAEvents.FWA_INVENTORY_DEVICES.DETAILS_OPENED)
                }

                InventoryTab.INTERFACES -> {
                    FWAUtil.callback?.addEventToApptics(ZAEvents.FWA_INVENTORY_INTERFACES.DETAILS_OPENED)
                }

                InventoryTab.USERS -> {
                    FWAUtil.callback?.addEventToApptics(ZAEvents.FWA_INVENTORY_USERS.DETAILS_OPENED)
                }

                InventoryTab.CLOUD_SERVICES -> {
                    FWAUtil.callback?.addEventToApptics(ZAEvents.FWA_INVENTORY_CLOUD_SERVICES.DETAILS_OPENED)
                }

                InventoryTab.USED_RULES -> {
                    FWAUtil.callback?.addEventToApptics(ZAEvents.FWA_INVENTORY_USED_RULES.DETAILS_OPENED)
                }
            }
        } catch (_: Exception) {
        }
    }

    /**
     * The list-opened analytics event is sent only while the fragment is visible. The refresh
     * steps after it run on every resume.
     */
    override fun onResume() {
        if (isVisible) {
            // here need to send event for list opened based on current tab type
            when (currentTab) {
                InventoryTab.DEVICES -> {
                    FWAUtil.callback?.addEventToApptics(ZAEvents.FWA_INVENTORY_DEVICES.LIST_OPENED)
                }

                InventoryTab.INTERFACES -> {
                    FWAUtil.callback?.addEventToApptics(ZAEvents.FWA_INVENTORY_INTERFACES.LIST_OPENED)
                }

                InventoryTab.USERS -> {
                    FWAUtil.callback?.addEventToApptics(ZAEvents.FWA_INVENTORY_USERS.LIST_OPENED)
                }

                InventoryTab.CLOUD_SERVICES -> {
                    FWAUtil.callback?.addEventToApptics(ZAEvents.FWA_INVENTORY_CLOUD_SERVICES.LIST_OPENED)
                }

                InventoryTab.USED_RULES -> {
                    FWAUtil.callback?.addEventToApptics(ZAEvents.FWA_INVENTORY_USED_RULES.LIST_OPENED)
                }
            }
        }
        // hide and show the root view again
        binding.root.visibility = View.GONE
        binding.root.visibility = View.VISIBLE
        // The FAB visibility is re-evaluated after the root is shown again, since the list
        // position may have changed while away.
        binding.updateGotoTopFABVisibility()
        // Picks up filter changes made on the filter screen or elsewhere. This may start a fetch
        // and clear the search.
        checkForFilterChangeNUpdate()
        // Re-renders the cached result so the current search query and section visibility are
        // applied again without a fetch.
        val data = commonInventoryListViewModel.data.value
        data?.let {
            populateData2View(data)
        }
        // super.onResume is called last, after the view state has been refreshed.
        super.onResume()
    }
}
