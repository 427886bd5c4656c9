/*
 * Shows the filter options for one inventory tab as checkbox lists, with a time-frame dropdown on
 * some tabs, and saves the user's choice into GlobalFilterQueryHolder. onCreate reads the tab from
 * the arguments, sets up the view model and restores the last applied time. onViewCreated connects
 * the dropdown and the buttons, then rebuilds the checkbox lists whenever the view model's data
 * reaches a loaded state. Ticking a checkbox changes the option objects inside the view model's
 * data. applyCurrentFilter turns those options into a JSON query and stores it under the tab's
 * key. Back and the home button first go through confirmPageExit, which compares the current
 * choices with the stored ones.
 */
package com.calvodex.fwa.modules.inventory.inventoryList.inventoryListfilter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.calvodex.fwa.api.ApiResult
import com.zoho.apptics.analytics.ZAEvents
import com.calvodex.fwa.databinding.FwaFilterListFragmentBinding
import com.calvodex.fwa.databinding.FwaListItemMultiChoiceListBinding
import com.calvodex.fwa.databinding.FwaViewFilterMultiSelectionBinding
import com.calvodex.fwa.modules.inventory.inventoryList.commonInventoryList.models.InventoryTab
import com.calvodex.fwa.modules.inventory.inventoryList.inventoryListfilter.models.CommonFilterItem
import com.calvodex.fwa.modules.inventory.inventoryList.inventoryListfilter.models.CommonFilterOption
import com.calvodex.fwa.modules.inventory.inventoryList.inventoryListfilter.models.FilterListDataModel
import com.calvodex.fwa.utils.Constants
import com.calvodex.fwa.utils.FWAUtil
import com.calvodex.fwa.utils.getFilterConfirmOnExitDialog
import com.calvodex.fwa.utils.layout_utils.makeMeVisibleAndHideOthers
import com.calvodex.fwa.utils.layout_utils.setData
import com.calvodex.mes_utils.common.api.GlobalFilterQueryHolder
import org.json.JSONObject

class InventoryFilterFragment : Fragment() {
    private lateinit var binding: FwaFilterListFragmentBinding

    /**
     * Comes from the "title" argument. When it is null, the action bar title is left as it is.
     */
    private var title: String? = null
    /**
     * Must be supplied as the serializable "inventoryTab" argument. Without arguments it stays
     * uninitialised, and onCreate fails when it reads it.
     */
    private lateinit var inventoryTab: InventoryTab
    private lateinit var inventoryFilterViewModel: InventoryFilterViewModel
    /**
     * The loader, error and content sections. The data observer shows exactly one of them and
     * hides the other two.
     */
    private lateinit var allViews: Array<View>

    /**
     * The when in the companion covers five tabs, so the time filter applies only to USERS,
     * CLOUD_SERVICES and USED_RULES.
     */
    private fun isTimeFilterRequired(): Boolean {
        return (inventoryTab != InventoryTab.DEVICES && inventoryTab != InventoryTab.INTERFACES)
    }

    /**
     * An empty stored query becomes "{}" so that JSONObject in setSelection gets something it can
     * parse.
     */
    private fun getGetAdvancedFilterJson(): String {
        val json = GlobalFilterQueryHolder.getQuery(getOthersFilterKey()).let { json ->
            if (json.isEmpty()) {
                "{}"
            } else {
                json
            }
        }
        return json
    }

    private fun getOthersFilterKey(): String {
        return getOtherFilterKeyForInventoryTab(inventoryTab)
    }

    private fun getTimeFilterKey(): String {
        return getTimeFilterKeyForInventoryTab(inventoryTab)
    }

    /**
     * The time key shown in the dropdown. It changes with the dropdown and with reset, but it is
     * written to the holder only by applyCurrentFilter.
     */
    private lateinit var lastSelectedTimeFilter: String

