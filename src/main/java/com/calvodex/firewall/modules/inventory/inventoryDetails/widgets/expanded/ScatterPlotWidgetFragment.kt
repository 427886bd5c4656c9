/*
 * Shows one inventory widget as a full-screen scatter plot, switching between loader, error and
 * chart views as its nested view model publishes new widget data. onCreate reads the widget and
 * its parameters from the fragment arguments. onViewCreated observes the view model and starts a
 * fetch unless a successful result is already held. onResume compares the global filter query with
 * the one last applied, refetches when they differ, and rebuilds the applied-filter chips. Legend
 * taps redraw the chart using only the selected series.
 */
package com.calvodex.firewall.modules.inventory.inventoryDetails.widgets.expanded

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
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.findNavController
import com.dashboardplugin.android.utils.setupGraph
import com.calvodex.firewall.R
import com.calvodex.firewall.api.ApiResult.ERROR
import com.calvodex.firewall.api.ApiResult.LOADING
import com.calvodex.firewall.api.ApiResult.SUCCESS
import com.calvodex.firewall.databinding.FragmentScatterPlotWidgetBinding
import com.calvodex.firewall.databinding.ViewFilterChipBinding
import com.calvodex.firewall.modules.inventory.inventoryDetails.InventoryDetailsFragment
import com.calvodex.firewall.modules.inventory.inventoryDetails.models.SnapDetails
import com.calvodex.firewall.modules.inventory.inventoryDetails.models.SnapDetails.SnapWidget
import com.calvodex.firewall.modules.inventory.inventoryDetails.models.SnapDetails.WidgetAdditionalParams
import com.calvodex.firewall.modules.inventory.inventoryDetails.widgets.CommonWidgetDataTemplate
import com.calvodex.firewall.modules.inventory.inventoryDetails.widgets.ScatterPlotGraphWidget
import com.calvodex.firewall.modules.inventory.inventoryList.commonInventoryList.models.InventoryTab
import com.calvodex.firewall.utils.Constants
import com.calvodex.firewall.utils.GlobalFilterQueryHolder
import com.calvodex.firewall.utils.api_utils.getCustomExceptionMessage
import com.calvodex.firewall.utils.application.AppDelegate
import com.calvodex.firewall.utils.isNetworkAvailable
import com.calvodex.fwa.utils.layout_utils.makeMeVisibleAndHideOthers
import com.calvodex.fwa.utils.layout_utils.replaceViewAtIndexWithLayoutParams
import com.calvodex.firewall.utils.layout_utils.setData
import com.calvodex.fwa.utils.layout_utils.setUpLegend
import com.calvodex.fwa.utils.layout_utils.setupFilter
import com.zoho.charts.plot.charts.ZChart
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

/**
 * Holds only view and argument state; the fetched data and the last applied filter live in the
 * view model, so they outlast view recreation.
 */
class ScatterPlotWidgetFragment : Fragment() {

    private val appDelegate = AppDelegate.appDelegateInstance

    private lateinit var viewModel: ScatterPlotWidgetViewModel
    private lateinit var filterMenuItem: MenuItem
    lateinit var binding: FragmentScatterPlotWidgetBinding

    private lateinit var displayName: String
    private var inventoryDetailsSubTabName: String? = null
    lateinit var widget: SnapWidget
    private lateinit var additionalParams: SnapDetails.WidgetAdditionalParams

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super so the fragment is registered for options-menu callbacks; without it
        // onCreateOptionsMenu never runs and filterMenuItem stays uninitialized.
        setHasOptionsMenu(true)
        super.onCreate(savedInstanceState)

        // displayName, widget and additionalParams are required: a missing displayName throws at
        // the !! call, and if arguments is null the lateinit fields stay unset and onCreateView
        // fails on first access.
        arguments?.let {
            displayName = it.getString("displayName")!!
            inventoryDetailsSubTabName = it.getString("inventoryDetailsSubTabName")
            widget = it.getSerializable("widget") as SnapWidget
            additionalParams = it.getSerializable("additionalParams") as WidgetAdditionalParams
        }

