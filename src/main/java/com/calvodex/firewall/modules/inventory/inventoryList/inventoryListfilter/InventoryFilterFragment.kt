/*
 * Shows the inventory filter screen for one tab. It loads filter options through
 * InventoryFilterViewModel for the chosen time frame and draws them as checkbox groups. When the
 * user applies, it saves the serialized selection, and the time frame where that tab uses one,
 * into GlobalFilterQueryHolder. onCreate reads the tab and the stored time frame. onViewCreated
 * wires the listeners, attaches the data observer and starts the first fetch, and that observer
 * restores the stored selection. Back and toolbar-home presses go through a change check that can
 * show a confirm dialog. The companion builds the storage keys and parses the server's filter JSON
 * into a FilterListDataModel.
 */
package com.calvodex.firewall.modules.inventory.inventoryList.inventoryListfilter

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
import com.calvodex.firewall.api.ApiResult
import com.calvodex.firewall.databinding.CommonFilterListFragmentBinding
import com.calvodex.firewall.databinding.ListItemMultiChoiceListBinding
import com.calvodex.firewall.databinding.ViewFilterMultiSelectionBinding
import com.calvodex.firewall.modules.inventory.inventoryList.commonInventoryList.models.InventoryTab
import com.calvodex.firewall.modules.inventory.inventoryList.inventoryListfilter.models.CommonFilterItem
import com.calvodex.firewall.modules.inventory.inventoryList.inventoryListfilter.models.CommonFilterOption
import com.calvodex.firewall.modules.inventory.inventoryList.inventoryListfilter.models.FilterListDataModel
import com.calvodex.firewall.utils.Constants
import com.calvodex.firewall.utils.GlobalFilterQueryHolder
import com.calvodex.firewall.utils.getFilterConfirmOnExitDialog
import com.calvodex.firewall.utils.layout_utils.makeMeVisibleAndHideOthers
import com.calvodex.firewall.utils.layout_utils.setData
import com.zoho.apptics.analytics.AppticsEvents
import com.zoho.apptics.analytics.ZAEvents
import org.json.JSONObject

class InventoryFilterFragment : Fragment() {

	private lateinit var binding: CommonFilterListFragmentBinding
	private lateinit var inventoryFilterViewModel: InventoryFilterViewModel

	private var title: String? = null
	/**
	 * The time frame chosen on this screen. It starts from the stored value, is sent to every
	 * fetchData call, and is stored only when the user applies.
	 */
	private lateinit var lastSelectedTimeFilter: String

	private lateinit var inventoryTab: InventoryTab

	/**
	 * The three sections the data observer switches between: content, loader and error.
	 */
	private lateinit var allViews: Array<View>

	/**
	 * DEVICES and INTERFACES have no time filter. For them the time section is hidden, the time
	 * key is never written, and the time frame stays "today".
	 */
	private val isTimeFilterRequired: Boolean
		get() = inventoryTab != InventoryTab.DEVICES && inventoryTab != InventoryTab.INTERFACES

	/**
	 * An empty stored query becomes "{}" so that setSelection always parses a valid JSON object.
	 */
	private val getAdvancedFilterJson: String
		get() {
			val query = GlobalFilterQueryHolder.getQuery(getOthersFilterKey)
			if (query.isEmpty()) return "{}"
			return query
		}

	private val getOthersFilterKey: String
		get() = getOtherFilterKeyForInventoryTab(inventoryTab)

	/**
	 * Every tab gets the same time key, so a time frame applied on one tab is the one the other
	 * tabs start with.
	 */
	private val getTimeFilterKey: String
		get() = getTimeFilterKeyForInventoryTab(inventoryTab)

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		arguments?.let {
			title = it.getString("title")
			// The arguments must carry a serialized InventoryTab, because inventoryTab is lateinit
			// and every key getter reads it.
			inventoryTab = it.getSerializable("inventoryTab") as InventoryTab
		}

		// tabType is set only when the view model is first obtained here.
		if (!this::inventoryFilterViewModel.isInitialized) {
			inventoryFilterViewModel = ViewModelProvider(this)[InventoryFilterViewModel::class.java]
			inventoryFilterViewModel.tabType = inventoryTab
		}

