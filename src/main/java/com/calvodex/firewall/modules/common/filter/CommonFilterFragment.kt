/*
 * Shows a filter screen built from a FilterListDataModel passed in the arguments, with one section
 * per filter that has options: a checkbox list, a radio list or a dropdown. Taps write straight
 * into the model's option objects. The stored query for filterKey in GlobalFilterQueryHolder seeds
 * the first selection. Apply serializes the model back under the same key, navigates up and logs
 * an analytics event. Back and the toolbar home button both go through confirmPageExit, which
 * prompts only when the current query differs from what the holder reports as stored or default.
 */
package com.calvodex.firewall.modules.common.filter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.calvodex.firewall.databinding.CommonFilterListFragmentBinding
import com.calvodex.firewall.databinding.ListItemMultiChoiceListBinding
import com.calvodex.firewall.databinding.ListItemSingleChoiceListBinding
import com.calvodex.firewall.databinding.ViewFilterDropdownBinding
import com.calvodex.firewall.databinding.ViewFilterMultiSelectionBinding
import com.calvodex.firewall.modules.inventory.inventoryList.commonInventoryList.models.InventoryTab
import com.calvodex.firewall.modules.inventory.inventoryList.inventoryListfilter.models.CommonFilterType
import com.calvodex.firewall.modules.inventory.inventoryList.inventoryListfilter.models.FilterListDataModel
import com.calvodex.firewall.utils.GlobalFilterQueryHolder
import com.calvodex.firewall.utils.getFilterConfirmOnExitDialog
import com.calvodex.fwa.utils.layout_utils.makeMeVisibleAndHideOthers
import com.calvodex.fwa.utils.layout_utils.setData
import com.zoho.apptics.analytics.AppticsEvents
import com.zoho.apptics.analytics.ZAEvents
import org.json.JSONObject

class CommonFilterFragment : Fragment() {
    private lateinit var binding: CommonFilterListFragmentBinding

    /**
     * The content, loader and error sections passed to makeMeVisibleAndHideOthers so that exactly
     * one of them shows; it is assigned in onCreateView and is only usable after that.
     */
    private lateinit var allViews: Array<View>

    private lateinit var filterModel: FilterListDataModel
    private lateinit var filterKey: String

    private var title: String? = null
    private var isAlarm = false
    private var isInventory = false
    private var isExpandedWidget = false

    private lateinit var inventoryTab: InventoryTab