    companion object {
        /**
         * For example, USED_RULES gives "used_services", so its advanced filter key is
         * "used_services-filters".
         */
        private fun getFilterKeyPrefixForInventoryTab(inventoryTab: InventoryTab): String {
            return when (inventoryTab) {
                InventoryTab.DEVICES -> "devices"
                InventoryTab.INTERFACES -> "interfaces"
                InventoryTab.USERS -> "users"
                InventoryTab.CLOUD_SERVICES -> "cloud_services"
                InventoryTab.USED_RULES -> "used_services"
            }
        }

        fun getOtherFilterKeyForInventoryTab(inventoryTab: InventoryTab): String {
            return getFilterKeyPrefixForInventoryTab(inventoryTab) + "-filters"
        }

        /**
         * Every tab gets the same key, so a time applied on one tab is what the other
         * time-filtered tabs read back.
         */
        fun getTimeFilterKeyForInventoryTab(inventoryTab: InventoryTab): String {
            return "inventory_time"
        }

        /**
         * An optional "mainFilters" object is added first, and only when it has at least one
         * field. Each entry of the required "Filters" array follows in order, and that order is
         * the order of the sections on screen. A missing "Filters" array or a missing required
         * field throws JSONException.
         */
        fun parseFilterResponseFromJSON(_response: String): FilterListDataModel {
            val jsonRoot = JSONObject(_response)
            val allFilters = mutableListOf<CommonFilterItem>()

            val mainFiltersJson = jsonRoot.optJSONObject("mainFilters")
            if (mainFiltersJson != null && mainFiltersJson.length() > 0) {
                val mainFilter = getFilterObject(mainFiltersJson)
                allFilters.add(mainFilter)
            }
            val filtersArray = jsonRoot.getJSONArray("Filters")

            (0 until filtersArray.length()).forEach { i ->
                val filterJson = filtersArray.getJSONObject(i)
                val filter = getFilterObject(filterJson)

                allFilters.add(filter)
            }

            return FilterListDataModel(allFilters)
        }

        /**
         * "name", "key", "value" and each value's "key" are required. "actualTitle" falls back to
         * an empty string and "count" falls back to 0. Every item built here asks for counts to be
         * shown.
         */
        private fun getFilterObject(mainFilter: JSONObject): CommonFilterItem {
            val filterName = mainFilter.getString("name")
            val filterKey = mainFilter.getString("key")
            val filterOption = mutableListOf<CommonFilterOption>()
            val valuesArray = mainFilter.getJSONArray("value")
            (0 until valuesArray.length()).forEach { j ->
                val valueJson = valuesArray.getJSONObject(j)
                val optionKey = valueJson.getString("key")
                val optionTitle = valueJson.optString("actualTitle")
                val optionTitleFinal = getFilterOptionString(filterKey, optionKey, optionTitle)
                val optionCount = valueJson.optInt("count", 0)
                filterOption.add(CommonFilterOption(optionKey, optionTitleFinal, optionCount))
            }

            val isOptionCountNeeded = true

            return CommonFilterItem(
                filterName,
                filterOption,
                filterKey,
                true,
                isOptionCountNeeded = isOptionCountNeeded
            )
        }

        // Maps known option keys to their display titles
        private fun getFilterOptionString(
            filterKey: String,
            optionKey: String,
            currentTitle: String
        ): String {
            // Fixed titles replace the server title for three filter keys. For example,
            // "User__Usage" with "L20" gives "< 20% Traffic". Any other usage key, including
            // unknown ones, gives ">80% Traffic". For "Rule__Status", anything other than "deny"
            // reads "Allowed".
            return when (filterKey) {
                "Rule__Status" -> {
                    if (optionKey == "deny") {
                        "Denied"
                    } else {
                        "Allowed"
                    }
                }

                "User__Usage", "Cloud__Usage" -> {
                    when (optionKey) {
                        "L20" -> "< 20% Traffic"
                        "20-80" -> "20-80% Traffic"
                        else -> ">80% Traffic"
                    }
                }

                "firewallStatus" -> {
                    if (optionKey == "clear") {
                        "Flows ok"
                    } else {
                        "No Logs > 60 mins"
                    }
                }

                else -> {
                    currentTitle
                }
            }
        }
    }


