/*
 * Shows one inventory snap widget as a full-screen table that can be paged, searched and filtered.
 * The fragment reads the widget and its parameters from its arguments and builds a header adapter
 * and a row adapter. It then observes the ViewModel's LiveData and shows the loader, error or
 * content section according to each value's dataStatus. The ViewModel fetches pages of 50 rows,
 * appends load-more pages to the rows already shown, and cancels any request still running.
 * Filters are read from GlobalFilterQueryHolder under a key for the inventory tab, and onResume
 * compares them with the last applied JSON to decide whether to refetch.
 */
package com.calvodex.fwa.modules.inventory.inventoryDetails.widgets.expanded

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
import com.calvodex.fwa.R
import com.calvodex.fwa.api.ApiResult
import com.calvodex.fwa.databinding.FwaFragmentTableDataWidgetBinding
import com.calvodex.fwa.databinding.FwaViewFilterChipBinding
import com.calvodex.fwa.modules.inventory.inventoryDetails.InventoryDetailsFragment
import com.calvodex.fwa.modules.inventory.inventoryDetails.models.SnapDetails
import com.calvodex.fwa.modules.inventory.inventoryDetails.widgets.CommonWidgetDataTemplate
import com.calvodex.fwa.modules.inventory.inventoryDetails.widgets.TableDataWidget
import com.calvodex.fwa.modules.inventory.inventoryDetails.widgets.TableDataWidget.TableViewAdapter
import com.calvodex.fwa.modules.inventory.inventoryList.commonInventoryList.models.InventoryTab
import com.calvodex.fwa.utils.Constants
import com.calvodex.fwa.utils.FWAUtil
import com.calvodex.fwa.utils.GlobalConfigs
import com.calvodex.fwa.utils.layout_utils.initRecyclerview
import com.calvodex.fwa.utils.layout_utils.initSearchView
import com.calvodex.fwa.utils.layout_utils.makeMeVisibleAndHideOthers
import com.calvodex.fwa.utils.layout_utils.setData
import com.calvodex.fwa.utils.layout_utils.setupFilter
import com.calvodex.mes_utils.common.api.GlobalFilterQueryHolder
import com.calvodex.mes_utils.common.utils.api_utils.getCustomExceptionMessage
import com.calvodex.mes_utils.common.utils.api_utils.isNetworkAvailable
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.CancellationException

class TableDataWidgetFragment : Fragment() {

    /**
     * Set from the required "widget" argument; the filter callback also sets its reloadRequired
     * flag before refetching.
     */
    private lateinit var widget: SnapDetails.SnapWidget
    private lateinit var additionalParams: SnapDetails.WidgetAdditionalParams
    private lateinit var displayName: String
    private var inventoryDetailsSubTabName: String? = null
    /**
     * Optional; when present it is sent as the "eeProbeID" query parameter on every fetch.
     */
    private var eeProbeID: String? = null
    private lateinit var viewModel: TableDataWidgetViewModel

    private lateinit var binding: FwaFragmentTableDataWidgetBinding
    /**
     * The four sections that replace each other on screen; makeMeVisibleAndHideOthers shows one
     * and hides the rest of this array.
     */
    private lateinit var mainViews: Array<View>
    private lateinit var headerAdapter: TableViewAdapter
    private lateinit var recyclerAdapter: TableViewAdapter

    /**
     * Set only in onCreateOptionsMenu; updateFilterIcon checks isInitialized and
     * collapseSearchActionView swallows exceptions, so both tolerate calls made before the menu
     * exists.
     */
    private lateinit var searchItem: MenuItem
    private lateinit var filterItem: MenuItem


