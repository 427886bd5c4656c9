/*
 * Shows one scatter-plot widget full screen. The widget and its parameters come from the fragment
 * arguments, a nested ViewModel fetches the data, and an observer switches between loader, error
 * and content sections by status. On success it builds a ZChart whose series the legend can
 * toggle. Each onResume compares the globally held filter query with the last one seen and
 * refetches when it differs. Applied time-frame and resource filters appear as chips that remove
 * their option and refetch when tapped. The ViewModel cancels any running fetch before starting
 * another, so a stale response cannot replace a newer one.
 */
package com.calvodex.fwa.modules.inventory.inventoryDetails.widgets.expanded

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
import androidx.core.content.getSystemService
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.findNavController
import com.calvodex.fwa.R
import com.calvodex.fwa.api.ApiResult
import com.calvodex.fwa.databinding.FwaFragmentScatterPlotWidgetBinding
import com.calvodex.fwa.databinding.FwaViewFilterChipBinding
import com.calvodex.fwa.modules.inventory.inventoryDetails.InventoryDetailsFragment
import com.calvodex.fwa.modules.inventory.inventoryDetails.models.SnapDetails
import com.calvodex.fwa.modules.inventory.inventoryDetails.models.SnapDetails.SnapWidget
import com.calvodex.fwa.modules.inventory.inventoryDetails.models.SnapDetails.WidgetAdditionalParams
import com.calvodex.fwa.modules.inventory.inventoryDetails.widgets.CommonWidgetDataTemplate
import com.calvodex.fwa.modules.inventory.inventoryDetails.widgets.ScatterPlotGraphWidget
import com.calvodex.fwa.modules.inventory.inventoryList.commonInventoryList.models.InventoryTab
import com.calvodex.fwa.utils.Constants
import com.calvodex.fwa.utils.FWAUtil
import com.calvodex.fwa.utils.GlobalConfigs
import com.calvodex.fwa.utils.layout_utils.makeMeVisibleAndHideOthers
import com.calvodex.fwa.utils.layout_utils.replaceViewAtIndexWithLayoutParams
import com.calvodex.fwa.utils.layout_utils.setData
import com.calvodex.fwa.utils.layout_utils.setUpLegend
import com.calvodex.fwa.utils.layout_utils.setupFilter
import com.calvodex.fwa.utils.ui_utils.setupGraph
import com.calvodex.mes_utils.common.api.GlobalFilterQueryHolder
import com.calvodex.mes_utils.common.utils.api_utils.getCustomExceptionMessage
import com.calvodex.mes_utils.common.utils.api_utils.isNetworkAvailable
import com.zoho.charts.plot.charts.ZChart
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

class ScatterPlotWidgetFragment : Fragment() {

