/*
 * Shows one alarm list in a swipe-to-refresh recycler, either the active alarms or all of them,
 * chosen by the position argument. onCreateView wires search, search options, refresh and the
 * adapter callbacks, then renders each result and list pair from the view model as loader, content
 * or error section. Every reload goes through fetch, which first records the encoded filter on the
 * view model. onResume compares that record with the stored filter and drops a row deleted
 * elsewhere.
 */
package com.calvodex.firewall.modules.alarms.alarmslist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.calvodex.firewall.R
import com.calvodex.firewall.api.ApiResult
import com.calvodex.firewall.modules.alarms.alarmslist.adapters.AlarmsRecyclerViewAdapter
import com.calvodex.firewall.modules.inventory.inventoryList.inventoryListfilter.models.CommonFilterItem
import com.calvodex.firewall.modules.inventory.inventoryList.inventoryListfilter.models.CommonFilterOption
import com.calvodex.firewall.modules.inventory.inventoryList.inventoryListfilter.models.CommonFilterType
import com.calvodex.firewall.modules.inventory.inventoryList.inventoryListfilter.models.FilterListDataModel
import com.calvodex.firewall.utils.Constants
import com.calvodex.firewall.utils.GlobalFilterQueryHolder
import com.calvodex.firewall.utils.application.AppDelegate
import com.calvodex.fwa.databinding.FwaSwipeToRefreshRecyclerLayoutBinding
import com.calvodex.fwa.utils.layout_utils.enableSearchBar
import com.calvodex.fwa.utils.layout_utils.enableSearchOptions
import com.calvodex.fwa.utils.layout_utils.initRecyclerview
import com.calvodex.fwa.utils.layout_utils.makeSectionVisible
import com.calvodex.fwa.utils.layout_utils.setData
import com.calvodex.fwa.utils.layout_utils.updateFilterApplied
import com.calvodex.fwa.utils.layout_utils.updateHintText
import com.zoho.apptics.analytics.AppticsEvents
import com.zoho.apptics.analytics.ZAEvents
import org.json.JSONObject

/**
 * One tab of AlarmsFragment: the active alarms (position 0) or all alarms (position 1), with search,
 * filter and paging through AlarmsViewModel.
 */
class AlarmsListFragment : Fragment() {
    private lateinit var binding: FwaSwipeToRefreshRecyclerLayoutBinding
    private lateinit var viewModel: AlarmsViewModel
    private var position = 0
    private val alertType get() = if (position == 0) "active" else null
    /**
     * Each tab has its own key, so a filter chosen on one tab is stored and read apart from the
     * other's.
     */
    private val filterKey get() = "alarms_filter_$position"