		lastSelectedTimeFilter = if (isTimeFilterRequired) {
			GlobalFilterQueryHolder.getQuery(getTimeFilterKey, "today")
		} else {
			"today"
		}

	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		binding = CommonFilterListFragmentBinding.inflate(layoutInflater)
		setHasOptionsMenu(true)

		// This must run after the binding is inflated, since it holds that binding's section
		// views.
		allViews = arrayOf(binding.content, binding.commonLoader.section, binding.commonError.section)

		if (title != null) {
			(requireActivity() as AppCompatActivity).supportActionBar?.title = title
		}

		// The callback is tied to the view lifecycle, so it goes away with the view. Every back
		// press goes through confirmPageExit.
		requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
			confirmPageExit()
		}
		return binding.root
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

		// Retry reuses the current time frame rather than the stored one.
		binding.commonError.refreshButton.setOnClickListener {
			inventoryFilterViewModel.fetchData(lastSelectedTimeFilter)
		}


		binding.timeFilter.section.visibility = if (isTimeFilterRequired) View.VISIBLE else View.GONE

		// Setup time filter dropdown
		binding.timeFilter.apply {
			title.text = "Time"
			filterDropdown.setTag("timeFrame")
			filterDropdown.setArrayData(
				titleTxt = "Choose Time",
				map = Constants.timeMapSmall,
				keySelected = lastSelectedTimeFilter
			)
			// Picking the frame that is already selected does nothing. Any other pick refetches,
			// and the observer then rebuilds the checkboxes.
			filterDropdown.setOnSectionCallback { _, clickedEntry ->
				// Handle time filter changes
				if (lastSelectedTimeFilter == clickedEntry.key) {
					return@setOnSectionCallback
				}
				lastSelectedTimeFilter = clickedEntry.key
				inventoryFilterViewModel.fetchData(lastSelectedTimeFilter)
			}
		}
		binding.filterApply.setOnClickListener { applyCurrentFilter() }
		// Reset only changes on-screen state and stores nothing until Apply. The fetchData
		// callback calls setSelection with the empty query, so the options show unselected instead
		// of showing the stored selection.
		binding.filterReset.setOnClickListener {

			binding.timeFilter.filterDropdown.setSelectedKey("today")

			lastSelectedTimeFilter = "today"
			inventoryFilterViewModel.fetchData(lastSelectedTimeFilter) {
				setSelection()
			}
		}

		// The pair's second element, the filter model, is read later through data.value instead of
		// here.
		inventoryFilterViewModel.data.observe(viewLifecycleOwner) { (result, _) ->
			when (result) {
				ApiResult.LOADING -> {
					binding.commonLoader.section.makeMeVisibleAndHideOthers(*allViews)
				}

				ApiResult.ERROR -> {
					binding.commonError.setData(inventoryFilterViewModel.exceptionMessage)
					binding.commonError.section.makeMeVisibleAndHideOthers(*allViews)
				}

				else -> {
					binding.content.makeMeVisibleAndHideOthers(*allViews)
					// Stored filter selections are restored only while the chosen time frame
					// matches the stored one (default "today"), or always on tabs without a time
					// filter. For any other time frame the options are shown unselected.
					if (!isTimeFilterRequired || GlobalFilterQueryHolder.areTheQueriesSame(
							getTimeFilterKey,
							lastSelectedTimeFilter,
							"today"
						)
					) {
						setSelection(getAdvancedFilterJson)
					} else {
						setSelection()
					}

				}
			}
		}

		// The first fetch runs after the observer is attached, so its LOADING state is seen.
		inventoryFilterViewModel.fetchData(lastSelectedTimeFilter)
	}

	/**
	 * Applies the query JSON to the current filter model and redraws the groups. It does nothing
	 * if no data has loaded yet.
	 */
	private fun setSelection(query: String = "{}") {
		inventoryFilterViewModel.data.value?.second?.run {
			updateSelectionFromJSON(JSONObject(query))
			// Update UI
			updateUiWithSelection(this)
		}
	}

	/**
	 * Serializes the model's selection, stores it under the tab's key, stores the time frame where
	 * required, logs a per-tab analytics event, then navigates up. With no data loaded, it only
	 * navigates up.
	 */
	private fun applyCurrentFilter() {
		// Apply filters
		inventoryFilterViewModel.data.value?.let { (_, filterState) ->
			filterState?.let { state ->
				val jsonFilters = state.generateJsonQueryString("{}")
				GlobalFilterQueryHolder.setQuery(getOthersFilterKey, jsonFilters)
				if (isTimeFilterRequired) {
					GlobalFilterQueryHolder.setQuery(
						getTimeFilterKey, lastSelectedTimeFilter
					)
				}

				// This covers the same five tabs as getFilterKeyPrefixForInventoryTab, with one
				// analytics event each.
				when (inventoryTab) {
					InventoryTab.DEVICES -> {
						AppticsEvents.addEvent(ZAEvents.FWA_INVENTORY_DEVICES.FILTER_APPLIED)
					}

					InventoryTab.INTERFACES -> {
						AppticsEvents.addEvent(ZAEvents.FWA_INVENTORY_INTERFACES.FILTER_APPLIED)
					}

					InventoryTab.USERS -> {
						AppticsEvents.addEvent(ZAEvents.FWA_INVENTORY_USERS.FILTER_APPLIED)
					}

					InventoryTab.CLOUD_SERVICES -> {
						AppticsEvents.addEvent(ZAEvents.FWA_INVENTORY_CLOUD_SERVICES.FILTER_APPLIED)
					}

					InventoryTab.USED_RULES -> {
						AppticsEvents.addEvent(ZAEvents.FWA_INVENTORY_USED_RULES.FILTER_APPLIED)
					}
				}

			}
		}
		findNavController().navigateUp()
	}

	/**
	 * In the dialog, apply stores the filters and then leaves, and discard leaves without storing
	 * anything.
	 */
	private fun confirmPageExit() {
		if (isFiltersChanged()) {
			getFilterConfirmOnExitDialog(requireContext(), applyCallback = {
				// Save filters
				applyCurrentFilter()
			}, discardCallback = {
				// Leave without saving
				findNavController().navigateUp()
			})
		} else {
			findNavController().navigateUp()
		}
	}

	/**
	 * Check if the query filters have changed
	 */
	private fun isFiltersChanged(): Boolean {
		// Check if filters have changed
		return inventoryFilterViewModel.data.value?.second?.let { filterState ->
			val hasChanged = !GlobalFilterQueryHolder.areTheQueriesSame(
				getOthersFilterKey,
				filterState.generateJsonQueryString("{}"),
				"{}"
			)
			// This compares the stored time frame, "today" if none, with the current one. It is
			// computed for every tab but counts only where a time filter is used. The query check
			// above it compares the freshly serialized state with the stored query, "{}" if none.
			val hasTimeChanged = !GlobalFilterQueryHolder.areTheQueriesSame(
				getTimeFilterKey, lastSelectedTimeFilter, "today"
			)
			if (isTimeFilterRequired) {
				hasChanged || hasTimeChanged
			} else {
				hasChanged
			}
		} ?: false
	}

	/**
	 * Rebuilds every group from scratch on each call. Each checkbox writes straight into
	 * option.isSelected, so the model holds the selection that applyCurrentFilter serializes.
	 */
	private fun updateUiWithSelection(filter: FilterListDataModel) {
		binding.filterGroup.removeAllViews()
		filter.filters
			.forEach { frame ->
				if (!frame.isMultiSelect || frame.options.isEmpty()) return@forEach
				val frameBinding = ViewFilterMultiSelectionBinding.inflate(layoutInflater)
				frameBinding.title.text = frame.title
				frame.options.forEach { option ->
					val optionBinding = ListItemMultiChoiceListBinding.inflate(layoutInflater)
					// With counts enabled, an option titled "Allowed" with count 12 shows as
					// "Allowed (12)".
					optionBinding.checkBox.text = if (!frame.isOptionCountNeeded) {
						option.title
					} else {
						option.title + " (" + option.count + ")"
					}
					optionBinding.checkBox.isChecked = option.isSelected
					optionBinding.checkBox.setOnCheckedChangeListener { _, isChecked ->
						option.isSelected = isChecked
					}
					frameBinding.filterList.addView(optionBinding.root)
				}
				binding.filterGroup.addView(frameBinding.root)
			}
	}

	/**
	 * Toolbar home goes through the same exit confirmation as the back button.
	 */
	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		if (item.itemId == android.R.id.home) {
			confirmPageExit()
			return true
		}
		return super.onOptionsItemSelected(item)
	}

	companion object {
		/**
		 * For example, USERS gives "users-filters".
		 */
		fun getOtherFilterKeyForInventoryTab(inventoryTab: InventoryTab): String {
			return getFilterKeyPrefixForInventoryTab(inventoryTab) + "-filters"
		}

		/**
		 * The parameter is ignored, so every tab gets "inventory_time".
		 */
		fun getTimeFilterKeyForInventoryTab(inventoryTab: InventoryTab): String {
			return "inventory_time"
		}

		private fun getFilterKeyPrefixForInventoryTab(inventoryTab: InventoryTab): String {
			return when (inventoryTab) {
				InventoryTab.DEVICES -> "devices"
				InventoryTab.INTERFACES -> "interfaces"
				InventoryTab.USERS -> "users"
				InventoryTab.CLOUD_SERVICES -> "cloud_services"
				// USED_RULES uses the "used_services" prefix, which gives the key
				// "used_services-filters".
				InventoryTab.USED_RULES -> "used_services"
			}
		}

		/**
		 * The optional "mainFilters" object is added first, and only when it is non-empty. The
		 * "Filters" array is required, since getJSONArray throws if it is missing, and its items
		 * follow in array order.
		 */
		fun parseFilterResponseFromJSON(_response: String): FilterListDataModel {
			val response = JSONObject(_response)
			val filters = mutableListOf<CommonFilterItem>()

			// Parse mainFilters
			val mainFilter = response.optJSONObject("mainFilters")
			if (mainFilter != null && mainFilter.length() > 0) {
				filters.add(getFilterObject(mainFilter))
			}

			// Parse additional filters
			val additionalFilters = response.getJSONArray("Filters")
			for (i in 0 until additionalFilters.length()) {
				filters.add(getFilterObject(additionalFilters.getJSONObject(i)))
			}

			return FilterListDataModel(filters)
		}

		/**
		 * Each filter needs "name", "key" and a "value" array, and each option needs "key".
		 * "actualTitle" is optional, and "count" defaults to 0. Every parsed item is multi-select
		 * and shows counts.
		 */
		private fun getFilterObject(mainFilter: JSONObject): CommonFilterItem {

			val filterName = mainFilter.getString("name")
			val filterKey = mainFilter.getString("key")
			val options = mutableListOf<CommonFilterOption>()

			val values = mainFilter.getJSONArray("value")
			for (j in 0 until values.length()) {
				val option = values.getJSONObject(j)
				val optionKey = option.getString("key")
				val title = option.optString("actualTitle")
				val computedTitle = getFilterOptionString(filterKey, optionKey, title)
				val count = option.optInt("count", 0)

				options.add(CommonFilterOption(optionKey, computedTitle, count))
			}
			return CommonFilterItem(
				title = filterName,
				options = options,
				key = filterKey,
				isMultiSelect = true,
				isOptionCountNeeded = true
			)

		}

		/**
		 * For the three known filter keys, the title comes from optionKey alone, and unmatched
		 * option keys fall to the last branch. For example, Rule__Status with "allow" gives
		 * "Allowed", and User__Usage with "50" gives ">80% Traffic".
		 */
		private fun getFilterOptionString(
			filterKey: String, optionKey: String, actualTitle: String
		): String {
			return when (filterKey) {
				"Rule__Status" -> {
					when (optionKey) {
						"deny" -> "Denied"
						else -> "Allowed"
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
					when (optionKey) {
						"clear" -> "Flows ok"
						else -> "No Logs > 60 mins"
					}
				}

				else -> {
					// For other filter keys the server title is used, which optString makes an
					// empty string when it is absent.
					actualTitle
				}
			}
		}
	}
}
