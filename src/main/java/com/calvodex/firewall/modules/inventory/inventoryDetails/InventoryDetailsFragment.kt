/*
 * Shows a swipeable detail page for one item picked from an inventory list of devices, interfaces,
 * users, cloud services or used rules, with a list of widgets, optional snapshot tabs and time or
 * device filter chips. onCreate copies the parallel name and ID arrays from the arguments, and
 * each page's position picks the ID that is put into the shared view model's propertiesMap. The
 * fragment observes the view model's loading, reloadPage and data values and switches between
 * loader, error and content sections. Filters live as JSON strings in GlobalFilterQueryHolder
 * under a per-tab key; the companion helpers write them, and onCustomOnResume and updateFilters
 * read them back to redraw chips and reload.
 */
package com.calvodex.firewall.modules.inventory.inventoryDetails

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.viewbinding.ViewBinding
import com.google.android.material.tabs.TabLayout
import com.calvodex.firewall.R
import com.calvodex.firewall.api.API
import com.calvodex.firewall.api.ApiResult
import com.calvodex.fwa.databinding.FwaInventoryDetailsViewpagerLayoutBinding as CommonInventoryDetailsViewpagerLayoutBinding
import com.calvodex.firewall.databinding.ViewFilterChipBinding
import com.calvodex.firewall.modules.inventory.inventoryDetails.widgets.WidgetsRecyclerviewAdapter
import com.calvodex.firewall.modules.inventory.inventoryList.commonInventoryList.models.InventoryListDevicesModel
import com.calvodex.firewall.modules.inventory.inventoryList.commonInventoryList.models.InventoryTab
import com.calvodex.firewall.modules.inventory.inventoryList.inventoryListfilter.models.CommonFilterItem
import com.calvodex.firewall.modules.inventory.inventoryList.inventoryListfilter.models.CommonFilterOption
import com.calvodex.firewall.modules.inventory.inventoryList.inventoryListfilter.models.CommonFilterType
import com.calvodex.firewall.modules.inventory.inventoryList.inventoryListfilter.models.FilterListDataModel
import com.calvodex.firewall.utils.Constants
import com.calvodex.firewall.utils.GlobalFilterQueryHolder
import com.calvodex.firewall.utils.api_utils.getCustomExceptionMessage
import com.calvodex.firewall.utils.application.AppDelegate
import com.calvodex.firewall.utils.isNetworkAvailable
import com.calvodex.fwa.utils.layout_utils.FullPageOverlayProgressLoader
import com.calvodex.fwa.utils.layout_utils.initRecyclerview
import com.calvodex.firewall.utils.layout_utils.makeSectionVisible
import com.calvodex.firewall.utils.layout_utils.setData
import com.calvodex.firewall.utils.layout_utils.views.CustomSpinner
import com.calvodex.firewall.utils.layout_utils.views.SwiperFragment
import com.calvodex.firewall.utils.layout_utils.views.SwiperFragmentViewModel
import com.zoho.apptics.analytics.AppticsEvents
import com.zoho.apptics.analytics.ZAEvents
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

