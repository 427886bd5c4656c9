/*
 * Shows one table widget in an expanded, full-screen view with paged loading, search and removable
 * filter chips. The fragment reads the widget and its parameters from its arguments, builds a
 * header adapter and a row adapter, and observes the ViewModel's LiveData; each status (loading,
 * error, loading more, success) decides which section is shown. The nested ViewModel owns the page
 * counter, total record count, current search query and last applied filter string, so these
 * outlive view recreation. Refresh, search, filter changes, chip taps and the row adapter's
 * onLoadMore all call the ViewModel's single fetch method, which cancels any running request
 * before starting a new one.
 */
package com.calvodex.firewall.modules.inventory.inventoryDetails.widgets.expanded

import android.content.Context
import android.content.res.Resources
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.firewall.R
import com.calvodex.firewall.api.ApiResult
import com.calvodex.firewall.databinding.FragmentTableDataWidgetBinding
import com.calvodex.firewall.databinding.ViewFilterChipBinding
import com.calvodex.firewall.modules.inventory.inventoryDetails.InventoryDetailsFragment
import com.calvodex.firewall.modules.inventory.inventoryDetails.models.SnapDetails
import com.calvodex.firewall.modules.inventory.inventoryDetails.widgets.CommonWidgetDataTemplate
import com.calvodex.firewall.modules.inventory.inventoryDetails.widgets.TableDataWidget
import com.calvodex.firewall.modules.inventory.inventoryList.commonInventoryList.models.InventoryTab
import com.calvodex.firewall.utils.Constants
import com.calvodex.firewall.utils.GlobalFilterQueryHolder
import com.calvodex.firewall.utils.application.AppDelegate
import com.calvodex.firewall.utils.isNetworkAvailable
import com.calvodex.firewall.utils.api_utils.getCustomExceptionMessage
import com.calvodex.fwa.utils.layout_utils.initRecyclerview
import com.calvodex.fwa.utils.layout_utils.initSearchView
import com.calvodex.firewall.utils.layout_utils.makeMeVisibleAndHideOthers
import com.calvodex.firewall.utils.layout_utils.setData
import com.calvodex.fwa.utils.layout_utils.setupFilter
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.CancellationException

/**
 * Must be created with arguments holding displayName, widget and additionalParams; the lateinit
 * fields are set only from those arguments and are read from onViewCreated onward.
 */
class TableDataWidgetFragment : Fragment() {