    /**
     * The arguments must be read before the view model setup and the time lookup, because both use
     * inventoryTab.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Using required arguments
        arguments?.let {
            title = it.getString("title")
            inventoryTab = it.getSerializable("inventoryTab") as InventoryTab
        }

        // Updating view model on create
        if (!(::inventoryFilterViewModel.isInitialized)) {
            inventoryFilterViewModel =
                ViewModelProvider(this)[InventoryFilterViewModel::class.java]
            inventoryFilterViewModel.setTabType(inventoryTab)
        }

        // Tabs without a time filter always load their options with "today".
        lastSelectedTimeFilter = if (isTimeFilterRequired()) {
            // using saved time filter from the global query holder, if any
            GlobalFilterQueryHolder.getQuery(getTimeFilterKey(), "today")
        } else {
            "today"
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {

        // Assembling all view references
        binding = FwaFilterListFragmentBinding.inflate(
            layoutInflater
        )
        // Needed so that the action bar's home button reaches onOptionsItemSelected.
        setHasOptionsMenu(true)
        allViews = arrayOf(
            binding.content, binding.commonLoader.section, binding.commonError.section
        )

        // Updating action bar with provided title
        title?.let {
            (requireActivity() as AppCompatActivity).supportActionBar?.let { ab ->
                ab.title = it
            }
        }

        // The callback is tied to the view's lifecycle. Every back press goes through the exit
        // check instead of simply popping the screen.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            confirmPageExit()
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.commonError.refreshButton.setOnClickListener {
            // Retries the load with the time frame that is currently shown.
            inventoryFilterViewModel.fetchData(lastSelectedTimeFilter)
        }

        // Configuring time filter
        binding.timeFilter.section.visibility =
            if (isTimeFilterRequired()) View.VISIBLE else View.GONE
        binding.timeFilter.run {
            title.text = "Time"
            filterDropdown.tag = "timeFrame"
            filterDropdown.setArrayData("Choose Time", Constants.timeMapSmall, lastSelectedTimeFilter)
            // Choosing the key that is already shown does nothing. A new key reloads the options,
            // and the observer then either restores or clears the checkboxes.
            filterDropdown.setOnSectionCallback { _, clickedEntry ->
                if (lastSelectedTimeFilter == clickedEntry.key) return@setOnSectionCallback
                lastSelectedTimeFilter = clickedEntry.key
                inventoryFilterViewModel.fetchData(lastSelectedTimeFilter)
            }
        }

        // Configuring apply and reset button
        binding.filterApply.setOnClickListener {
            applyCurrentFilter()
        }
        // Reset brings the time back to "today" and reloads. It passes setSelection() as the
        // lambda to fetchData, and setSelection() applies the empty "{}" query. Nothing in the
        // holder changes until the user applies.
        binding.filterReset.setOnClickListener {
            binding.timeFilter.filterDropdown.setSelectedKey("today")
            lastSelectedTimeFilter = "today"

            inventoryFilterViewModel.fetchData(lastSelectedTimeFilter) {
                setSelection()
            }
        }

        // The pair holds a load state first and the loaded FilterListDataModel second.
        inventoryFilterViewModel.data.observe(viewLifecycleOwner) {
            when (it.first) {
                ApiResult.LOADING -> makeMeVisibleAndHideOthers(binding.commonLoader.section, *allViews)
                ApiResult.ERROR -> {
                    binding.commonError.setData(inventoryFilterViewModel.exceptionMessage)
                    makeMeVisibleAndHideOthers(binding.commonError.section, *allViews)
                }

                else -> {
                    makeMeVisibleAndHideOthers(binding.content, *allViews)
                    // On tabs with a time filter, a saved advanced selection is restored only while
                    // the shown time equals the stored time, which defaults to "today". Any other
                    // time starts with an empty selection.
                    if (!isTimeFilterRequired() || GlobalFilterQueryHolder.areTheQueriesSame(getTimeFilterKey(), lastSelectedTimeFilter, "today")) {
                        setSelection(getGetAdvancedFilterJson())
                    } else {
                        setSelection()
                    }
                }
            }
        }

        // Fetching filter data
        inventoryFilterViewModel.fetchData(lastSelectedTimeFilter)
    }

    /**
     * Does nothing until the view model holds data. The default "{}" removes every selection. The
     * query is parsed with JSONObject, so the text must be valid JSON.
     */
    private fun setSelection(query: String = "{}") {
        inventoryFilterViewModel.data.value?.second?.let { data ->
            data.updateSelectionFromJSON(JSONObject(query))
            updateUiWithSelection(data)
        }
    }