    override fun onCreate(savedInstanceState: Bundle?) {
        // Without this flag onCreateOptionsMenu is not called, and the search and filter items are
        // never created.
        setHasOptionsMenu(true)
        super.onCreate(savedInstanceState)

        // displayName, widget and additionalParams are required and their !! throws if one is
        // absent; the sub-tab name and eeProbeID may be null.
        arguments?.run {
            displayName = getString("displayName")!!
            inventoryDetailsSubTabName =  getString("inventoryDetailsSubTabName")
            widget = getSerializable("widget")!! as SnapDetails.SnapWidget
            additionalParams =
                getSerializable("additionalParams")!! as SnapDetails.WidgetAdditionalParams
            eeProbeID =  getString("eeProbeID")
        }

        // The ViewModel is scoped to this fragment, so its data, page number and query outlive the
        // view and survive configuration changes.
        if(!this::viewModel.isInitialized) viewModel = ViewModelProvider(this)[TableDataWidgetViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FwaFragmentTableDataWidgetBinding.inflate(layoutInflater)

        // Screen width in pixels minus the horizontal widget padding, e.g. 1080 − 48 = 1032; both
        // adapters get this same value.
        val resolution = Resources.getSystem().displayMetrics.widthPixels - requireContext().resources.getDimension(R.dimen.widget_padding_horizontal).toInt()

        // The header and row adapters get identical arguments except the third flag, which is true
        // only for the header.
        headerAdapter = TableViewAdapter(
            requireContext(),
            false,
            true,
            TableDataWidget.ChartType.NULL,
            0,
            1,
            resolution,
            false,
            "",
            false
        )
        // When the row adapter invokes the trailing lambda, the next page is requested
        // (reset=false) with the current query, but only if the last published state is SUCCESS,
        // so nothing is requested while a load is running or an error is shown.
        recyclerAdapter = TableViewAdapter(
            requireContext(),
            false,
            false,
            TableDataWidget.ChartType.NULL,
            0,
            1,
            resolution,
            false,
            "",
            false
        ) {
            if(viewModel.data.value?.dataStatus == ApiResult.SUCCESS){
                fetchWidgetData(false, viewModel.currentSearchQuery)
            }
        }

        mainViews = arrayOf(
            binding.content, binding.commonError.section, binding.commonLoader.section, binding.inPageLoader
        )

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // The full-page loader is shown until the observer below receives the first state.
        makeMeVisibleAndHideOthers(binding.commonLoader.section, *mainViews)

        // Retry reloads from page 1 and keeps the active search query.
        binding.commonError.refreshButton.setOnClickListener {
            fetchWidgetData(searchQuery = viewModel.currentSearchQuery)
        }

        // After a change in the inline filter, the list reloads from page 1; the query is kept
        // only while the search box is expanded, otherwise the default empty query clears it.
        binding.filter.setupFilter(widget.id, widget.parameters, {
            widget.reloadRequired = true
            if (searchItem.isActionViewExpanded) {
                fetchWidgetData(searchQuery = viewModel.currentSearchQuery)
            } else {
                fetchWidgetData()
            }
        })

        binding.headerView.adapter = headerAdapter

        binding.recyclerView.adapter = recyclerAdapter
        binding.recyclerView.initRecyclerview(requireContext(), false)

        binding.widgetTitle.text = FWAUtil.getAPIClientString(widget.description)

        // Null values are skipped; every other state is rendered by populateData2View.
        viewModel.data.observe(viewLifecycleOwner) {
            if (it == null) return@observe
            populateData2View(it)
        }

        // When the ViewModel already holds a successful result, e.g. after rotation or a return
        // from the back stack, the data is reused and no request is made.
        if (viewModel.data.value?.dataStatus != ApiResult.SUCCESS) fetchWidgetData()

        // Both the outer scroll view and the list are reset, because either one may have moved.
        binding.fab.setOnClickListener {
            binding.scrollView.smoothScrollTo(0, 0)
            binding.recyclerView.scrollToPosition(0)
        }
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                updateGotoTopFABVisibility()
            }
        })

    }


    /**
     * This runs after onResume may already have tried to update the filter icon, so
     * updateFilterIcon is called again once filterItem exists.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        inflater.inflate(R.menu.fwa_fragment_menu, menu)
        searchItem = menu.findItem(R.id.action_search)
        filterItem = menu.findItem(R.id.action_filter)
        updateFilterIcon()

        val searchView = searchItem.actionView as SearchView
        searchView.queryHint = activity?.resources?.getString(R.string.search)
        // Lets the expanded search view fill the whole toolbar width.
        searchView.maxWidth = Int.MAX_VALUE

        // The filter action is hidden while search is expanded and shown again when it collapses.
        searchItem.initSearchView(
            requireActivity() as AppCompatActivity,
            searchView,
            { filterItem.isVisible = false },
            { filterItem.isVisible = true })

        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Queries are trimmed; an empty or blank one returns false and triggers no fetch.
            override fun onQueryTextSubmit(query: String): Boolean {
                val searchQuery = query.trim()
                if (searchQuery.isNotEmpty()) {
                    onSearchQuerySubmitted(searchQuery)
                    searchView.clearFocus()
                    return true
                }
                return false
            }

            // Typing does not fetch. The list reloads unfiltered only when the text is cleared to
            // empty while a query was active.
            override fun onQueryTextChange(query: String): Boolean {
                if (query.isEmpty() && viewModel.currentSearchQuery.isNotEmpty()) {
                    onSearchQuerySubmitted("")
                }
                return true
            }

        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_filter) {
            // Devices and Interfaces open a time-filter dialog whose callback re-runs onResume to
            // pick up the change; every other tab navigates to the filter screen, and the new
            // filter is applied when this fragment resumes.
            if (additionalParams.inventoryTab == InventoryTab.DEVICES || additionalParams.inventoryTab == InventoryTab.INTERFACES) {
                InventoryDetailsFragment.openTimeFilterDialog(
                    requireContext(),
                    additionalParams.inventoryTab,
                    { onResume() },
                    true
                )
            } else {
                val navController = findNavController()
                InventoryDetailsFragment.openFilterFragment(
                    requireContext(),
                    navController,
                    additionalParams.inventoryTab,
                    lifecycleScope
                )
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }


    /**
     * Besides the toolbar texts, each resume reconciles the stored filter with the one last
     * applied, which is how changes made in the filter dialog or screen take effect.
     */
    override fun onResume() {
        val supportActionBar = (activity as AppCompatActivity).supportActionBar
        supportActionBar?.title = displayName
        supportActionBar?.subtitle = inventoryDetailsSubTabName

        checkForFilterChangeNUpdate()
        updateGotoTopFABVisibility()

        super.onResume()
    }

    /**
     * A reset fetch happens unless both the old and the new query are empty, e.g. ""→"abc" and
     * "abc"→"" fetch but ""→"" does not.
     */
    fun onSearchQuerySubmitted(query: String) {
        if (viewModel.currentSearchQuery.isNotEmpty() || query.isNotEmpty()) fetchWidgetData(
            true,
            query
        )
    }

    /**
     * Refetches when the global filter for this tab differs from the one last applied, then
     * rebuilds the chips and the icon.
     */
    private fun checkForFilterChangeNUpdate() {

        val key = Constants.getInventoryWidgetFilterKey(additionalParams.inventoryTab)
        // "{}" is used when no filter is stored for the key.
        val currentFilter: String = GlobalFilterQueryHolder.getQuery(key, "{}")

        // On the first call the current filter becomes the baseline, so the comparison below finds
        // no change and triggers no extra fetch.
        if (viewModel.appliedWidgetFilter == null) viewModel.appliedWidgetFilter = currentFilter

        if (InventoryDetailsFragment.isTheFiltersChanged(
                viewModel.appliedWidgetFilter!!,
                currentFilter
            )
        ) {
            // Search is collapsed and page 1 is fetched before the new filter is saved as applied.
            collapseSearchActionView()
            fetchWidgetData(true, viewModel.currentSearchQuery)
            viewModel.appliedWidgetFilter = currentFilter
        }
        updateAppliedFilters(currentFilter)
        updateFilterIcon()
    }

    /**
     * Picks one of four icons: time-filter or plain filter by tab, each in an applied or
     * not-applied form.
     */
    private fun updateFilterIcon() {
        if (this::filterItem.isInitialized) filterItem.icon = ContextCompat.getDrawable(
            requireContext(),
            if (InventoryDetailsFragment.isNoFilterApplied(additionalParams.inventoryTab)) {
                if (additionalParams.inventoryTab == InventoryTab.DEVICES || additionalParams.inventoryTab == InventoryTab.INTERFACES) R.drawable.time_filter else R.drawable.ic_filter
            } else {
                if (additionalParams.inventoryTab == InventoryTab.DEVICES || additionalParams.inventoryTab == InventoryTab.INTERFACES) R.drawable.time_filter_applied else R.drawable.ic_filter_applied
            }
        )
    }

    /**
     * Rebuilds the chip row from the filter JSON. Only "timeFrame" other than "today" and "rid"
     * other than "all" count, and only the first array element of each is read. For example,
     * {"timeFrame":["x"],"rid":["all"]} gives one chip and "Filters (1)".
     */
    private fun updateAppliedFilters(filter: String) {

        // Old chips are removed first, so repeated calls do not duplicate them.
        binding.commonAppliedFilters.appliedFilters.removeAllViews()

        val filterParams = JSONObject(filter)
        var validFilters = 0

        filterParams.keys().forEach { key ->
            when (key) {
                "timeFrame" -> {
                    // A missing or non-array value is treated as an empty array, which falls back
                    // to "today" and adds no chip.
                    val values = filterParams.optJSONArray(key) ?: JSONArray()
                    val value = values.optString(0, "today")
                    if (value != "today") {
                        validFilters += 1
                        val valueName = Constants.timeMapMedium[value]
                        val filterChip = FwaViewFilterChipBinding.inflate(LayoutInflater.from(context))
                        filterChip.root.text = valueName
                        filterChip.root.setOnClickListener {
                            val inventoryWidgetFilterKey =
                                Constants.getInventoryWidgetFilterKey(additionalParams.inventoryTab)
                            // remove the time filter.
                            GlobalFilterQueryHolder.removeFilterOption(
                                inventoryWidgetFilterKey,
                                key,
                                value
                            )
                            // Re-running the check finds the filter changed, so it refetches and
                            // rebuilds the chips without the removed one.
                            checkForFilterChangeNUpdate()
                        }
                        binding.commonAppliedFilters.appliedFilters.addView(filterChip.root)
                    }
                }

                "rid" -> {
                    val ridValues = filterParams.optJSONArray(key) ?: JSONArray()
                    val value = ridValues.optString(0, "all")
                    if (value != "all") {
                        validFilters += 1
                        // The chip shows the name of the first device in the global list with a
                        // matching rid.
                        val deviceName = GlobalConfigs.commonDevicesList?.firstOrNull {
                            return@firstOrNull it.rid == value
                        }?.name

                        val filterChip =
                            FwaViewFilterChipBinding.inflate(LayoutInflater.from(context))
                        filterChip.root.text = deviceName
                        filterChip.root.setOnClickListener {
                            val inventoryWidgetFilterKey =
                                Constants.getInventoryWidgetFilterKey(additionalParams.inventoryTab)
                            // remove the device filter.
                            GlobalFilterQueryHolder.removeFilterOption(
                                inventoryWidgetFilterKey,
                                key,
                                value
                            )

                            checkForFilterChangeNUpdate()
                        }
                        binding.commonAppliedFilters.appliedFilters.addView(filterChip.root)
                    }
                }
            }
        }

        // The count text reads like "Filters (2)"; with no counted filters the whole section is
        // hidden.
        if (validFilters > 0) {
            binding.commonAppliedFilters.appliedFiltersSection.visibility = View.VISIBLE
            binding.commonAppliedFilters.filtersCount.text =
                getString(R.string.filters).plus(" (").plus(validFilters)
                    .plus(")")

        } else binding.commonAppliedFilters.appliedFiltersSection.visibility = View.GONE

    }

    /**
     * The subtitle is cleared so it does not remain on the next screen, and search is collapsed.
     */
    override fun onPause() {
        val supportActionBar = (requireActivity() as AppCompatActivity).supportActionBar
        supportActionBar?.subtitle = null

        collapseSearchActionView()
        super.onPause()
    }

    private fun collapseSearchActionView() {
        // Exceptions are ignored, including the one from reading the lateinit searchItem before
        // the menu was created.
        try {
            searchItem.collapseActionView()
        } catch (e: Exception){}
    }

    /**
     * Posted so the check runs after the pending layout; canScrollVertically(-1) is false at the
     * top, where the button is hidden.
     */
    private fun updateGotoTopFABVisibility() {
        binding.recyclerView.post {
            if (!binding.recyclerView.canScrollVertically(-1)) binding.fab.hide()
            else binding.fab.show()
        }
    }

    /**
     * With no arguments, the defaults reload from page 1 with an empty query, which clears any
     * search.
     */
    private fun fetchWidgetData(reset: Boolean = true, searchQuery: String = "") =
        viewModel.fetchWidgetData(
            widget,
            additionalParams.snapType,
            additionalParams.additionalParamsMap,
            eeProbeID,
            reset,
            searchQuery
        )

    private fun populateData2View(data: CommonWidgetDataTemplate) {
        when (data.dataStatus) {
            ApiResult.LOADING -> {
                makeMeVisibleAndHideOthers(binding.commonLoader.section, *mainViews)
                // A full load resets the row adapter's stored paginated size.
                recyclerAdapter.resetOldPaginatedSize()
            }

            ApiResult.LOADING_MORE -> {
                // Only the in-page loader is passed, and no views are given to hide, so the rows
                // already shown stay on screen.
                makeMeVisibleAndHideOthers(binding.inPageLoader)
            }

            ApiResult.ERROR -> {
                makeMeVisibleAndHideOthers(binding.commonError.section, *mainViews)
                binding.widgetTitle.text = FWAUtil.getAPIClientString(widget.description)
                // The error state is built with a message in every path of the ViewModel, which
                // the !! depends on.
                binding.commonError.setData(data.errorMessage!!, true)
            }

            ApiResult.SUCCESS -> {
                data as TableDataWidget
                // A table whose header has exactly one cell is single-column, and then the
                // percentage display is turned off.
                val isTableSingleColumn = data.headerDataRow.dataList.size == 1

                // The title gets the total count, e.g. "Top apps (120)".
                binding.widgetTitle.text =
                    FWAUtil.getAPIClientString(widget.description) + " (${data.totalRecords})"

                recyclerAdapter.apply {
                    this.chartType = data.chartType
                    this.keyIndex = data.keyIndex
                    this.valIndex = data.valIndex
                    this.valIndexPercentage =
                        if (isTableSingleColumn) false else data.isValIndexPercentage
                    this.maxBarValue = data.maxBarValue()
                    this.singleColumnTable = isTableSingleColumn
                }
                headerAdapter.singleColumnTable = isTableSingleColumn


                // Scrolls to the top only for a fresh load, not when a page is appended; the flag
                // is cleared so later emissions keep the position.
                if (viewModel.isReset) {
                    viewModel.isReset = false

                    binding.scrollView.smoothScrollTo(0, 0)
                    binding.recyclerView.scrollToPosition(0)
                }

                headerAdapter.submitList(listOf(data.headerDataRow))
                recyclerAdapter.submitList(data.tableDataRows)

                makeMeVisibleAndHideOthers(binding.content, *mainViews)
                binding.filter.root.visibility = View.VISIBLE
            }

            else -> {}
        }
    }

    /**
     * Holds the table state across view recreation. Fetches are chained by page number, and at
     * most one request runs at a time.
     */
    class TableDataWidgetViewModel : ViewModel() {

        val data = MutableLiveData<CommonWidgetDataTemplate>()

        /**
         * Set only from a successful page-1 response; it bounds load-more requests.
         */
        private var totalRecords = 0

        var isReset = true
        private var currentPaginationPage = 1
        private var activeWidgetJob: Job? = null

        var currentSearchQuery = ""

        /**
         * Null until the fragment records its first baseline filter.
         */
        var appliedWidgetFilter: String? = null


        fun fetchWidgetData(
            snapWidget: SnapDetails.SnapWidget,
            snapType: String,
            additionalParamsMap: Map<String, String>,
            eeProbeID: String?,
            reset: Boolean,
            searchQuery: String = currentSearchQuery
        ) {
            // A fresh widget object serves as the placeholder for a reset load and carries the
            // error in failure paths.
            val tableDataWidget = TableDataWidget(snapWidget)
            val queryParamsMap = mutableMapOf<String, String>()
            if (eeProbeID != null) queryParamsMap["eeProbeID"] = eeProbeID


            isReset = reset

            // A reset starts again at page 1 and publishes the fresh object right away, so the
            // screen switches state before the request returns.
            if (reset) {
                currentPaginationPage = 1
                data.value = tableDataWidget
            } else {
                val currentList =
                    if (data.value == null) listOf() else (data.value as TableDataWidget).tableDataRows
                // Stops when every record has been loaded, e.g. 100 rows of 100 total. It also
                // stops when totalRecords is still 0 because no successful reset has happened.
                if (currentList.size >= totalRecords) return

                // The status is changed on the existing object, then the same object is assigned
                // again so observers are notified.
                currentPaginationPage++
                data.value!!.dataStatus = ApiResult.LOADING_MORE
                data.value = data.value
            }

            // The query is stored before the request so that later load-more calls reuse it.
            currentSearchQuery = searchQuery
            if (searchQuery.isNotEmpty()) queryParamsMap["cdSearch"] = searchQuery

            // Pages hold 50 rows, so page 3 asks for records 101–150.
            queryParamsMap["rows"] = "50"
            queryParamsMap["page"] = currentPaginationPage.toString()

            // Cancels the previous request so an older response cannot overwrite a newer one.
            activeWidgetJob?.cancel()
            activeWidgetJob = viewModelScope.launch {
                try {

                    val connectivityManager =
                        FWAUtil.application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    if (!isNetworkAvailable(connectivityManager)) {
                        tableDataWidget.dataStatus = ApiResult.ERROR
                        tableDataWidget.errorMessage =
                            FWAUtil.application.getString(R.string.no_network_connectivity)
                        tableDataWidget.canRetry = true
                        data.value = tableDataWidget

                        return@launch
                    }

                    val responseString = SnapDetails.fetchWidget(
                        snapWidget,
                        snapType,
                        additionalParamsMap,
                        queryParamsMap,
                        false
                    )

                    val result = snapWidget.parseWidgetResponse(responseString)
                    // A page-1 result replaces the data; totalRecords is updated only on success.
                    if (reset) {
                        data.value = result
                        if (result.dataStatus == ApiResult.SUCCESS) totalRecords =
                            (result as TableDataWidget).totalRecords
                    } else {
                        // A load-more result is appended: old rows first, then new ones, all
                        // re-indexed from 0, e.g. 50 + 50 rows get indices 0–99. The new response
                        // object is published so its status and counts apply.
                        val oldList = (data.value as TableDataWidget)
                        val newList = (result as TableDataWidget)

                        // append the new page to the rows already shown and re-number them
                        val list = mutableListOf<TableDataWidget.TableRow>()
                        list.addAll(oldList.tableDataRows)
                        list.addAll(newList.tableDataRows)
                        list.forEachIndexed { index, tableRow ->
                            tableRow.index = index
                        }

                        newList.tableDataRows = list
                        data.value = newList

                    }

                } catch (e: Exception) {
                    // Cancellation comes from a newer request replacing this one, so no error is
                    // published.
                    if (e is CancellationException) return@launch
                    // The fresh object, which has no rows, is published even when a load-more
                    // fails, so the screen switches to the error view with retry.
                    tableDataWidget.dataStatus = ApiResult.ERROR
                    tableDataWidget.errorMessage = getCustomExceptionMessage(FWAUtil.application, e)
                    tableDataWidget.canRetry = true
                    data.value = tableDataWidget
                }
            }
        }
    }
}