class InventoryDetailsFragment:SwiperFragment(){
    /**
     * Kept from onCreateOptionsMenu so updateFilterIcon can swap the icon later; it stays null
     * until the menu exists, and updateFilterIcon does nothing before then.
     */
    private var filterMenuItem: MenuItem? = null
    private lateinit var inventoryTab: InventoryTab
    /**
     * Holds the argument arrays under fixed keys, such as "resourceIDs" or "userNames", plus
     * "displayNames" for every tab; all arrays for one tab are indexed by the same list position.
     */
    private val propertiesListMap = mutableMapOf<String, Array<String>>()
    val appDelegate  = AppDelegate.appDelegateInstance
    /**
     * Setting a value re-runs onCustomOnResume through the observer in onCustomViewCreated;
     * LiveData dispatches on every setValue, so writing the same false value still triggers it.
     */
    private val triggerRefresh: MutableLiveData<Boolean> = MutableLiveData(false)
    override fun onCreate(savedInstanceState: Bundle?) {
        // Both stay 0 when there are no arguments.
        var totalListCount:Int=0
        var clickedItem:Int=0
        arguments?.let {
            // The arguments must hold "inventoryTab" and the string arrays for that tab; a missing
            // array makes the !! throw here.
            inventoryTab= it.getSerializable("inventoryTab") as InventoryTab
            clickedItem=it.getInt("clickedItemPositionInList")
            when(inventoryTab){
                InventoryTab.DEVICES->{
                    propertiesListMap["resourceIDs"] = it.getStringArray(
                        "resourceIDs")!!
                    propertiesListMap["displayNames"] = it.getStringArray(
                        "resourceNames"
                    )!!
                    propertiesListMap["resourceTypes"] = it.getStringArray(
                        "resourceTypes"
                    )!!
                }
                InventoryTab.INTERFACES->{
                    propertiesListMap["interfaceIDs"] = it.getStringArray(
                        "interfaceIDs"
                    )!!
                    propertiesListMap["displayNames"] = it.getStringArray(
                        "interfaceNames"
                    )!!
                }
                InventoryTab.USERS->{
                    propertiesListMap["userNames"] = it.getStringArray(
                        "userNames")!!
                    // For users, cloud services and rules the shown name is the identifier itself,
                    // so both keys point at the same array.
                    propertiesListMap["displayNames"]=propertiesListMap["userNames"]!!
                }
                InventoryTab.CLOUD_SERVICES->{
                    propertiesListMap["serviceNames"] = it.getStringArray(
                        "serviceNames"
                    )!!
                    propertiesListMap["displayNames"]=propertiesListMap["serviceNames"]!!
                }
                InventoryTab.USED_RULES->{
                    propertiesListMap["ruleNames"] = it.getStringArray(
                        "ruleNames")!!
                    propertiesListMap["displayNames"]=propertiesListMap["ruleNames"]!!
                }
            }
            // Every branch fills "displayNames", so its length is the number of swipeable pages.
            totalListCount=propertiesListMap["displayNames"]!!.size
        }
        // Called before super.onCreate, so the page count and the start position are already set
        // when the base class's onCreate runs.
        super.setListData(totalListCount, clickedItem)
        setHasOptionsMenu(true)
        super.onCreate(savedInstanceState)
    }
    /**
     * Each page gets its view model from the owner it is handed, so pages stay apart only if the
     * owners differ.
     */
    override fun initializeViewModel(viewModelStoreOwner: ViewModelStoreOwner): SwiperFragmentViewModel {
        return ViewModelProvider(viewModelStoreOwner)[InventoryDeviceDetailsViewModel::class.java]
    }