    /**
     * The JSON query is built from whatever the checkboxes have set on the options. The time is
     * stored only for tabs that show it. An analytics event is logged for the tab. The screen
     * always closes, even when no data was loaded and so nothing was stored.
     */
    private fun applyCurrentFilter() {
        val data = inventoryFilterViewModel.data.value?.second
        data?.let {
            val jsonString = it.generateJsonQueryString("{}")
            GlobalFilterQueryHolder.setQuery(getOthersFilterKey(), jsonString)

            if (isTimeFilterRequired()) {
                GlobalFilterQueryHolder.setQuery(getTimeFilterKey(), lastSelectedTimeFilter)
            }
            when (this.inventoryTab) {
                InventoryTab.DEVICES -> {
                    FWAUtil.callback?.addEventToApptics(ZAEvents.FWA_INVENTORY_DEVICES.FILTER_APPLIED)
                }

                InventoryTab.INTERFACES -> {
                    FWAUtil.callback?.addEventToApptics(ZAEvents.FWA_INVENTORY_INTERFACES.FILTER_APPLIED)
                }

                InventoryTab.USERS -> {
                    FWAUtil.callback?.addEventToApptics(ZAEvents.FWA_INVENTORY_USERS.FILTER_APPLIED)
                }

                InventoryTab.CLOUD_SERVICES -> {
                    FWAUtil.callback?.addEventToApptics(ZAEvents.FWA_INVENTORY_CLOUD_SERVICES.FILTER_APPLIED)
                }

                InventoryTab.USED_RULES -> {
                    FWAUtil.callback?.addEventToApptics(ZAEvents.FWA_INVENTORY_USED_RULES.FILTER_APPLIED)
                }
            }

        }
        findNavController().navigateUp()
    }

    /**
     * When something changed, the dialog's first lambda applies and stores the filters. The second
     * lambda leaves without storing anything.
     */
    private fun confirmPageExit() {
        if (isFiltersChanged()) {
            getFilterConfirmOnExitDialog(requireContext(), {
                applyCurrentFilter()
            }) {
                findNavController().navigateUp()
            }
        } else {
            findNavController().navigateUp()
        }
    }

    /**
     * Reports a change when the generated JSON differs from the stored query, or, on time-filtered
     * tabs, when the time differs. It returns false while no data is loaded.
     */
    private fun isFiltersChanged(): Boolean {
        val data = inventoryFilterViewModel.data.value?.second ?: return false
        val queriesChanged = !GlobalFilterQueryHolder.areTheQueriesSame(
            getOthersFilterKey(), data.generateJsonQueryString("{}"), "{}"
        )

        return if (isTimeFilterRequired()) {
            queriesChanged || !GlobalFilterQueryHolder.areTheQueriesSame(
                getTimeFilterKey(), lastSelectedTimeFilter, "today"
            )
        } else {
            queriesChanged
        }

    }

    /**
     * Clears and rebuilds every section on each call. Only multi-select items that have at least
     * one option are drawn. Each checkbox writes straight into option.isSelected, and that is the
     * state apply and isFiltersChanged read. An option titled "Allowed" with count 5 is labelled
     * "Allowed (5)".
     */
    private fun updateUiWithSelection(data: FilterListDataModel) {
        binding.filterGroup.removeAllViews()

        data.filters.forEach { commonFilterItem ->
            if (commonFilterItem.isMultiSelect && commonFilterItem.options.isNotEmpty()) {
                val filterView =
                    FwaViewFilterMultiSelectionBinding.inflate(layoutInflater)

                filterView.title.text = commonFilterItem.title
                commonFilterItem.options.forEach { option ->
                    val listItem =
                        FwaListItemMultiChoiceListBinding.inflate(layoutInflater)
                    listItem.checkBox.run {
                        text = if (commonFilterItem.isOptionCountNeeded) {
                            "${option.title} (${option.count})"
                        } else {
                            option.title
                        }
                        isChecked = option.isSelected
                        setOnCheckedChangeListener { _, isChecked ->
                            option.isSelected = isChecked
                        }
                    }
                    filterView.filterList.addView(listItem.root)
                }

                binding.filterGroup.addView(filterView.root)
            }

        }

    }

    /**
     * The action bar's up arrow behaves the same as the back button.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                confirmPageExit()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