    /**
     * Created once in onCreate and force-unwrapped everywhere else, so it must not be used before
     * onCreate has run.
     */
    private var viewModel: ScatterPlotWidgetViewModel ?= null
    private lateinit var binding : FwaFragmentScatterPlotWidgetBinding
    /**
     * widget, displayName and additionalParams must be in the arguments bundle; onCreateView and
     * onResume read them unconditionally.
     */
    private lateinit var widget: SnapWidget
    private lateinit var displayName: String
    private lateinit var additionalParams: WidgetAdditionalParams
    private var inventoryDetailsSubTabName : String?= null
    /**
     * Stays null until the options menu is created; updateFilterIcon returns early while it is
     * null.
     */
    private var filterMenuItem : MenuItem ?= null
    /**
     * Optional; forwarded to the request as the eeProbeID query parameter only when non-null.
     */
    private var eeProbeID : String ?= null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Without this call onCreateOptionsMenu and onOptionsItemSelected are never invoked for
        // this fragment.
        setHasOptionsMenu(true)
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The !! throws if the bundle lacks displayName.
            displayName = it.getString("displayName")!!
            inventoryDetailsSubTabName = it.getString("inventoryDetailsSubTabName")
            widget = it.getSerializable("widget") as SnapWidget
            eeProbeID = it.getString("eeProbeID")
            additionalParams = it.getSerializable("additionalParams") as WidgetAdditionalParams
        }

        if (viewModel == null) {
            // ViewModelProvider keyed on this fragment returns the same instance across
            // configuration changes, so fetched data and the remembered filter survive rotation.
            viewModel = ViewModelProvider(this)[ScatterPlotWidgetViewModel::class.java]
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        (activity as AppCompatActivity).supportActionBar?.title = displayName
        (activity as AppCompatActivity).supportActionBar?.subtitle =inventoryDetailsSubTabName
        binding = FwaFragmentScatterPlotWidgetBinding.inflate(layoutInflater)
        binding.widgetTitle.text = FWAUtil.getAPIClientString(widget.description)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The three exclusive sections, passed together to makeMeVisibleAndHideOthers along with
        // whichever one should be shown.
        val dataViews = arrayOf<View>(
            binding.content,
            binding.commonError.section,
            binding.commonLoader.section
        )
        // Start in the loader state until the first LiveData emission arrives.
        binding.commonLoader.section.makeMeVisibleAndHideOthers(*dataViews)

        binding.commonError.refreshButton.setOnClickListener {
            fetchWidgetData()
        }

        // Bound to viewLifecycleOwner so the observer goes away with the view; a recreated view
        // receives the current value again on observing.
        viewModel!!.data.observe(viewLifecycleOwner) {data ->
            if (data == null) {
                return@observe
            }
            with(data) {
                when(dataStatus) {
                    ApiResult.LOADING -> {
                        binding.commonLoader.section.makeMeVisibleAndHideOthers(*dataViews)
                    }
                    ApiResult.ERROR -> {
                        binding.commonError.section.makeMeVisibleAndHideOthers(*dataViews)
                        // The ViewModel sets errorMessage on each ERROR value it posts, which the
                        // !! relies on.
                        binding.commonError.setData(errorMessage!!, isRetryEnabled = true)
                    }
                    ApiResult.SUCCESS -> {
                        // For SUCCESS the value is whatever parseWidgetResponse returned, and it
                        // must be a ScatterPlotGraphWidget or this cast throws.
                        data as ScatterPlotGraphWidget
                        binding.content.makeMeVisibleAndHideOthers(*dataViews)
                        binding.filter.root.visibility = View.VISIBLE
                        // The parameters passed to the callback are ignored; the widget is flagged
                        // for reload and fetched again with its own stored state.
                        binding.filter.setupFilter(data.widget.id, data.widget.parameters, { params ->
                            this@ScatterPlotWidgetFragment.widget.reloadRequired = true
                            fetchWidgetData()
                        })

                        binding.xAxisTitle.text = data.xAxisTitle
                        binding.yAxisTitle.text = data.yAxisTitle

                        // One color per y series. The same array feeds the chart and the legend,
                        // so index i means the same series in both.
                        val colorsArray = Constants.getColorsArray(data.yLabels.size)
                        val zChart = ZChart(context)
                        zChart.setupGraph(
                            data.yAxisList,
                            data.xAxisValues,
                            colorsArray,
                            data.yLabels,
                            false,
                            zChart.context.resources.displayMetrics
                        )
                        // The chart occupies child index 1 of content, and each success replaces
                        // whatever chart was there.
                        binding.content.replaceViewAtIndexWithLayoutParams(1, zChart)

                        // The callback receives one flag per series and redraws with only the
                        // flagged ones. Example: labels [A,B,C] and flags [true,false,true] give
                        // series A and C with colors 0 and 2.
                        binding.legend.setUpLegend(requireContext(), data.yLabels, colorsArray, false, false) { clickedItems ->
                            val yAxisList = arrayListOf<List<Double>>()
                            val yLabels = arrayListOf<String>()
                            val colorArrayList = arrayListOf<Any?>()

                            clickedItems.forEachIndexed { index, isClicked ->
                                if (isClicked) {
                                    yAxisList.add(data.yAxisList[index])
                                    yLabels.add(data.yLabels[index])
                                    colorArrayList.add(colorsArray[index])
                                }
                            }

                            // A new chart is built rather than the old one mutated, then swapped
                            // into the same slot.
                            val zChart = ZChart(context)
                            zChart.setupGraph(
                                yAxisList,
                                data.xAxisValues,
                                colorArrayList,
                                yLabels,
                                false,
                                zChart.context.resources.displayMetrics
                            )
                            binding.content.replaceViewAtIndexWithLayoutParams(1, zChart)
                        }
                    }
                    else -> {

                    }
                }
            }
        }
        // Skips the request when the ViewModel already holds a successful result, e.g. after
        // rotation, so the view is rebuilt from the cached data.
        if (viewModel!!.data.value?.dataStatus != ApiResult.SUCCESS) {
            fetchWidgetData()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.fwa_fragment_menu, menu)
        // Search from the shared menu has no use here.
        menu.findItem(R.id.action_search).isVisible = false
        filterMenuItem = menu.findItem(R.id.action_filter)
        updateFilterIcon()
    }

    private fun updateFilterIcon() {
        if (filterMenuItem == null) {
            return
        }
        // DEVICES and INTERFACES use the time-filter icon pair; every other tab uses the generic
        // filter pair.
        val inventoryTab = additionalParams.inventoryTab
        val filterIconID = if (
            inventoryTab == InventoryTab.DEVICES ||
            inventoryTab == InventoryTab.INTERFACES
        ){
            R.drawable.time_filter
        } else {
            R.drawable.ic_filter
        }
        val filteredIconId = if (
            inventoryTab == InventoryTab.DEVICES ||
            inventoryTab == InventoryTab.INTERFACES
        ){
            R.drawable.time_filter_applied
        } else {
            R.drawable.ic_filter_applied
        }
        // The applied variant is chosen whenever isNoFilterApplied reports false for this tab.
        filterMenuItem!!.icon = ContextCompat.getDrawable(
            requireContext(),
            if (!InventoryDetailsFragment.isNoFilterApplied(inventoryTab)) {
                filteredIconId
            } else {
                filterIconID
            }
        )
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when(item.itemId) {
            R.id.action_filter -> {
                // These tabs get a time-filter dialog whose callback calls onResume, which
                // re-reads the global query and refetches if it changed. Other tabs navigate to a
                // filter screen, and onResume runs on return.
                if (
                    additionalParams.inventoryTab == InventoryTab.DEVICES ||
                    additionalParams.inventoryTab == InventoryTab.INTERFACES
                ) {
                    InventoryDetailsFragment.openTimeFilterDialog(
                        requireContext(),
                        additionalParams.inventoryTab
                        , {
                            onResume()
                        }
                        , true
                    )
                } else {
                    InventoryDetailsFragment.openFilterFragment(
                        requireContext(),
                        findNavController(),
                        additionalParams.inventoryTab, lifecycleScope
                    )
                }
                // Returning true marks the filter action as handled.
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        // The query is keyed per inventory tab, and "{}" stands in when none is stored.
        val appliedFilter = GlobalFilterQueryHolder.getQuery(Constants.getInventoryWidgetFilterKey(additionalParams.inventoryTab), "{}")
        // The first resume only records a baseline, because onViewCreated has already started a
        // fetch. Later resumes refetch only when isTheFiltersChanged reports a difference.
        if (viewModel!!.appliedWidgetFilter == null) {
            viewModel!!.appliedWidgetFilter = appliedFilter
        } else if (InventoryDetailsFragment.isTheFiltersChanged(viewModel!!.appliedWidgetFilter!!, appliedFilter)){
            fetchWidgetData()
            viewModel!!.appliedWidgetFilter = appliedFilter
        }
        // Chips and the filter icon are rebuilt on every resume, changed or not.
        updateFilters(appliedFilter)


        super.onResume()
    }

    private fun updateFilters(appliedFilters : String) {
        // Chips are cleared first so repeated calls never duplicate them.
        binding.commonAppliedFilters.appliedFilters.removeAllViews()
        var appliedCount = 0
        val json = JSONObject(appliedFilters)
        json.keys().forEach {
            // Only timeFrame and rid keys produce chips. "today" and "all" count as defaults.
            // Example: {"timeFrame":["x"],"rid":["all"]} gives one chip and a count of 1.
            if (it == "timeFrame") {
                val timeFrame = json.optJSONArray(it) ?: JSONArray()
                val timeFrameValue = timeFrame.optString(0, "today")
                if (timeFrameValue != "today") {
                    appliedCount++
                    val time = Constants.timeMapMedium[timeFrameValue]
                    val binding = FwaViewFilterChipBinding.inflate(LayoutInflater.from(context))
                    binding.root.text = time
                    // The click parameter is named _ so that it still refers to the JSON key.
                    // removeFilterOption returns the updated query, which is used to redraw the
                    // chips.
                    binding.root.setOnClickListener { _ ->
                        val updatedAppliedFilterQuery =
                            GlobalFilterQueryHolder.removeFilterOption(Constants.getInventoryWidgetFilterKey(additionalParams.inventoryTab), it, timeFrameValue)
                        fetchWidgetData()
                        updateFilters(updatedAppliedFilterQuery)
                    }
                    // this.binding is the fragment binding; the local binding here is the chip.
                    this.binding.commonAppliedFilters.appliedFilters.addView(binding.root)
                }
            } else if (it == "rid") {
                val resourceArray = json.optJSONArray(it) ?: JSONArray()
                val resourceValue = resourceArray.optString(0, "all")

                if (resourceValue != "all") {
                    appliedCount++
                    val resource = GlobalConfigs.commonDevicesList?.firstOrNull {
                        it.rid == resourceValue
                    }?.name
                    val binding = FwaViewFilterChipBinding.inflate(LayoutInflater.from(context))
                    binding.root.text = resource
                    binding.root.setOnClickListener { _ ->
                        val updatedAppliedFilterQuery =
                            GlobalFilterQueryHolder.removeFilterOption(Constants.getInventoryWidgetFilterKey(additionalParams.inventoryTab), it, resourceValue)
                        fetchWidgetData()
                        updateFilters(updatedAppliedFilterQuery)
                    }
                    this.binding.commonAppliedFilters.appliedFilters.addView(binding.root)
                }
            }
        }


        // The section is hidden when no filter differs from its default.
        if (appliedCount > 0) {
            binding.commonAppliedFilters.appliedFiltersSection.visibility = View.VISIBLE
            binding.commonAppliedFilters.filtersCount.text = "Filters ($appliedCount)"
        } else {
            binding.commonAppliedFilters.appliedFiltersSection.visibility = View.GONE
        }
        // The icon is refreshed because a chip tap may have cleared the last active filter.
        updateFilterIcon()
    }

    private fun fetchWidgetData() {
        // Each fetch reuses the stored widget, snap type and additional parameter map from the
        // arguments.
        viewModel!!.fetchWidgetData(eeProbeID, widget, additionalParams.snapType, additionalParams.additionalParamsMap)
    }

    override fun onPause() {
        (requireActivity() as AppCompatActivity).supportActionBar?.subtitle = null
        super.onPause()
    }

    class ScatterPlotWidgetViewModel() : ViewModel() {
        /**
         * Holds one CommonWidgetDataTemplate. Error paths mutate that instance and post it again
         * rather than creating a new one.
         */
        val data = MutableLiveData<CommonWidgetDataTemplate>()
        /**
         * The last filter query the fragment acted on, kept here so it survives configuration
         * changes.
         */
        var appliedWidgetFilter: String?= null
        private var fetchJob: Job? = null

        fun fetchWidgetData(
            eeProbeID: String?,
            snapWidget: SnapWidget,
            snapType : String,
            additionalParamsMap : Map<String, String>
        ) {
            // A fresh template is posted before the request starts, so the observer gets a new
            // value for each fetch.
            val widgetData = CommonWidgetDataTemplate(snapWidget)
            data.value = widgetData
            // Cancelling the previous job stops an older, slower request from overwriting the
            // newer result.
            fetchJob?.cancel()
            fetchJob = viewModelScope.launch {
                try {
                    // If getSystemService returns null, the !! throws a NullPointerException,
                    // which the catch below turns into an error state.
                    if (!FWAUtil.application
                            .getSystemService<ConnectivityManager>()
                            ?.isNetworkAvailable()!!) {
                        widgetData.dataStatus = ApiResult.ERROR
                        widgetData.errorMessage =
                            FWAUtil.application.getString(R.string.no_network_connectivity)
                        widgetData.canRetry = true
                        data.value = widgetData
                        return@launch
                    }
                    val customQueryParams = mutableMapOf<String, String>()
                    if (eeProbeID != null){
                        customQueryParams["eeProbeID"] = eeProbeID
                    }

                    val response = SnapDetails.fetchWidget(snapWidget, snapType, additionalParamsMap, customQueryParams, false)
                    // Throws CancellationException if this job was cancelled while the request
                    // ran, so a superseded response is never posted.
                    ensureActive()
                    data.value = snapWidget.parseWidgetResponse(response)
                } catch (e: Exception) {
                    // Cancellation is rethrown so a cancelled job posts no error over the newer
                    // fetch's state.
                    if (e is CancellationException) throw e
                    // Every other failure becomes a retryable error whose message comes from
                    // getCustomExceptionMessage.
                    widgetData.dataStatus = ApiResult.ERROR
                    widgetData.errorMessage = FWAUtil.application.getCustomExceptionMessage(e)
                    widgetData.canRetry = true
                    data.value = widgetData
                }
            }
        }
    }
}