    /**
     * The callbacks read viewModel only when invoked, after onCreateView has assigned it. The
     * first opens details for the clicked row with its id, index and technician. The second loads
     * the next page without resetting the list.
     */
    private val adapter: AlarmsRecyclerViewAdapter = AlarmsRecyclerViewAdapter({ index ->
        val alarm = adapter.currentList[index]
        findNavController().navigate(
            AlarmsFragmentDirections.actionNavAlarmsToAlarmDetailsFragment(alarm.id, index, alarm.technician)
        )
        AppticsEvents.addEvent(ZAEvents.Alarms.DETAILS_OPENED)
    }, { viewModel.fetchAlarms(alertType, reset = false) })

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        position = arguments?.getInt("position") ?: 0
        // Scoped to this fragment, so each tab gets its own view model and list.
        viewModel = ViewModelProvider(this)[AlarmsViewModel::class.java]
        binding = FwaSwipeToRefreshRecyclerLayoutBinding.inflate(inflater, container, false)
        binding.commonAppliedFilters.root.visibility = View.GONE
        binding.recyclerViewList.initRecyclerview(requireContext())
        binding.recyclerViewList.adapter = adapter
        binding.swipe2Refresh.setOnRefreshListener {
            // The spinner is cleared at once, because the loader section shows progress when
            // LOADING arrives.
            binding.swipe2Refresh.isRefreshing = false
            fetch(isAHardRefresh = true)
        }
        binding.commonError.refreshButton.setOnClickListener { fetch() }
        val searchOptions = Constants.getAlarmsListSearchOptions()
        // The hint follows the search option stored on AppDelegate, which both tabs read. A null
        // query is fetched as an empty search and is not logged.
        binding.enableSearchBar(requireContext(), searchOptions[AppDelegate.appDelegateInstance.currentAlarmsListSearchOption].orEmpty(), {
            openFilter()
        }) { query ->
            fetch(searchQuery = query.orEmpty())
            if (query != null) AppticsEvents.addEvent(ZAEvents.Alarms.Search)
        }
        binding.enableSearchOptions(requireContext(), optionsMapping = searchOptions,
            getCurrentSelection = { AppDelegate.appDelegateInstance.currentAlarmsListSearchOption }) { option ->
            AppDelegate.appDelegateInstance.currentAlarmsListSearchOption = option
            binding.commonSearchbar.updateHintText(searchOptions[option].orEmpty())
            AppticsEvents.addEvent(ZAEvents.Alarms.SEARCH_OPTION_CHANGED)
            // The option only changes how a query is matched, so a reload is needed only while a
            // query is active.
            if (viewModel.currentSearchQuery.orEmpty().isNotEmpty()) fetch()
        }
        // LOADING_MORE is handled like SUCCESS, so the loaded rows stay visible while the next
        // page arrives. A null or empty list shows the no-data message instead.
        viewModel.data.observe(viewLifecycleOwner) { (result, list) ->
            when (result) {
                ApiResult.LOADING -> binding.makeSectionVisible(binding.commonLoader.section)
                ApiResult.SUCCESS, ApiResult.LOADING_MORE -> {
                    if (list.isNullOrEmpty()) {
                        binding.commonError.setData(getString(R.string.no_data_available), false)
                        binding.makeSectionVisible(binding.commonError.section)
                    } else binding.makeSectionVisible(binding.content)
                    adapter.submitList(list)
                }
                ApiResult.NO_INTERNET -> {
                    binding.commonError.setData(getString(R.string.no_network_connectivity))
                    binding.makeSectionVisible(binding.commonError.section)
                }
                else -> {
                    binding.commonError.setData(viewModel.exceptionMessage)
                    binding.makeSectionVisible(binding.commonError.section)
                }
            }
        }
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // A valid deleted index removes that row once, and the position is reset to -1. For
        // example, index 2 with five rows leaves rows 0, 1, 3 and 4.
        val deleted = AppDelegate.appDelegateInstance.lastDeletedAlarmPosition
        val rows = viewModel.data.value?.second
        if (deleted >= 0 && rows != null && deleted < rows.size) {
            AppDelegate.appDelegateInstance.lastDeletedAlarmPosition = -1
            viewModel.data.value = viewModel.data.value!!.copy(second = rows.filterIndexed { i, _ -> i != deleted })
        }
        val filter = filterQuery()
        binding.commonSearchbar.updateFilterApplied(requireContext(), filter.isNotEmpty())
        // && binds tighter than ||. A reload happens when there are no rows and the last result
        // was not ERROR, which covers the first resume with no value yet. It also happens when the
        // stored filter differs from the one last sent.
        if (viewModel.data.value?.second.isNullOrEmpty() && viewModel.data.value?.first != ApiResult.ERROR
            || filter != viewModel.currentAppliedFilterURLEncoded.orEmpty()) fetch()
    }

    /** The filter screen stores {"key":["option",...]}; the view model sends it as key=option1,option2&... */
    private fun filterQuery(): String {
        val json = JSONObject(GlobalFilterQueryHolder.getQuery(filterKey, "{}"))
        // Example: {"severity":["1","2"],"period":["today"]} becomes severity=1,2&period=today,
        // and an empty object gives an empty string.
        return json.keys().asSequence().joinToString("&") { key ->
            val options = json.getJSONArray(key)
            key + "=" + (0 until options.length()).joinToString(",") { options.getString(it) }
        }
    }

    /**
     * The search defaults to the current query, so refreshes and filter changes keep an active
     * search.
     */
    private fun fetch(searchQuery: String = viewModel.currentSearchQuery.orEmpty(), isAHardRefresh: Boolean = false) {
        // Recorded before the request, so the check in onResume treats this filter as already
        // applied.
        viewModel.currentAppliedFilterURLEncoded = filterQuery()
        adapter.resetOldPaginatedSize()
        viewModel.fetchAlarms(alertType, reset = true, searchQuery = searchQuery, isAHardRefresh = isAHardRefresh)
    }

    private fun openFilter() {
        // Time options come from the fixed Constants.timeMap. Severity and detail options use
        // counts from JSON strings the view model last received, read as {} when empty.
        val filters = mutableListOf(
            CommonFilterItem(getString(R.string.time), Constants.timeMap.map { CommonFilterOption(it.key, it.value) },
                "period", false, CommonFilterType.FILTER_DROP_DOWN)
        )
        val severities = JSONObject(viewModel.severityVsCountObjectStr.ifEmpty { "{}" })
        filters += CommonFilterItem(getString(R.string.alarm_severity), severities.keys().asSequence().map {
            CommonFilterOption(it, it, severities.optInt(it))
        }.toList(), "severity", true, isOptionCountNeeded = true)
        val details = JSONObject(viewModel.detailsObjectStr.ifEmpty { "{}" })
        // Each details key becomes its own filter, using the key as parameter name and,
        // capitalised, as title, e.g. category becomes Category.
        details.keys().forEach { key ->
            val options = details.getJSONObject(key)
            filters += CommonFilterItem(key.replaceFirstChar { it.uppercase() }, options.keys().asSequence().map {
                CommonFilterOption(it, it, options.optInt(it))
            }.toList(), key, true, isOptionCountNeeded = true)
        }
        // filterKey lets the filter screen store its selection under the key filterQuery reads on
        // resume.
        findNavController().navigate(R.id.commonFilterFragment, Bundle().apply {
            putString("title", getString(R.string.alarms_filter))
            putSerializable("filterModel", FilterListDataModel(filters))
            putString("filterKey", filterKey)
            putBoolean("isAlarm", true)
        })
        AppticsEvents.addEvent(ZAEvents.Alarms.OpenFilter)
    }
}