    /**
     * The state sections handed to makeMeVisibleAndHideOthers, so showing one state (content,
     * error, loader, page loader) replaces the others.
     */
    private lateinit var mainViews: Array<View>
    private lateinit var binding: FragmentTableDataWidgetBinding
    private lateinit var widget: SnapDetails.SnapWidget
    private lateinit var additionalParams: SnapDetails.WidgetAdditionalParams
    /**
     * Shown as the action bar subtitle; stays null when the argument is absent.
     */
    private var myInventoryDetailsSubTabName: String? = null
    private lateinit var displayName: String
    private val appDelegate = AppDelegate.appDelegateInstance
    private lateinit var viewModel: TableDataWidgetViewModel
    private lateinit var headerAdapter: TableDataWidget.TableViewAdapter
    private lateinit var recyclerAdapter: TableDataWidget.TableViewAdapter
    /**
     * Both menu items are assigned only in onCreateOptionsMenu, so code that may run earlier
     * guards with isInitialized or a try/catch.
     */
    private lateinit var searchItem: MenuItem
    private lateinit var filterItem: MenuItem

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate so the options menu callbacks below are used for this
        // fragment.
        setHasOptionsMenu(true) // enable options menu
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The non-null assertion throws if the arguments lack displayName.
            displayName = it.getString("displayName")!!
            myInventoryDetailsSubTabName = it.getString("inventoryDetailsSubTabName")
            widget = it.getSerializable("widget") as SnapDetails.SnapWidget
            additionalParams = it.getSerializable("additionalParams") as SnapDetails.WidgetAdditionalParams
        }

        // Scoped to this fragment, so the same ViewModel and its loaded data come back after a
        // configuration change instead of a new empty one.
        if (!::viewModel.isInitialized) viewModel = ViewModelProvider(this)[TableDataWidgetViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentTableDataWidgetBinding.inflate(layoutInflater)

        // screen width minus the horizontal widget padding
        val parentWidthInDpForRecyclerView = Resources.getSystem().displayMetrics.widthPixels - requireContext().resources.getDimension(R.dimen.widget_padding_horizontal).toInt()
        // Same configuration as recyclerAdapter except the third argument is true and there is no
        // onLoadMore callback.
        headerAdapter = TableDataWidget.TableViewAdapter(
           requireContext(), false, true, TableDataWidget.ChartType.NULL, 0, 1,  parentWidthInDpForRecyclerView, false, "",
            shouldIgnoreRootHeight = false
        )
        // onLoadMore fetches the next page only while the current state is SUCCESS, so repeated
        // callbacks during LOADING_MORE or after an error start no extra requests; reset=false
        // appends, and passing currentSearchQuery keeps the next page on the same search.
        recyclerAdapter = TableDataWidget.TableViewAdapter(
           requireContext(), false, false, TableDataWidget.ChartType.NULL, 0, 1,  parentWidthInDpForRecyclerView, false, "",
            shouldIgnoreRootHeight = false,
            onLoadMore = {
                val loadedState = viewModel.data.value
                if (loadedState?.dataStatus == ApiResult.SUCCESS) fetchWidgetData(reset = false, searchQuery = viewModel.currentSearchQuery)
            }
        )

        val contentView = binding.content
        val errorSection = binding.commonError.section
        val loaderSection = binding.commonLoader.section
        // Shown in LOADING_MORE while the next page is fetched.
        val inPageLoader = binding.inPageLoader // loads page after current
        mainViews = arrayOf(
            contentView,
            errorSection,
            loaderSection,
            inPageLoader,
        )

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The loader is shown before the observer is attached, so the first frame never shows an
        // empty table.
        binding.commonLoader.section.makeMeVisibleAndHideOthers(*mainViews) // initially show the loader
        // Retry restarts from page 1 but keeps the active search query.
        binding.commonError.refreshButton.setOnClickListener {
            fetchWidgetData(searchQuery = viewModel.currentSearchQuery)
        }
        // With search expanded the query is kept; otherwise fetchWidgetData() passes an empty
        // query, which also clears the ViewModel's stored search.
        binding.filter.setupFilter(
            widget.id,
            widget.parameters,
            widgetReloadCallback = {
                widget.isReloadRequired = true // marking widget to be refreshed
                if (searchItem.isActionViewExpanded)
                     fetchWidgetData(searchQuery = viewModel.currentSearchQuery) // respecting search query for the widget
                else fetchWidgetData()
            }
        )

        binding.headerView.adapter = headerAdapter

        binding.recyclerView.adapter = recyclerAdapter
        binding.recyclerView.initRecyclerview(requireContext(), false)

        binding.widgetTitle.text = appDelegate.getAPIClientString(widget.description)

        // Tied to the view lifecycle; LiveData redelivers its last value after the view is
        // recreated, so loaded data is drawn again without a new request.
        viewModel.data.observe(viewLifecycleOwner) {
            if (it == null) return@observe
            populateData2View(it)
        }

        // Only a SUCCESS state is reused; null, ERROR, LOADING or LOADING_MORE all start a fresh
        // page-1 load.
        if (viewModel.data.value?.dataStatus != ApiResult.SUCCESS) fetchWidgetData() // if not already fetched then fetch

        // gotoTopFab handler
        binding.fab.setOnClickListener {
            // The list sits inside a scroll view, so both must be reset to reach the top.
            binding.scrollView.smoothScrollTo(0,0)
            binding.recyclerView.scrollToPosition(0)
        }
        // adding onscroll listener
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Every scroll event rechecks whether the go-to-top button should show.
                updateGotoTopFABVisibility()
            }
        })

    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.fragment_menu, menu)

        searchItem = menu.findItem(R.id.action_search)
        filterItem = menu.findItem(R.id.action_filter)

        // onResume may have run before the menu existed and skipped the icon, so the icon is set
        // again once filterItem is known.
        updateFilterIcon()

        // Get the SearchView
        val searchView = searchItem.actionView as SearchView
        searchView.queryHint = activity?.resources?.getString(R.string.search)
        // The filter action is hidden while search is expanded and shown again when it collapses.
        searchItem.initSearchView(
            requireActivity() as AppCompatActivity,
            searchView,
            onCollapseActionView = { filterItem.isVisible = true },
            onExpandActionView = { filterItem.isVisible = false }
        )
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String): Boolean {
                    // Whitespace-only input trims to empty and returns false without a request.
                    val searchQuery = query.trim()
                    if (searchQuery.isNotEmpty()) {
                        onSearchQuerySubmitted(searchQuery)
                        searchView.clearFocus() // Hide keyboard
                        return true
                    }
                    return false
                }

                override fun onQueryTextChange(newText: String): Boolean {
                    // Clearing the field refetches only when a search was active, bringing back
                    // the unsearched list; clearing an already empty search does nothing.
                    if (newText.isEmpty()) {
                        // Search is cleared when text is empty -> only cancel if not initial
                        if (viewModel.currentSearchQuery.isNotEmpty()) {
                            onSearchQuerySubmitted("")
                        }
                    }
                    return true
                }
            }
        )
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // DEVICES and INTERFACES use the time filter dialog, whose selection callback calls
            // onResume directly to rerun the filter check; other tabs go to the filter screen, and
            // returning from it resumes this fragment, which runs the same check.
            R.id.action_filter -> {
                (if (additionalParams.inventoryTab == InventoryTab.DEVICES || additionalParams.inventoryTab == InventoryTab.INTERFACES)
                    InventoryDetailsFragment.openTimeFilterDialog(
                        context = requireContext(),
                        inventoryTab = additionalParams.inventoryTab,
                        onItemSelectionCallback = { onResume() },
                        isExpandedWidget = true
                    )
                else {
                    InventoryDetailsFragment.openFilterFragment(
                        context = requireContext(),
                        navController = findNavController(),
                        inventoryTab = additionalParams.inventoryTab,
                        lifecycleScope = lifecycleScope,
                        isExpandedWidget = true
                    )
                })
                // The filter action is reported as consumed on both branches.
                true
            }
            else -> {
                super.onOptionsItemSelected(item) // Pass unhandled events to the parent
            }
        }
    }

    override fun onResume() {
        (activity as AppCompatActivity).supportActionBar?.title = displayName
        (activity as AppCompatActivity).supportActionBar?.subtitle = myInventoryDetailsSubTabName

        // Runs on every resume, which is how a filter changed elsewhere reaches this widget.
        checkForFilterChangeNUpdate()

        updateGotoTopFABVisibility()

        super.onResume()
    }

    /**
     * Skips the request only when both the active and the new query are empty; e.g. active "abc"
     * with new "" reloads page 1 without cdSearch, while "" and "" does nothing.
     */
    fun onSearchQuerySubmitted(query: String) {
        if (viewModel.currentSearchQuery.isNotEmpty() || query.isNotEmpty()) {
            fetchWidgetData(searchQuery = query)
        }
    }

    private fun checkForFilterChangeNUpdate() {
        // update filter chips
        val widgetFilterQuery = GlobalFilterQueryHolder.getQuery(Constants.getInventoryWidgetFilterKey(additionalParams.inventoryTab), "{}")
        if (viewModel.appliedWidgetFilter == null) {
            // The first call only records a baseline, so the initial load from onViewCreated is
            // not repeated.
            viewModel.appliedWidgetFilter = widgetFilterQuery // initial load
        }
        // On a change, search is collapsed and page 1 is fetched with the current query, then the
        // new filter becomes the baseline so the same change is not fetched again.
        if (InventoryDetailsFragment.isTheFiltersChanged(viewModel.appliedWidgetFilter!!, widgetFilterQuery)) {
            collapseSearchActionView()
            fetchWidgetData(searchQuery = viewModel.currentSearchQuery)
            viewModel.appliedWidgetFilter = widgetFilterQuery
        }
        // Chips and the icon are rebuilt on every call, whether or not the filter changed.
        updateAppliedFilters(widgetFilterQuery)
        updateFilterIcon()
    }

    /**
     * Picks one of four icons: the time variants for DEVICES and INTERFACES, and the applied
     * variants whenever isNoFilterApplied reports false.
     */
    private fun updateFilterIcon() {
        if (!::filterItem.isInitialized) return // menu not created yet
        filterItem.icon = ContextCompat.getDrawable(
            requireContext(),
            if (!(InventoryDetailsFragment.isNoFilterApplied(additionalParams.inventoryTab))) {
                if (additionalParams.inventoryTab == InventoryTab.DEVICES || additionalParams.inventoryTab == InventoryTab.INTERFACES) R.drawable.time_filter_applied else R.drawable.filter_applied
            }
            else {
                if (additionalParams.inventoryTab == InventoryTab.DEVICES || additionalParams.inventoryTab == InventoryTab.INTERFACES) R.drawable.time_filter else R.drawable.filter
            }
        )
    }

    /**
     * Chips are made only for the timeFrame and rid keys; other keys are neither shown nor
     * counted. A key whose value is not an array falls back to the default and adds no chip.
     */
    private fun updateAppliedFilters(widgetFilterQuery: String) {
        var count = 0
        binding.commonAppliedFilters.appliedFilters.removeAllViews()
        val queryObj = JSONObject(widgetFilterQuery)
        val keysItr = queryObj.keys()
        while (keysItr.hasNext()) {
            val key = keysItr.next()
            when (key) {
                "timeFrame" -> {
                    val valueArray = queryObj.optJSONArray(key) ?: JSONArray()
                    // The default "today" counts as no filter, e.g.
                    // {"timeFrame":["today"],"rid":["x"]} gives one chip and "(1)".
                    val selectedTimeStr = valueArray.optString(0, "today")
                    if (selectedTimeStr != "today") {
                        count += 1
                        val title = Constants.timeMapMedium[selectedTimeStr]
                        val filterChip = ViewFilterChipBinding.inflate(LayoutInflater.from(context))
                        filterChip.root.text = title
                        // Tapping a chip removes that option from the global query and reruns the
                        // check, which sees the change and refetches.
                        filterChip.root.setOnClickListener {
                            val currentFilterQuery = Constants.getInventoryWidgetFilterKey(additionalParams.inventoryTab)
                            GlobalFilterQueryHolder.removeFilterOption(currentFilterQuery, key, selectedTimeStr)
                            checkForFilterChangeNUpdate()
                        }
                        binding.commonAppliedFilters.appliedFilters.addView(filterChip.root)
                    }
                }
                "rid" -> {
                    val valueArray = queryObj.optJSONArray(key) ?: JSONArray()
                    val selectedRidStr = valueArray.optString(0, "all")
                    if (selectedRidStr != "all"){
                        count += 1
                        val availableFilters = appDelegate.commonDevicesList
                        // The name is null when the device list is null or holds no matching rid.
                        val filterName = availableFilters?.firstOrNull { it.rid == selectedRidStr }?.name
                        val filterChip = ViewFilterChipBinding.inflate(LayoutInflater.from(context))
                        filterChip.root.text = filterName
                        filterChip.root.setOnClickListener {
                            val currentFilterQuery = Constants.getInventoryWidgetFilterKey(additionalParams.inventoryTab)
                            GlobalFilterQueryHolder.removeFilterOption(currentFilterQuery, key, selectedRidStr)
                            checkForFilterChangeNUpdate()
                        }
                        binding.commonAppliedFilters.appliedFilters.addView(filterChip.root)
                    }
                }
            }
        }

        // The section is hidden when no chip was added, and the count text is built only when at
        // least one exists.
        if (count > 0) {
            binding.commonAppliedFilters.appliedFiltersSection.visibility = View.VISIBLE
            binding.commonAppliedFilters.filtersCount.text = getString(R.string.filters) + " ($count)"
        }
        else binding.commonAppliedFilters.appliedFiltersSection.visibility = View.GONE
    }

    override fun onPause() {
        (requireActivity() as AppCompatActivity).supportActionBar?.subtitle = null

        // collapse search action view (also the searchview)
        collapseSearchActionView()

        super.onPause()
    }

    private fun collapseSearchActionView() {
        // searchItem may not be initialized yet if the menu was never created; any exception here
        // is ignored.
        try {
            searchItem.collapseActionView()
        } catch (_: Exception) {}
    }

    // show the goto-top button only when the list is scrolled down
    private fun updateGotoTopFABVisibility() {
        // Posted so the check runs after the list has laid out its new scroll position;
        // canScrollVertically(-1) is false exactly when the list is at its top.
        binding.recyclerView.post {
            if (!binding.recyclerView.canScrollVertically(-1)) binding.fab.hide()
            else binding.fab.show()
        }
    }

    /**
     * The defaults mean a plain call loads page 1 and clears any search.
     */
    private fun fetchWidgetData(reset: Boolean = true, searchQuery: String = "") {
        viewModel.fetchWidgetData(widget, additionalParams.snapType, additionalParams.additionalParamsMap, reset, searchQuery)
    }

    private fun populateData2View(data: CommonWidgetDataTemplate) {
        when(data.dataStatus) {

            ApiResult.LOADING -> {
                binding.commonLoader.section.makeMeVisibleAndHideOthers(*mainViews)
                // Called on every page-1 load, before rows are submitted.
                recyclerAdapter.resetOldPaginatedSize()
            }

            ApiResult.ERROR -> {
                binding.commonError.section.makeMeVisibleAndHideOthers(*mainViews)
                // The title is reset without the record count shown on success.
                binding.widgetTitle.text = appDelegate.getAPIClientString(widget.description)
                // Every ERROR state the ViewModel publishes sets errorMessage, so the assertion
                // holds for those paths.
                binding.commonError.setData((data.errorMessage!!), canRetry = true)
            }

            ApiResult.LOADING_MORE -> {
                // Called with no views to hide, so the loaded rows stay visible under the page
                // loader.
                binding.inPageLoader.makeMeVisibleAndHideOthers()
            }

            ApiResult.SUCCESS -> {
                // This local shadows the widget field; the field is reached through
                // this@TableDataWidgetFragment on the next lines.
                val widget = data as TableDataWidget
                // A header with one cell marks a single-column table, which also turns off the
                // percentage display.
                val singleColumnData = (widget.headerDataRow.dataList.size == 1)

                // The title carries the total from the response, e.g. a description with 120
                // records ends in " (120)".
                binding.widgetTitle.text = appDelegate.getAPIClientString(this@TableDataWidgetFragment.widget.description) + " (${widget.totalRecords})"

                // update the adapter configuration
                recyclerAdapter.chartType = widget.chartType
                recyclerAdapter.keyIndex = widget.keyIndex
                recyclerAdapter.valIndex = widget.valIndex
                recyclerAdapter.valIndexPercentage = if (singleColumnData) false else widget.isValIndexPercentage
                recyclerAdapter.maxBarValue = widget.maxBarValue()
                recyclerAdapter.singleColumnTable = singleColumnData
                headerAdapter.singleColumnTable = singleColumnData

                // scroll to top if reset is required
                if (viewModel.isReset) {
                    viewModel.isReset = false
                    binding.scrollView.smoothScrollTo(0,0)
                    binding.recyclerView.scrollToPosition(0)
                }

                // The header is a one-item list so it can share the row adapter type.
                headerAdapter.submitList(listOf(widget.headerDataRow))
                recyclerAdapter.submitList(widget.tableDataRows)
                binding.content.makeMeVisibleAndHideOthers(*mainViews)
                binding.filter.root.visibility = View.VISIBLE
            }

            else -> {}
        }
    }

    /**
     * Holds all fetch state; only fetchWidgetData changes the page and total.
     */
    class TableDataWidgetViewModel: ViewModel() {
        val data = MutableLiveData<CommonWidgetDataTemplate>()
        private var activeWidgetJob: Job? = null
        /**
         * One-based; set back to 1 on each reset and increased once per appended page.
         */
        private var currentPaginationPage = 1
        /**
         * Updated only by a successful page-1 load; stays 0 until then, so no page is appended
         * before that.
         */
        private var totalRecords = 0
        var isReset = true
        var appliedWidgetFilter: String? = null
        var currentSearchQuery = ""

        fun fetchWidgetData(
            snapWidget: SnapDetails.SnapWidget,
            snapType: String,
            additionalParamsMap: Map<String, String>,
            reset: Boolean,
            searchQuery: String = currentSearchQuery
        ) {
            // A fresh template per call, used for the reset placeholder and for any error state
            // this call publishes.
            val currentWidgetDataTemplate = TableDataWidget(snapWidget)
            val extendedParams = mutableMapOf<String, String>()
            this.isReset = reset
            if (reset) {
                this.currentPaginationPage = 1
                // The placeholder is published at once so the observer leaves the old rows before
                // the request runs.
                data.value = currentWidgetDataTemplate
            } else {
                // pagination
                val oldTableDataRows = if (data.value == null) emptyList() else (data.value as TableDataWidget).tableDataRows
                // Stops paging when every row is loaded, e.g. 120 of 120; with 100 of 120 the next
                // request asks for page 3.
                if (oldTableDataRows.size >= totalRecords) return // all data loaded
                currentPaginationPage += 1
                // The current value is changed in place and set again because setValue notifies
                // observers even for the same object.
                data.value!!.dataStatus = ApiResult.LOADING_MORE
                data.value = data.value // triggering data changed listener
            }

            // Stored before the request starts so callers reading currentSearchQuery get the query
            // now in use.
            currentSearchQuery = searchQuery
            if (searchQuery.isNotEmpty()) {
                extendedParams["cdSearch"] = searchQuery
            }

            // Fixed page size of 50; page is the counter as a string, e.g. "3".
            extendedParams["rows"] = "50"
            extendedParams["page"] = currentPaginationPage.toString()

            // Cancel the existing job before starting a new one
            activeWidgetJob?.cancel()
            // Cancelling first stops an older response from overwriting a newer one; the cancelled
            // job ends with a CancellationException, which the catch below skips.
            activeWidgetJob = viewModelScope.launch {
                try {
                    val cm = AppDelegate.appDelegateInstance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    // Without a network an ERROR state with retry is published and no request is
                    // made.
                    if (!cm.isNetworkAvailable()) {
                        currentWidgetDataTemplate.dataStatus = ApiResult.ERROR
                        currentWidgetDataTemplate.errorMessage = AppDelegate.appDelegateInstance.getString(R.string.no_network_connectivity)
                        currentWidgetDataTemplate.canRetry = true
                        data.value = currentWidgetDataTemplate
                        return@launch // return here so no further execution of api call
                    }

                    val responseData = SnapDetails.fetchWidget(snapWidget, snapType, additionalParamsMap,  extendedParams, false)
                    val parsedData = snapWidget.parseWidgetResponse(responseData)
                    // separate handling for reset loads & paginated loads
                    if (reset) {
                        data.value = parsedData
                        // The total is stored only from a successful reset load and bounds all
                        // later pages.
                        if (parsedData.dataStatus == ApiResult.SUCCESS) this@TableDataWidgetViewModel.totalRecords = (parsedData as TableDataWidget).totalRecords
                    }
                    else { // append to existing data
                        // The new page is appended to the rows already held, and the new response
                        // object is published with the combined list.
                        val oldData = data.value as TableDataWidget
                        val newData = parsedData as TableDataWidget
                        val allData = ArrayList<TableDataWidget.TableRow>()
                        allData.addAll(oldData.tableDataRows)
                        allData.addAll(newData.tableDataRows)
                        // re-index totalData
                        allData.forEachIndexed { index, tableRow -> tableRow.index = index }
                        newData.tableDataRows = allData
                        data.value = newData
                    }

                } catch (e: Exception) {
                    // Any other failure, on a first load or a later page, replaces the table with
                    // an ERROR state that allows retry.
                    if (e !is CancellationException) {
                        currentWidgetDataTemplate.dataStatus = ApiResult.ERROR
                        currentWidgetDataTemplate.errorMessage = getCustomExceptionMessage(e)
                        currentWidgetDataTemplate.canRetry = true
                        data.value = currentWidgetDataTemplate
                    }
                }
            }
        }
    }
}