    override fun onCustomCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ViewBinding{
        val binding=CommonInventoryDetailsViewpagerLayoutBinding.inflate(layoutInflater)
        // Tabs start hidden and are shown only after a successful snapshot fetch that returns at
        // least one tab.
        binding.tabs.visibility=View.GONE
        return binding
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onCustomViewCreated(
        _viewModel: SwiperFragmentViewModel,
        _binding: ViewBinding,
        currentItemPosition: Int
    ) {
        // Tracks whether the tab strip has been built for the current fetch; error results reset
        // it so the next success rebuilds the tabs.
        var isTabViewRendered=false
        val binding=_binding as CommonInventoryDetailsViewpagerLayoutBinding
        val viewModel=_viewModel as InventoryDeviceDetailsViewModel
        // Lets the filter dialog's callback rerun the resume logic, which compares the stored
        // filter and reloads when it changed.
        triggerRefresh.observe(viewLifecycleOwner){ _ ->
            onCustomOnResume(viewModel, binding, currentItemPosition)
        }
        viewModel.inventoryTab=inventoryTab
        when(inventoryTab){
            InventoryTab.DEVICES->{
                // currentItemPosition must be a valid index into these arrays; with arrays of 5
                // items, positions 0 to 4 are valid.
                viewModel.propertiesMap["rid"] =
                    propertiesListMap["resourceIDs"]!![currentItemPosition]
                viewModel.propertiesMap["resourceType"] =
                    propertiesListMap["resourceTypes"]!![currentItemPosition]
            }
            InventoryTab.INTERFACES->{
                viewModel.propertiesMap["iid"] =
                    propertiesListMap["interfaceIDs"]!![currentItemPosition]
            }
            InventoryTab.USERS->{
                viewModel.propertiesMap["userName"] =
                    propertiesListMap["userNames"]!![currentItemPosition]
            }
            InventoryTab.CLOUD_SERVICES->{
                viewModel.propertiesMap["serviceName"] =
                    propertiesListMap["serviceNames"]!![currentItemPosition]
            }
            InventoryTab.USED_RULES->{
                viewModel.propertiesMap["rule"] =
                    propertiesListMap["ruleNames"]!![currentItemPosition]
            }
            else ->{}
        }
        // Runs after propertiesMap is filled, so the parameters are built from this page's ID.
        viewModel.initParams()
        if(!viewModel.isSnapshotsFetched){
            // Assigning the property to itself only has an effect through its setter in the view
            // model; here it runs only while snapshots are not yet fetched, and the same
            // self-assignment is used on refresh, on filter change and on chip removal.
            viewModel.currentSelectedTab=viewModel.currentSelectedTab
        }

        val adapter= WidgetsRecyclerviewAdapter(
            {widgetID->viewModel.applyFilter(widgetID) },
            findNavController(),
            viewModel.additionalParams,
            propertiesListMap["displayNames"]!![currentItemPosition],
            {
                // Gives the adapter the name of the selected snapshot tab on demand; getOrNull
                // returns null when the tab list is empty or the index is out of range.
                viewModel.snapDetails.tabList.getOrNull(viewModel.currentSelectedTab)?.let {
                    appDelegate.getAPIClientString(
                        it.name
                    )
                }
            }
        )
        binding.recyclerViewList.adapter=adapter
        binding.recyclerViewList.initRecyclerview(
            requireContext(),
            resources.getDimension(R.dimen.widget_preview_list_divider_height) > 0f
        )
        binding.swipe2Refresh.setOnRefreshListener{
            // The spinner is stopped at once; progress is shown instead by the loader section that
            // the loading observer switches to.
            binding.swipe2Refresh.isRefreshing=false
            viewModel.currentSelectedTab=viewModel.currentSelectedTab
        }
        binding.commonError.refreshButton.setOnClickListener {
            // Retry from the error view always goes back to the first snapshot tab.
            viewModel.currentSelectedTab=0
        }
        viewModel.reloadPage.observe(viewLifecycleOwner){
            if(it){
                // Pushes the current widget values to the adapter without changing which section
                // is visible.
                adapter.submitList(viewModel.data.second.values.toMutableList())
            }
        }
        viewModel.loading.observe(viewLifecycleOwner){it->
            if(it){
                // While loading, the old widgets are cleared so stale data is not shown under the
                // loader.
                binding.makeSectionVisible(binding.commonLoader.section)
                adapter.submitList(mutableListOf())
                adapter.notifyDataSetChanged()
            }else{
                when(viewModel.data.first){
                    ApiResult.ERROR->{
                        binding.tabs.visibility=View.GONE
                        // Clearing isSnapshotsFetched and isTabViewRendered makes the next
                        // successful load rebuild the tab strip from scratch.
                        viewModel.isSnapshotsFetched=false
                        isTabViewRendered=false
                        binding.commonError.setData(
                            viewModel.exceptionMessage
                        )
                        binding.makeSectionVisible(binding.commonError.section)
                    }
                    ApiResult.NO_INTERNET->{
                        binding.tabs.visibility=View.GONE
                        viewModel.isSnapshotsFetched=false
                        isTabViewRendered=false
                        binding.commonError.setData(R.string.no_network_connectivity)
                        binding.makeSectionVisible(binding.commonError.section)
                    }
                    ApiResult.SUCCESS->{
                        // Tabs are built once per successful snapshot fetch; later successes only
                        // refresh the widget list.
                        if(!isTabViewRendered && viewModel.isSnapshotsFetched) {
                            if (viewModel.snapDetails.tabList.isEmpty()) {
                                binding.tabs.visibility = View.GONE
                                binding.searchSeparator.visibility = View.GONE
                                isTabViewRendered=false
                            } else {
                                // Tabs are added unselected, so building the strip does not fire
                                // onTabSelected or trigger a reload.
                                binding.tabs.removeAllTabs()
                                viewModel.snapDetails.tabList.forEach {
                                    binding.tabs.addTab(
                                        binding.tabs.newTab().setText(
                                            appDelegate.getAPIClientString(
                                                it.name
                                            )
                                        ), false
                                    )
                                }
                                binding.tabs.visibility = View.VISIBLE
                                binding.searchSeparator.visibility = View.VISIBLE
                                isTabViewRendered = true
                            }
                            // Moves the indicator to the stored tab index without selecting it, so
                            // returning to a page keeps the tab picked before.
                            binding.tabs.setScrollPosition(
                                viewModel.currentSelectedTab,
                                0f,
                                true,
                                true
                            )
                        }
                        // The content section is shown only after the adapter has committed the
                        // new list, then a further 500 ms delay passes.
                        adapter.submitList(viewModel.data.second.values.toMutableList()){
                            this@InventoryDetailsFragment.lifecycleScope.launch {
                                delay(500)
                                binding.makeSectionVisible(binding.content)
                            }
                        }
                    }
                    else->{
                        // Any other result keeps the loader visible and keeps the tab strip only
                        // if it was already built.
                        binding.tabs.visibility=if(isTabViewRendered) View.VISIBLE else View.GONE
                        binding.makeSectionVisible(binding.commonLoader.section)
                    }
                }
            }
        }
        binding.tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Selection changes made by the user reach the view model only once the strip is
                // rendered; a null tab keeps the current index.
                if(isTabViewRendered) {
                    viewModel.currentSelectedTab = tab?.position ?: viewModel.currentSelectedTab
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {}
            override fun onTabUnselected(tab: TabLayout.Tab?) {}
        })
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.fragment_menu, menu)
        val searchItem = menu.findItem(R.id.action_search)
        // This page has no search, so only the filter action stays in the menu.
        searchItem.isVisible = false
        val filterItem = menu.findItem(R.id.action_filter)
        filterMenuItem = filterItem
        // Sets the right icon at once, since a filter may already be stored for this tab.
        updateFilterIcon()
    }

    private fun updateFilterIcon() {
        val item = filterMenuItem ?: return
        val isNoFilterApplied = isNoFilterApplied(inventoryTab)

        // Devices and interfaces offer only a time filter, so they use the time-filter icons; the
        // other tabs also filter by device and use the general icons.
        val normalIcon = when(inventoryTab) {
            InventoryTab.DEVICES,
            InventoryTab.INTERFACES -> R.drawable.time_filter
            else -> R.drawable.filter
        }

        val appliedIcon = when(inventoryTab) {
            InventoryTab.DEVICES,
            InventoryTab.INTERFACES -> R.drawable.time_filter_applied
            else -> R.drawable.filter_applied
        }

        item.icon = ContextCompat.getDrawable(
            requireContext(),
            if (isNoFilterApplied) normalIcon else appliedIcon
        )
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Returns true to consume the filter tap; any other item goes to the superclass.
        return if (item.itemId == R.id.action_filter) {
            val context = requireContext()

            when(inventoryTab) {
                InventoryTab.DEVICES,
                InventoryTab.INTERFACES -> {
                    // The time dialog writes the new filter straight into GlobalFilterQueryHolder,
                    // so the callback only has to poke triggerRefresh to make this page re-read
                    // it.
                    openTimeFilterDialog(
                        context = context,
                        inventoryTab = inventoryTab,
                        onItemSelectionCallback = {
                            triggerRefresh.value=false
                        }
                    )
                }

                else -> {
                    // The other tabs open the full filter screen, which gets a device choice as
                    // well as time.
                    openFilterFragment(
                        context = context,
                        navController = findNavController(),
                        inventoryTab = inventoryTab,
                        lifecycleScope = lifecycleScope
                    )
                }
            }

            when (inventoryTab){
                InventoryTab.DEVICES->{
                    AppticsEvents.addEvent(ZAEvents.FWA_INVENTORY_DEVICE_DETAILS.FILTER_OPENED)
                }
                InventoryTab.INTERFACES->{
                    AppticsEvents.addEvent(ZAEvents.FWA_INVENTORY_INTERFACE_DETAILS.FILTER_OPENED)
                }
                InventoryTab.USERS->{
                    AppticsEvents.addEvent(ZAEvents.FWA_INVENTORY_USERS_DETAILS.FILTER_OPENED)
                }
                InventoryTab.CLOUD_SERVICES->{
                    AppticsEvents.addEvent(ZAEvents.FWA_INVENTORY_CLOUD_SERVICE_DETAILS.FILTER_OPENED)
                }
                InventoryTab.USED_RULES->{
                    AppticsEvents.addEvent(ZAEvents.FWA_INVENTORY_USED_RULES_DETAILS.FILTER_OPENED)
                }
                else ->{}
            }

            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onCustomOnResume(
        _viewModel: SwiperFragmentViewModel,
        _binding: ViewBinding,
        currentItemPosition: Int
    ) {
        // Runs on resume and whenever triggerRefresh is set; it sets the title and subtitle, then
        // reloads only if the stored filter changed.
        val viewModel = _viewModel as InventoryDeviceDetailsViewModel
        val binding = _binding as CommonInventoryDetailsViewpagerLayoutBinding
        (requireActivity() as AppCompatActivity).supportActionBar?.title = getPageTitle(inventoryTab)
        (requireActivity() as AppCompatActivity).supportActionBar?.subtitle = propertiesListMap["displayNames"]!![currentItemPosition]

        val filterKey = Constants.getInventoryWidgetFilterKey(inventoryTab)
        // A tab with no stored filter reads as "{}", which every reader here treats as time
        // "today" and device "all".
        val jsonString = GlobalFilterQueryHolder.getQuery(filterKey, "{}")

        // The first call only records the current filter, since the initial load already used it.
        if (viewModel.appliedWidgetFilter == null) {
            viewModel.appliedWidgetFilter = jsonString
        } else if (isTheFiltersChanged(viewModel.appliedWidgetFilter!!, jsonString)) {
            // A changed filter reloads the data through the currentSelectedTab setter and then
            // records the new string, so the same change does not reload twice.
            viewModel.currentSelectedTab = viewModel.currentSelectedTab
            viewModel.appliedWidgetFilter = jsonString
        }

        updateFilters(
            binding,
            jsonString,
            requireContext(),
            inventoryTab,
            viewModel
        )
    }

    private fun updateFilters(
        binding : CommonInventoryDetailsViewpagerLayoutBinding,
        filter : String,
        context : Context,
        inventoryTab: InventoryTab,
        viewModel : InventoryDeviceDetailsViewModel
    ) {
        // Chips are rebuilt from scratch on each call, so removing one and calling again leaves no
        // duplicates.
        binding.commonAppliedFilters.appliedFilters.removeAllViews()

        var filtersCount = 0
        val filtersJsonObj = JSONObject(filter)
        // Removing a chip logs the click, deletes that option from the stored query, reloads,
        // stores the new string and redraws the chips from it.
        fun onItemDelete(filterKey: String, option: String) {
            onAppliedFiltersClicked()
            val widgetFilterKey = Constants.getInventoryWidgetFilterKey(inventoryTab)

            val newJsonString = GlobalFilterQueryHolder.removeFilterOption(widgetFilterKey,filterKey,option)
            viewModel.currentSelectedTab=viewModel.currentSelectedTab

            viewModel.appliedWidgetFilter = newJsonString
            updateFilters(binding, newJsonString, context, inventoryTab, viewModel)
        }

        // Only the "timeFrame" and "rid" keys produce chips; other keys in the JSON are ignored
        // here.
        val keys = filtersJsonObj.keys()
        while (keys.hasNext()) {
            val key = keys.next()

            if (key == "timeFrame") {
                val valuesArray = filtersJsonObj.optJSONArray(key) ?: JSONArray()
                // An empty or missing array counts as "today", which is the default and so gets no
                // chip.
                val selectedValue = valuesArray.optString(0, "today")

                // For example, {"timeFrame":["today"]} adds no chip, while any other time key adds
                // one chip labelled from Constants.timeMapMedium.
                if (selectedValue != "today") {
                    filtersCount++
                    val label = Constants.timeMapMedium[selectedValue]
                    val filterChipBinding = ViewFilterChipBinding.inflate(LayoutInflater.from(context))
                    filterChipBinding.root.text = label
                    filterChipBinding.root.setOnClickListener { onItemDelete(key, selectedValue) }
                    binding.commonAppliedFilters.appliedFilters.addView(filterChipBinding.root)
                }

            } else if (key == "rid") {
                val valuesArray = filtersJsonObj.optJSONArray(key) ?: JSONArray()
                // A missing value counts as "all", the device default, which gets no chip.
                val ridValue = valuesArray.optString(0, "all")

                if (ridValue != "all") {
                    filtersCount++
                    val deviceName = AppDelegate.appDelegateInstance.commonDevicesList
                        ?.firstOrNull { it.rid == ridValue }
                        ?.name

                    val filterChipBinding = ViewFilterChipBinding.inflate(LayoutInflater.from(context))
                    filterChipBinding.root.text = deviceName
                    filterChipBinding.root.setOnClickListener { onItemDelete(key, ridValue) }
                    binding.commonAppliedFilters.appliedFilters.addView(filterChipBinding.root)
                }
            }
        }

        // With one time chip and one device chip the header reads "Filters (2)"; with none the
        // whole section is hidden.
        if (filtersCount > 0) {
            binding.commonAppliedFilters.appliedFiltersSection.visibility = View.VISIBLE
            binding.commonAppliedFilters.filtersCount.text = "Filters ($filtersCount)"
        } else {
            binding.commonAppliedFilters.appliedFiltersSection.visibility = View.GONE
        }

        // The menu icon is refreshed after each redraw so it matches the chips.
        updateFilterIcon()
    }

    /**
     * Logs the analytics event for tapping an applied filter chip, picked by the current tab.
     */
    private fun onAppliedFiltersClicked() {
        when (inventoryTab){
            InventoryTab.DEVICES->{
                AppticsEvents.addEvent(ZAEvents.FWA_INVENTORY_DEVICE_DETAILS.APPLIED_FILTER_CLICKED)
            }
            InventoryTab.INTERFACES->{
                AppticsEvents.addEvent(ZAEvents.FWA_INVENTORY_INTERFACE_DETAILS.APPLIED_FILTER_CLICKED)
            }
            InventoryTab.USERS->{
                AppticsEvents.addEvent(ZAEvents.FWA_INVENTORY_USERS_DETAILS.APPLIED_FILTER_CLICKED)
            }
            InventoryTab.CLOUD_SERVICES->{
                AppticsEvents.addEvent(ZAEvents.FWA_INVENTORY_CLOUD_SERVICE_DETAILS.APPLIED_FILTER_CLICKED)
            }
            InventoryTab.USED_RULES->{
                AppticsEvents.addEvent(ZAEvents.FWA_INVENTORY_USED_RULES_DETAILS.APPLIED_FILTER_CLICKED)
            }
            else ->{}
        }
    }

    /**
     * Clears the subtitle set in onCustomOnResume so this item's name does not stay in the action
     * bar after the page pauses.
     */
    override fun onCustomPause(
        _viewModel: SwiperFragmentViewModel,
        _binding: ViewBinding,
        currentItemPosition: Int
    ) {
        (requireActivity() as AppCompatActivity).supportActionBar?.subtitle = null
    }

    companion object{
        /**
         * The when has no else branch and returns a value, so it must cover every InventoryTab
         * constant, which makes these five the whole enum.
         */
        fun getPageTitle(inventoryTab: InventoryTab):String{
            return when(inventoryTab){
                InventoryTab.DEVICES->{
                    "Device Details"
                }
                InventoryTab.INTERFACES->{
                    "Interface Details"
                }
                InventoryTab.USERS->{
                    "User Details"
                }
                InventoryTab.CLOUD_SERVICES->{
                    "Cloud Service Details"
                }
                InventoryTab.USED_RULES->{
                    "Used Rule Details"
                }
            }
        }

        /**
         * Shows a single-choice list of the time options for this tab; picking a new one
         * overwrites the stored filter and calls onItemSelectionCallback.
         */
        fun openTimeFilterDialog(
            context: Context,
            inventoryTab: InventoryTab,
            onItemSelectionCallback: () -> Unit,
            isExpandedWidget: Boolean = false
        ) {
            val map = Constants.timeMapMedium
            val filterKey = Constants.getInventoryWidgetFilterKey(inventoryTab)
            // Reads the stored query for this tab so the dialog can preselect the current time
            // value.
            val queryString = GlobalFilterQueryHolder.getQuery(filterKey, "{}")
            val query = JSONObject(queryString)

            val arrayValue = query.optJSONArray("timeFrame") ?: JSONArray()
            // A missing or empty "timeFrame" array counts as "today".
            val value = arrayValue.optString(0, "today")

            fun onItemSelection(index: Int) {
                // The dialog index maps back to a key by the iteration order of timeMapMedium, the
                // same order used to list the options and to find the preselected index.
                val newKey = map.keys.elementAt(index)
                // Picking the option already in use changes nothing, so no callback and no event
                // fire.
                if (value != newKey) {
                    // The new query holds only "timeFrame", so any other key stored under this
                    // filter key, such as "rid", is dropped.
                    val inventoryFilterValues = JSONObject().apply {
                        put("timeFrame", JSONArray(listOf(newKey)))
                    }
                    val queryString = inventoryFilterValues.toString()
                    GlobalFilterQueryHolder.setQuery(
                        filterKey,
                        queryString
                    )
                    onItemSelectionCallback()
                    // Expanded widgets log one shared event; otherwise the event is chosen by tab.
                    if(isExpandedWidget){
                        AppticsEvents.addEvent(ZAEvents.FWA_INVENTORY_WIDGET_EXPANDED.FILTER_APPLIED)
                    }else {
                        when (inventoryTab) {
                            InventoryTab.DEVICES -> {
                                AppticsEvents.addEvent(ZAEvents.FWA_INVENTORY_DEVICE_DETAILS.FILTER_APPLIED)
                            }

                            InventoryTab.INTERFACES -> {
                                AppticsEvents.addEvent(ZAEvents.FWA_INVENTORY_INTERFACE_DETAILS.FILTER_APPLIED)
                            }

                            InventoryTab.USERS -> {
                                AppticsEvents.addEvent(ZAEvents.FWA_INVENTORY_USERS_DETAILS.FILTER_APPLIED)
                            }

                            InventoryTab.CLOUD_SERVICES -> {
                                AppticsEvents.addEvent(ZAEvents.FWA_INVENTORY_CLOUD_SERVICE_DETAILS.FILTER_APPLIED)
                            }

                            InventoryTab.USED_RULES -> {
                                AppticsEvents.addEvent(ZAEvents.FWA_INVENTORY_USED_RULES_DETAILS.FILTER_APPLIED)
                            }
                        }
                    }
                }
            }
            CustomSpinner.showSingleOptionSelectionDialog(
                context,
                "Choose Time",
                map,
                map.keys.indexOf(value),
                ::onItemSelection
            )
        }

        /**
         * Builds the filter model and opens the common filter screen, fetching the device list
         * first when the cache is empty.
         */
        fun openFilterFragment(
            context: Context,
            navController: NavController,
            inventoryTab: InventoryTab,
            lifecycleScope: LifecycleCoroutineScope,
            isExpandedWidget: Boolean = false
        ) {
            // Runs on the given scope, so the fetch and the navigation are tied to the caller's
            // lifecycle.
            lifecycleScope.launch {

                // The device list is loaded once and cached for the device filter options
                if (AppDelegate.appDelegateInstance.commonDevicesList == null) {
                    // Created before the try so it can be dismissed on success, failure and
                    // exception alike.
                    val loadingBar = FullPageOverlayProgressLoader(context)
                    var error = ""
                    // Stays ERROR unless the list is parsed and cached, which decides below
                    // whether the filter screen opens.
                    var result = ApiResult.ERROR
                    try {
                        val connectivityManager = AppDelegate.appDelegateInstance.getSystemService(
                            Context.CONNECTIVITY_SERVICE
                        ) as ConnectivityManager
                        // Without a network the request is skipped and the error text is set, so
                        // the alert below shows it.
                        if (!connectivityManager.isNetworkAvailable())
                            error = context.getString(R.string.no_network_connectivity)
                        else {
                            loadingBar.show()
                            val inventoryDeviceList = API.service.fetchInventoryList(
                                "/api/json/fwainventory/getFWAInventoryDeviceList"
                            )
                            // A body starting with '[' is the list itself; anything else is read
                            // as a JSON object and its "error.message" becomes the error, or ""
                            // when that path is absent.
                            error = if (inventoryDeviceList[0] != '[')
                                JSONObject(inventoryDeviceList).optJSONObject("error")?.optString("message") ?: ""
                            else ""
                            if (error == "") {
                                val list =
                                    InventoryListDevicesModel.parseDataFromJson(inventoryDeviceList).toList() as List<InventoryListDevicesModel>
                                // Cached on the shared AppDelegate, so later calls and
                                // updateFilters use it without another request.
                                AppDelegate.appDelegateInstance.commonDevicesList = list
                                result = ApiResult.SUCCESS
                            }
                        }
                    } catch (e: Exception) {
                        // Any exception, from the request or from parsing, ends as an error alert
                        // instead of reaching the coroutine.
                        error = getCustomExceptionMessage(e)
                        result = ApiResult.ERROR
                    }
                    // Dismissed after both paths, including the offline path where it was never
                    // shown.
                    loadingBar.dismiss()

                    // On any failure the user sees the message and the filter screen does not
                    // open.
                    if (result != ApiResult.SUCCESS) {
                        val builder = AlertDialog.Builder(context)
                        builder.setMessage(error)
                            .setPositiveButton(context.getString(R.string.ok)) { dialog, _ -> dialog.cancel() }
                        builder.create()
                        builder.show()
                        return@launch
                    }
                }

                val commonFilterItems = mutableListOf<CommonFilterItem>()
                val deviceFilterTabs =
                    listOf(InventoryTab.USERS, InventoryTab.CLOUD_SERVICES, InventoryTab.USED_RULES)

                // Only users, cloud services and used rules get a device dropdown; devices and
                // interfaces get time only.
                if (inventoryTab in deviceFilterTabs) {
                    val deviceNamesList = mutableListOf<CommonFilterOption>()
                    val key = "rid"
                    // "all" is listed first and is the default, which matches the "all" default
                    // read by isNoFilterApplied and updateFilters.
                    deviceNamesList.add(CommonFilterOption("all", "All", 0, true))
                    // Each cached device adds one option keyed by its rid, so the chip lookup in
                    // updateFilters can map the rid back to a name.
                    AppDelegate.appDelegateInstance.commonDevicesList?.forEach {
                        deviceNamesList.add(CommonFilterOption(it.rid, it.name))
                    }
                    commonFilterItems.add(
                        CommonFilterItem(
                            "Device", deviceNamesList, key, false, CommonFilterType.FILTER_DROP_DOWN, "all"
                        )
                    )
                }

                val timeFrame = mutableListOf<CommonFilterOption>()
                val key = "timeFrame"
                // Time options follow the iteration order of timeMapMedium, with "today" as the
                // default value.
                Constants.timeMapMedium.forEach { (k, v) -> timeFrame.add(CommonFilterOption(k, v)) }
                commonFilterItems.add(
                    CommonFilterItem("Time", timeFrame, key, false, CommonFilterType.FILTER_LIST, "today")
                )

                val filterListDataModel = FilterListDataModel(commonFilterItems)
                try {
                    // The screen gets the tab's filter key, so its result is stored where
                    // onCustomOnResume and updateFilters read it.
                    navController.navigate(R.id.commonFilterFragment, Bundle().apply {
                        putSerializable("filterModel", filterListDataModel)
                        putString("title", getPageTitle(inventoryTab)+" Filter")
                        putString("filterKey", Constants.getInventoryWidgetFilterKey(inventoryTab))
                        putBoolean("isInventory", true)
                        putBoolean("isExpandedWidget",isExpandedWidget)
                        putSerializable("inventoryTab", inventoryTab)
                    })
                } catch (_: Exception) {}
            }
        }

        // Returns true while the time frame and device filters still hold their default values
        fun isNoFilterApplied(inventoryTab: InventoryTab):Boolean{
            val filterKey = Constants.getInventoryWidgetFilterKey(inventoryTab)
            val jsonString =
                GlobalFilterQueryHolder.getQuery(filterKey, "{}")
            var rid = ""
            var time = ""
            JSONObject(jsonString).apply{
                // With "{}" both values fall back to their defaults, "today" and "all", so the
                // function returns true.
                time = (optJSONArray("timeFrame") ?: JSONArray()).optString(0, "today")
                rid = (optJSONArray("rid") ?: JSONArray()).optString(0, "all")
            }
            // For example, {"timeFrame":["today"],"rid":["r1"]} returns false because the device
            // is not "all".
            return time == "today" && rid == "all"
        }

        fun isTheFiltersChanged(appliedFilter: String, newFilter: String): Boolean {
            // Any textual difference counts as a change, even when both strings hold the same
            // values in another key order.
            if(appliedFilter!=newFilter){
                return true
            }
            var time = ""
            val newFilterDetails = JSONObject(newFilter)
            var rid = ""
            newFilterDetails.apply{
                // Missing keys take the defaults "today" and "all", the same as in
                // isNoFilterApplied.
                time = (optJSONArray("timeFrame") ?: JSONArray()).optString(0, "today")
                rid = (optJSONArray("rid") ?: JSONArray()).optString(0, "all")
            }
            var oldTime = ""
            var oldRid = ""
            val selectedFilters = JSONObject(appliedFilter)
            selectedFilters.apply{
                oldTime = (optJSONArray("timeFrame") ?: JSONArray()).optString(0, "today")
                oldRid = (optJSONArray("rid") ?: JSONArray()).optString(0, "all")
            }
            // The result is true only if the time or device value differs between the two strings.
            val areFiltersAreSame = time == oldTime && rid == oldRid
            return !areFiltersAreSame
        }
    }
}