        // Scoped to this fragment, so the same instance comes back after a configuration change
        // and keeps its LiveData value and appliedWidgetFilter.
        if (!::viewModel.isInitialized) { viewModel = ViewModelProvider(this)[ScatterPlotWidgetViewModel::class.java] }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        (activity as AppCompatActivity).supportActionBar?.title = displayName
        (activity as AppCompatActivity).supportActionBar?.subtitle = inventoryDetailsSubTabName

        // Reinflated on every onCreateView, so anything captured from an older binding refers to
        // views no longer on screen.
        binding = FragmentScatterPlotWidgetBinding.inflate(layoutInflater)

        binding.widgetTitle.text = appDelegate.getAPIClientString(widget.description)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The same three sections are passed to every state switch, so exactly one of content,
        // error and loader is meant to be visible at a time.
        val appendViews = listOf(binding.content, binding.commonError.section, binding.commonLoader.section)
        makeMeVisibleAndHideOthers(binding.commonLoader.section, *appendViews.toTypedArray())

        binding.commonError.refreshButton.setOnClickListener { fetchWidgetData() }

        viewModel.data.observe(viewLifecycleOwner) {
            // A null value, as before any fetch has posted, leaves the current view state
            // untouched.
            it ?: return@observe

            when (it.dataStatus) {
                LOADING -> { makeMeVisibleAndHideOthers(binding.commonLoader.section, *appendViews.toTypedArray()) }
                ERROR -> {
                    makeMeVisibleAndHideOthers(binding.commonError.section, *appendViews.toTypedArray())
                    // Both error paths in the view model set errorMessage before posting, which is
                    // what this !! relies on.
                    binding.commonError.setData(it.errorMessage!!, true)
                }
                SUCCESS -> {
                    // A SUCCESS value is assumed to be a ScatterPlotGraphWidget; any other subtype
                    // throws ClassCastException here.
                    it as ScatterPlotGraphWidget

                    makeMeVisibleAndHideOthers(binding.content, *appendViews.toTypedArray())

                    binding.filter.root.visibility = View.VISIBLE
                    // The filter callback marks the fragment's widget for reload before
                    // refetching, so the next request is made with the changed widget parameters.
                    binding.filter.setupFilter(it.widget.id, it.widget.parameters, { widget.isReloadRequired = true; fetchWidgetData() })

                    binding.xAxisTitle.text = it.xAxisTitle
                    binding.yAxisTitle.text = it.yAxisTitle

                    // One colour per y label; label, colour and yAxisList entries share an index,
                    // and the legend callback relies on that alignment.
                    val colorsArr = Constants.getColorsArray(it.yLabels.size)
                    val zChart = ZChart(requireContext())
                    zChart.setupGraph(
                        it.yAxisList,
                        it.xAxisValues,
                        colorsArr,
                        it.yLabels,
                        false,
                        zChart.context.resources.displayMetrics
                    )
                    // The chart always occupies child index 1 of the content layout, and each
                    // redraw replaces that child rather than adding another.
                    binding.content.replaceViewAtIndexWithLayoutParams(1, zChart)

                    // Redraw the chart with only the series left selected in the legend
                    binding.legend.setUpLegend(requireContext(), it.yLabels, colorsArr, false, false) { clickedItems ->

                        val yList = arrayListOf<List<Double>>()
                        val colorList = arrayListOf<String>()
                        val colorArr = arrayListOf<Int>()

                        // For example, labels [A, B, C] with clicked flags [true, false, true]
                        // give yList [A's values, C's values], colors [colour 0, colour 2] and
                        // legend labels [A, C], while the x values stay the same.
                        clickedItems.forEachIndexed { index, clickedItem ->
                            if (clickedItem) {
                                yList.add(it.yAxisList[index])
                                colorList.add(it.yLabels[index])
                                colorArr.add(colorsArr[index])
                            }
                        }

                        val zChart = ZChart(requireContext())
                        zChart.setupGraph(
                            yList,
                            it.xAxisValues,
                            colorArr,
                            colorList,
                            false,
                            zChart.context.resources.displayMetrics
                        )
                        binding.content.replaceViewAtIndexWithLayoutParams(1, zChart)
                    }

                }
                else -> {}
            }
        }