    /**
     * An empty stored query becomes "{}" so that the JSONObject parse in setSelection always gets
     * a valid object.
     */
    private fun getGetFilterJson(): String = GlobalFilterQueryHolder.getQuery(filterKey).ifEmpty { "{}" }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The arguments must carry filterModel and filterKey; both lateinit fields are read later
        // without checks, and a missing filterKey throws at the !! below.
        arguments?.let { args ->
            title = args.getString("title")
            filterModel = args.getSerializable("filterModel") as FilterListDataModel
            filterKey = args.getString("filterKey")!!
            isAlarm = args.getBoolean("isAlarm", false)
            isInventory = args.getBoolean("isInventory", false)
            isExpandedWidget = args.getBoolean("isExpandedWidget", false)
            // Falls back to DEVICES when the argument is absent or is not an InventoryTab, so the
            // analytics branch in applyCurrentFilter always has a tab.
            inventoryTab = args.getSerializable("inventoryTab") as? InventoryTab ?: InventoryTab.DEVICES
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = CommonFilterListFragmentBinding.inflate(layoutInflater)
        // Enables options menu callbacks so that the toolbar home arrow reaches
        // onOptionsItemSelected and the exit confirmation.
        setHasOptionsMenu(true)
        allViews = arrayOf(
            binding.content,
            binding.commonLoader.section,
            binding.commonError.section
        )
        title?.let {
            (requireActivity() as AppCompatActivity).supportActionBar?.title = it
        }

        binding.timeFilter.section.visibility = View.GONE

        // Tied to viewLifecycleOwner so the callback is removed with the view; while it is active,
        // system back no longer pops directly and goes through the change check instead.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            confirmPageExit()
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The content shows only if at least one filter has a non-empty option list; for example,
        // two filters that both have empty options lead to the error section.
        if (!filterModel.filters.isNullOrEmpty() && filterModel.filters.any { !it.options.isNullOrEmpty() }) {
            makeMeVisibleAndHideOthers(binding.content, *allViews)
            setSelection(getGetFilterJson())

            binding.filterApply.setOnClickListener {
                applyCurrentFilter()
            }

            binding.filterReset.setOnClickListener {
                // Reset uses the default "{}" argument and only changes the model in memory;
                // nothing is stored until Apply.
                setSelection()
            }
        } else {
            binding.commonError.setData("No Filters available", false)
            makeMeVisibleAndHideOthers(binding.commonError.section, *allViews)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            confirmPageExit()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Changes the shared model in place and then rebuilds every view from it, so the model is the
     * single source of selection state.
     */
    private fun setSelection(json: String = "{}") {
        filterModel.updateSelectionFromJSON(JSONObject(json))
        updateUiWithSelection(filterModel)
    }

    private fun updateUiWithSelection(data: FilterListDataModel) {
        // Clears the group first so repeated calls, such as pressing Reset several times, do not
        // stack duplicate sections.
        binding.filterGroup.removeAllViews()
        data.filters.forEach { item ->
            if (!item.options.isNullOrEmpty()) {
                // Filter types other than list and dropdown produce no view.
                when (item.filterType) {
                    CommonFilterType.FILTER_LIST -> {
                        val viewBinding: ViewFilterMultiSelectionBinding
                        // An extra wrapper per section; the radio listener below finds the option
                        // rows by walking down from this wrapper by position.
                        val viewParent = LinearLayout(context)
                        viewBinding = ViewFilterMultiSelectionBinding.inflate(layoutInflater)
                        viewBinding.title.text = item.title
                        item.options.forEach {
                            val view: View? =
                                if (item.isMultiSelect) {
                                    val binding = ListItemMultiChoiceListBinding.inflate(layoutInflater)
                                    binding.checkBox.text =
                                        if (!item.isOptionCountNeeded)
                                            it.title
                                        else
                                            "${it.title} (${it.count})"
                                    binding.checkBox.isChecked = it.isSelected
                                    // Only the option object is updated on tap; the query is
                                    // rebuilt from these flags at Apply or exit time.
                                    binding.checkBox.setOnClickListener { _ ->
                                        it.isSelected = binding.checkBox.isChecked
                                    }
                                    binding.root
                                } else {
                                    val binding = ListItemSingleChoiceListBinding.inflate(layoutInflater)
                                    binding.radiobutton.text =
                                        if (!item.isOptionCountNeeded)
                                            it.title
                                        else
                                            "${it.title} (${it.count})"
                                    binding.radiobutton.isChecked = it.isSelected
                                    // The radio buttons are not in a RadioGroup, so exclusivity is
                                    // done by hand: all options are cleared in the model and in
                                    // the view, and then only the tapped one is set.
                                    binding.radiobutton.setOnClickListener { radioBtn ->
                                        // Single choice: clear every radio button in this group before checking the tapped one
                                        item.unSelectAll()
                                        // Relies on the layout shape: child 0 of the wrapper is
                                        // the inflated section root, its child 1 is the row
                                        // container, and every row root is a RadioButton. Changing
                                        // the section layout breaks these casts.
                                        val parentViewLayout = viewParent.getChildAt(0) as LinearLayout
                                        val viewLayout = parentViewLayout.getChildAt(1) as LinearLayout
                                        viewLayout.children.forEach { viewOfViewLayout ->
                                            val viewRadioButton = viewOfViewLayout as RadioButton
                                            viewRadioButton.isChecked = false
                                        }
                                        // The model flag and the button state are both set, so the
                                        // model and the view agree without a rebuild.
                                        it.isSelected = true
                                        (radioBtn as RadioButton).isChecked = true
                                    }
                                    binding.root
                                }
                            view?.let {
                                viewBinding.filterList.addView(it)
                            }
                        }
                        viewBinding.root.layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                        viewParent.addView(viewBinding.root)
                        binding.filterGroup.addView(viewParent)
                    }
                    CommonFilterType.FILTER_DROP_DOWN -> {
                        val viewBinding = ViewFilterDropdownBinding.inflate(layoutInflater)
                        val viewParent = LinearLayout(context)
                        viewBinding.title.text = item.title
                        // The filter key is stored as the dropdown's tag.
                        viewBinding.filterDropdown.tag = item.key

                        val arrayData = mutableMapOf<String, String?>()
                        // Stays "" when no option is selected; when several are selected, the last
                        // one in the list wins.
                        var selectedData = ""
                        item.options.forEach {
                            arrayData[it.key] = it.title
                            if (it.isSelected) {
                                selectedData = it.key
                            }
                        }
                        // The placeholder reads, for example, "Choose Status" for a filter titled
                        // Status; the map is keyed by option key with titles as values.
                        viewBinding.filterDropdown.setArrayData("Choose ${item.title}", arrayData, selectedData)
                        // Clears every option and selects the one whose key matches the picked
                        // entry; if no key matches, the filter is left with nothing selected.
                        viewBinding.filterDropdown.setOnSectionCallback { _, item1 ->
                            item.unSelectAll()
                            item.options.find { option ->
                                option.key == item1.key
                            }?.isSelected = true
                        }
                        viewBinding.root.layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                        viewParent.addView(viewBinding.root)
                        binding.filterGroup.addView(viewParent)
                    }
                    else -> {
                    }
                }
            }
        }
    }

    private fun applyCurrentFilter() {
        // Serializes the model's current selection, including unsaved taps, into the query string
        // that is stored.
        val json = filterModel.generateJsonQueryString("{}")
        // Stored before navigating up, so the screen underneath can read the new query for this
        // key when it resumes.
        GlobalFilterQueryHolder.setQuery(filterKey, json)
        findNavController().navigateUp()
        // The inventory flag takes precedence over the alarm flag. A non-expanded inventory screen
        // logs a per-tab event, an expanded widget logs one widget event, and alarms log their own
        // event. When neither flag is set, nothing is logged.
        if (isInventory) {
            if (!isExpandedWidget) {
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
                    else -> {

                    }
                }
            } else AppticsEvents.addEvent(ZAEvents.FWA_INVENTORY_WIDGET_EXPANDED.FILTER_APPLIED)
        } else if (isAlarm) AppticsEvents.addEvent(ZAEvents.Alarms.FILTER_APPLIED)
    }

    /**
     * When there are changes, the dialog's first action applies and saves them, and the second
     * leaves without saving.
     */
    private fun confirmPageExit() {
        if (isFiltersChanged())
            getFilterConfirmOnExitDialog(requireContext(),
                { applyCurrentFilter() },
                { findNavController().navigateUp() })
        else
            findNavController().navigateUp()
    }

    /**
     * The changed state is rebuilt from the model each time, so it reflects every tap since the
     * screen opened or was reset; the stored key and the model's defaultQuery go into the
     * comparison together.
     */
    private fun isFiltersChanged(): Boolean {
        val json = filterModel.generateJsonQueryString("{}")
        return !GlobalFilterQueryHolder.areTheQueriesSame(filterKey, json, filterModel.defaultQuery)
    }
}