        // When returning with a successful result already in the view model, as after rotation, no
        // new request is made; a null, loading or error state triggers a fetch.
        val shouldFetchData = viewModel.data.value?.dataStatus != SUCCESS
        if (shouldFetchData) {
            fetchWidgetData()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.fragment_menu, menu)

        menu.findItem(R.id.action_search).isVisible = false
        // filterMenuItem is assigned only here, which is why updateFilterIcon checks
        // isInitialized: onResume can reach it before the menu exists.
        filterMenuItem = menu.findItem(R.id.action_filter)
        updateFilterIcon()
    }

    private fun updateFilterIcon() {
        if (!::filterMenuItem.isInitialized) return

        // Devices and Interfaces use time-filter icons, matching the time dialog they open in
        // onOptionsItemSelected; other tabs use the generic filter icons.
        val timeFilterDrawable = additionalParams.inventoryTab == InventoryTab.DEVICES || additionalParams.inventoryTab == InventoryTab.INTERFACES

        filterMenuItem.icon = ContextCompat.getDrawable(requireContext(), when {
            !InventoryDetailsFragment.isNoFilterApplied(additionalParams.inventoryTab) -> if (timeFilterDrawable) R.drawable.time_filter_applied else R.drawable.filter_applied
            else -> if (timeFilterDrawable) R.drawable.time_filter else R.drawable.filter
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_filter -> {
                when (additionalParams.inventoryTab) {
                    // The dialog callback calls onResume directly so the new global query is
                    // compared with appliedWidgetFilter and the chips and icon are rebuilt.
                    InventoryTab.DEVICES, InventoryTab.INTERFACES -> InventoryDetailsFragment.openTimeFilterDialog(requireContext(), additionalParams.inventoryTab, { onResume() }, true)
                    else -> InventoryDetailsFragment.openFilterFragment(requireContext(), findNavController(), additionalParams.inventoryTab, lifecycleScope, true)
                }
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {

        // "{}" is the fallback when no filter is stored for this tab, which parses to an object
        // with no keys and therefore no chips.
        val gQuery = GlobalFilterQueryHolder.getQuery(Constants.getInventoryWidgetFilterKey(inventoryTab = additionalParams.inventoryTab), "{}")

        when (viewModel.appliedWidgetFilter) {
            // The first resume only records the current query; the initial fetch already happens
            // in onViewCreated.
            null -> viewModel.appliedWidgetFilter = gQuery
            else -> {
                // Refetch only when the global filter differs from the one last applied
                val isTheFiltersChanged = InventoryDetailsFragment.isTheFiltersChanged(appliedFilter = viewModel.appliedWidgetFilter!!, newFilter = gQuery)
                if (isTheFiltersChanged) {
                    fetchWidgetData()
                    viewModel.appliedWidgetFilter = gQuery
                }
            }
        }
        updateFilters(gQuery)
        super.onResume()
    }

    private fun updateFilters(gQuery: String) {
        binding.commonAppliedFilters.appliedFilters.removeAllViews()

        // A stored query that is not valid JSON makes this constructor throw JSONException, which
        // is not caught here.
        val filterJSONObject = JSONObject(gQuery)
        val keys: Iterator<String> = filterJSONObject.keys()
        var count = 0

        while (keys.hasNext()) {
            val key: String = keys.next()
            when (key) {
                "timeFrame" -> {
                    // Only the first array element counts; a missing key, a non-array value or an
                    // empty array falls back to "today", which is treated as no filter and gets no
                    // chip.
                    val array = filterJSONObject.optJSONArray(key) ?: JSONArray()
                    val value = array.optString(0, "today")

                    if (value != "today") {
                        count += 1
                        // The chip text is null when the value has no entry in timeMapMedium.
                        val timeMapMedium = Constants.timeMapMedium[value]
                        ViewFilterChipBinding.inflate(LayoutInflater.from(context)).apply {
                            binding.commonAppliedFilters.appliedFilters.addView(this.root)

                            this.root.text = timeMapMedium
                            this.root.setOnClickListener {
                                // Removes just this option from the global holder for this tab,
                                // then refetches and rebuilds the chips from the query that
                                // removeFilterOption returns.
                                val newQuery = GlobalFilterQueryHolder.removeFilterOption(Constants.getInventoryWidgetFilterKey(inventoryTab = additionalParams.inventoryTab), key, value)

                                fetchWidgetData()
                                updateFilters(gQuery = newQuery)
                            }
                        }
                    }
                }
                "rid" -> {
                    val array = filterJSONObject.optJSONArray(key) ?: JSONArray()
                    // "all" is the default device value and, like "today" above, adds no chip.
                    val value = array.optString(0, "all")

                    if (value != "all") {
                        count += 1
                        // The chip label is null when the shared device list is null or holds no
                        // device with this rid.
                        val deviceName: String? = AppDelegate.appDelegateInstance.commonDevicesList?.firstOrNull { it.rid == value }?.name
                        ViewFilterChipBinding.inflate(LayoutInflater.from(context)).apply {
                            binding.commonAppliedFilters.appliedFilters.addView(this.root)

                            this.root.text = deviceName
                            this.root.setOnClickListener {
                                val newQuery = GlobalFilterQueryHolder.removeFilterOption(Constants.getInventoryWidgetFilterKey(inventoryTab = additionalParams.inventoryTab), key, value)

                                fetchWidgetData()
                                updateFilters(gQuery = newQuery)
                            }
                        }
                    }
                }
            }
        }

        when {
            // Only the timeFrame and rid keys add chips; other keys are ignored. For example, a
            // non-today timeFrame with rid "all" gives "Filters (1)".
            count > 0 -> {
                binding.commonAppliedFilters.appliedFiltersSection.visibility = View.VISIBLE
                binding.commonAppliedFilters.filtersCount.text = "Filters ($count)"
            }
            else -> binding.commonAppliedFilters.appliedFiltersSection.visibility = View.GONE
        }
        // Called at the end of every rebuild, including after a chip is removed, so the icon
        // follows the current filter state.
        updateFilterIcon()
    }

    fun fetchWidgetData() {
        // Always requests with the widget and parameters read from the arguments in onCreate.
        viewModel.fetchWidgetData(snapWidget = widget, snapType = additionalParams.snapType, additionalParamsMap = additionalParams.additionalParamsMap)
    }

    override fun onPause() {
        (requireActivity() as AppCompatActivity).supportActionBar?.subtitle = null
        super.onPause()
    }

    class ScatterPlotWidgetViewModel : ViewModel() {

        /**
         * The single source of view state; the fragment decides loader, error or chart from its
         * dataStatus.
         */
        val data = MutableLiveData<CommonWidgetDataTemplate>()

        /**
         * Null until the first onResume; after that it holds the query last used for comparison.
         */
        var appliedWidgetFilter: String? = null
        private var fetchJob: Job? = null

        fun fetchWidgetData(snapWidget: SnapWidget, snapType: String, additionalParamsMap: Map<String, String>) {
            // The new template is posted at once, synchronously, so the observer reacts before the
            // request starts; the same object is later filled in as the error value.
            val obj = CommonWidgetDataTemplate(snapWidget).apply { data.value = this }

            // Cancelling the previous job stops an older, slower response from overwriting the
            // result of a newer request.
            fetchJob?.cancel()
            fetchJob = viewModelScope.launch {
                try {
                    // With no connectivity the request is skipped and a retryable error is posted
                    // immediately.
                    if (!(AppDelegate.appDelegateInstance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).isNetworkAvailable()) {
                        obj.dataStatus = ERROR
                        obj.errorMessage = AppDelegate.appDelegateInstance.getString(R.string.no_network_connectivity)
                        obj.canRetry = true
                        data.value = obj
                        return@launch
                    }
                    // isWidget is always false from this path.
                    val response = SnapDetails.fetchWidget(snapWidget, snapType, additionalParamsMap, isWidget = false)
                    // A response that is not a String throws ClassCastException, which the catch
                    // below turns into a retryable error.
                    data.value = snapWidget.parseWidgetResponse(response as String)
                } catch (e: Exception) {
                    // Cancellation is rethrown so a job cancelled by a newer fetch or by
                    // viewModelScope clearing ends quietly without posting an error.
                    if (e is CancellationException) throw e
                    obj.dataStatus = ERROR
                    obj.errorMessage = getCustomExceptionMessage(e)
                    obj.canRetry = true
                    data.value = obj
                }
            }
        }
    }
}
