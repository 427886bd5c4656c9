/*
 * Wires behaviour onto generated view bindings for list screens, error panels, widget filters and
 * chart legends. A swipe-to-refresh list gets a go-to-top button whose visibility follows whether
 * the list can scroll up. It also gets a search bar that hides and reappears with scrolling and
 * reports queries through callbacks. The section-switching helpers all go through
 * makeMeVisibleAndHideOthers, so only one of the content, loader and error sections is shown. The
 * error layout, widget filter and legend builders fill views from data and report user changes
 * back through the supplied lambdas, keeping their selection state in their own closures.
 */
package com.calvodex.fwa.utils.layout_utils

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.view.get
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.fwa.R
import com.zoho.apptics.analytics.ZAEvents
import com.calvodex.fwa.databinding.CommonErrorInfoLayoutBinding
import com.calvodex.fwa.databinding.FwaInventoryDetailsViewpagerLayoutBinding
import com.calvodex.fwa.databinding.FwaLegendViewBinding
import com.calvodex.fwa.databinding.FwaListviewSearchbarBinding
import com.calvodex.fwa.databinding.FwaSwipeToRefreshRecyclerLayoutBinding
import com.calvodex.fwa.databinding.FwaWidgetFilterBinding
import com.calvodex.firewall.modules.inventory.inventoryDetails.models.SnapDetails
import com.calvodex.fwa.utils.FWAUtil
import com.calvodex.fwa.utils.layout_utils.animations.enableScaleUpFromTopAnimation
import com.calvodex.firewall.utils.layout_utils.views.CustomSpinner

//region Swipe to refresh recycler layout
fun FwaSwipeToRefreshRecyclerLayoutBinding.enableGotoTopFAB() {
    // Jumps straight to the first item without a smooth scroll; the scroll listener below handles
    // the button's visibility from then on.
    fab.setOnClickListener {
        recyclerViewList.scrollToPosition(0)
    }
    recyclerViewList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            updateGotoTopFABVisibility()
        }
    })
}

fun FwaSwipeToRefreshRecyclerLayoutBinding.updateGotoTopFABVisibility() {
    // Posted so that canScrollVertically reads the list after its pending layout; a direction of
    // -1 asks whether content remains above, so the button shows only when the list is away from
    // the top.
    recyclerViewList.post {
        if (recyclerViewList.canScrollVertically(-1)) {
            fab.show()
        } else {
            fab.hide()
        }
    }
}

fun FwaSwipeToRefreshRecyclerLayoutBinding.enableSearchBar(
    context: Context,
    searchFieldHelperText: String,
    filterIconClicked: () -> Unit,
    newSearchQueryReceived: (String?) -> Unit
) {
    // Makes the bar visible and starts its entry animation before the listeners are attached, so
    // the bar is on screen before any scroll or text event can toggle it.
    commonSearchbar.section.visibility = View.VISIBLE
    commonSearchbar.container.enableScaleUpFromTopAnimation(commonSearchbar.section, false)
    commonSearchbar.clearTextIconContainer.tooltipText = context.getString(R.string.clear)
    commonSearchbar.filterContainer.tooltipText = context.getString(R.string.filter)

    commonSearchbar.updateHintText(searchFieldHelperText)

    val clearTextIcon = commonSearchbar.clearTextIcon
    // Starts hidden; the text watcher shows it once the field has text, and the clear handler acts
    // only while it is visible.
    clearTextIcon.visibility = View.GONE

    commonSearchbar.filterContainer.setOnClickListener {
        commonSearchbar.filterIcon.isPressed = true
        commonSearchbar.filterIcon.isPressed = false
        filterIconClicked()
    }

    //region Hide or show the search bar on scroll
    recyclerViewList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
        // dy1 keeps only the latest onScrolled delta, while totalTranslationY sums every delta
        // since this listener was added; onScrollStateChanged reads both to decide whether to
        // hide.
        var dy1 = 0
        var totalTranslationY = 0

        val hideSearchView: () -> Unit = {
            commonSearchbar.section.visibility = View.GONE
        }
        val showSearchView: () -> Unit = {
            commonSearchbar.section.visibility = View.VISIBLE
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            this.dy1 = dy
            totalTranslationY += dy
            //show the search bar, whenever the first item is completely visible.
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager
            if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                showSearchView()
            }
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            //show the search bar, whenever the first item is completely visible.
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager
            // A fully visible first item always wins, and the early return skips the hide check
            // below.
            if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                showSearchView()
                return
            }

            // Example: a last delta of 12 px with a running total of 700 hides the bar, a last
            // delta of -8 shows it, and a last delta of 3 leaves it as it is.
            if (dy1 > 10 && totalTranslationY > 600) {
                hideSearchView()
            }
            if (dy1 < -5) {
                showSearchView()
            }
        }
    })
    //endregion

    //region actions with search field
    var previousSearchQuery = ""
    // previousSearchQuery holds the last submitted query, so the watcher reports an emptied field
    // as null only after a search has been submitted.
    commonSearchbar.clearTextIconContainer.setOnClickListener {
        // When the field is empty the icon is GONE, so a tap on the container does nothing.
        if (clearTextIcon.visibility == View.VISIBLE) {
            // Null tells the caller there is no active query; the field is then emptied and
            // unfocused.
            newSearchQueryReceived(null)
            commonSearchbar.searchTextInputEditText.apply {
                setText("")
                clearFocus()
            }
        }
    }

    commonSearchbar.searchTextInputEditText.setOnEditorActionListener { view, actionId, _ ->
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // The trimmed text is written back so that the field shows exactly what was searched;
            // for example, "  dns " becomes "dns".
            val query = view.text.toString().trim()
            view.text = query
            newSearchQueryReceived(query)
            previousSearchQuery = query
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // Hides the keyboard through the root's window token, and returning true consumes the
            // search action so the editor does not apply its default handling.
            imm.hideSoftInputFromWindow(root.windowToken, 0)
            commonSearchbar.searchTextInputEditText.clearFocus()
            return@setOnEditorActionListener true
        }
        return@setOnEditorActionListener false
    }
    commonSearchbar.searchTextInputEditText.addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            clearTextIcon.visibility =
                if (s == null || s.isEmpty())
                    View.GONE
                else
                    View.VISIBLE

            // Emptying the field, for example by deleting every character, sends null only if a
            // non-empty query was submitted earlier; typing in a field that was never searched
            // sends nothing.
            if (previousSearchQuery.isNotEmpty()) {
                if (s == null || s.isEmpty()) {
                    newSearchQueryReceived(null)
                }
            }
        }

        override fun afterTextChanged(s: Editable?) {
        }
    })
    //endregion
}
//endregion

//region Commons listview search bar
fun FwaSwipeToRefreshRecyclerLayoutBinding.enableSearchOptions(
    context: Context,
    dialogTitle: String = FWAUtil.application.getString(R.string.search_by),
    optionsMapping: Map<String, String>,
    getCurrentSelection: () -> String,
    onOptionSelected: (String) -> Unit
) {
    // Reveals the dropdown next to the search field; the dialog preselects the index of the
    // current key in the map's iteration order and maps the chosen index back to a key in that
    // same order.
    commonSearchbar.dropDownIcon.visibility = View.VISIBLE
    commonSearchbar.dropdownSeparator.visibility = View.VISIBLE
    commonSearchbar.dropDownIconContainer.tooltipText = context.getString(R.string.search_by)
    commonSearchbar.dropDownIconContainer.setOnClickListener {
        val optionsKeys = optionsMapping.keys.toMutableList()
        CustomSpinner.showSingleOptionSelectionDialog(
            context,
            dialogTitle,
            optionsMapping,
            optionsKeys.indexOf(getCurrentSelection())
        ) { selectedKey ->
            onOptionSelected(optionsKeys[selectedKey])
        }
    }
}


fun FwaListviewSearchbarBinding.updateFilterApplied(context: Context, isApplied: Boolean) {
    // Picks the plain filter icon when no filter is applied and the filter-applied icon otherwise.
    filterIcon.setImageDrawable(
        ContextCompat.getDrawable(
            context,
            if (!isApplied) R.drawable.filter_dark else R.drawable.filter_applied_dark
        )
    )
}

fun FwaListviewSearchbarBinding.updateHintText(hintText: String) {
    searchTextInputEditText.hint = hintText
}

fun FwaListviewSearchbarBinding.updateSearchQuery(query: String) {
    // Deferred through post, so the text and the resulting watcher callbacks are applied after the
    // work now running on the view's thread.
    searchTextInputEditText.post {
        searchTextInputEditText.setText(query)
    }
}
//endregion

//region inventory details viewpager layout
fun FwaInventoryDetailsViewpagerLayoutBinding.makeSectionVisible(sectionToBeShown: View) {
    // The shown view is normally one of the three listed sections; because the helper skips it, it
    // stays visible while the other two are hidden.
    makeMeVisibleAndHideOthers(
        sectionToBeShown,
        commonError.section,
        commonLoader.section,
        content
    )
}
//endregion

//region inventory list
fun FwaSwipeToRefreshRecyclerLayoutBinding.makeSectionVisible(sectionToBeShown: View) {
    makeMeVisibleAndHideOthers(
        sectionToBeShown,
        commonError.section,
        commonLoader.section,
        content
    )
}
//endregion

//region Common Error info

fun CommonErrorInfoLayoutBinding.setData(
    infoText: String,
    isBtnNeeded: Boolean = true,
    refreshButtonText: String = FWAUtil.application.getString(R.string.retry)
) {
    // Show an error message
    this.infoText.text = infoText
    //To handle apikey expired error with Common Error Info Layout
    if (infoText == "Specified apiKey is not valid. Authentication failed.") {
        // An exact string comparison, so only that precise message takes this path; it adds 350 px
        // of bottom padding, notifies the app-level callback and replaces the text with a
        // localized re-login message.
        this.section.setPadding(
            this.section.paddingLeft,
            this.section.paddingTop,
            this.section.paddingRight,
            350
        )
        FWAUtil.callback?.onAPIKeyExpired()
        this.infoText.text =
            this.section.context.getString(R.string.invalid_apikey_please_re_login)
    }
    // The button text is only set when the button is shown; hiding it leaves the earlier text in
    // place.
    if (isBtnNeeded) {
        refreshButton.text = refreshButtonText
        refreshButton.visibility = View.VISIBLE
    } else {
        refreshButton.visibility = View.GONE
    }
}

fun CommonErrorInfoLayoutBinding.setData(
    infoText: Int,
    isBtnNeeded: Boolean = true,
    buttonText: Int = R.string.retry,
) {
    // Resolves both resource ids through the application context and delegates to the String
    // overload, so the API-key check applies here too.
    setData(
        FWAUtil.application.getString(infoText),
        isBtnNeeded,
        FWAUtil.application.getString(buttonText)
    )
}
//endregion

//region Common
fun makeMeVisibleAndHideOthers(viewToBeShown: View, vararg viewsToBeHidden: View) {
    // The shown view is set first, and the inequality check means that listing it among the views
    // to hide does not hide it again.
    viewToBeShown.visibility = View.VISIBLE
    viewsToBeHidden.forEach {
        if (viewToBeShown != it) {
            it.visibility = View.GONE
        }
    }
}
//endregion

//region Widget filter layout
fun FwaWidgetFilterBinding.setupFilter(
    widgetID: String,
    filterList: List<SnapDetails.SnapWidgetFilter>,
    widgetReloadCallback: (String) -> Unit,
    isDeviceSummary: Boolean = false
) {
    // Only the first filter of type combo or boolean is shown, and the rest are ignored; if there
    // is none, the whole section is hidden and no listeners are touched.
    val validFilterList = filterList.filter { it.type == "combo" || it.type == "boolean" }

    if (validFilterList.isEmpty()) {
        section.visibility = View.GONE
        return
    }

    val filter = validFilterList[0]

    section.visibility = View.VISIBLE
    val filterTitle = FWAUtil.getAPIClientString(filter.name)
    this.filterTitle.text = filterTitle

    when (filter.type) {
        //region type is combo
        "combo" -> {
            filterSwitch.visibility = View.GONE
            filterDropdown.visibility = View.VISIBLE
            val optionsMapping = mutableMapOf<String, String>()
            filter.options.forEach {
                optionsMapping[it.key] = FWAUtil.getAPIClientString(it.displayStr)
            }
            filterDropdown.apply {
                // The widget id is stored as the dropdown's tag, and the section callback receives
                // it back as sectionTag for the reload.
                tag = widgetID
                setArrayData(
                    filterTitle,
                    optionsMapping,
                    filter.selectedKey
                )
                // The selection changes filter.selectedKey in place, so a later reload of the
                // widget reads the new choice.
                setOnSectionCallback { sectionTag, mappingEntry ->
                    filter.selectedKey = mappingEntry.key
                    widgetReloadCallback(sectionTag)
                    if (isDeviceSummary) {
                        FWAUtil.callback?.addEventToApptics(ZAEvents.FWA_INVENTORY_DEVICE_DETAILS.SUMMARY_FILTER_APPLIED)
                    } else {
                        FWAUtil.callback?.addEventToApptics(ZAEvents.FWA_INVENTORY_WIDGET_EXPANDED.GRAPH_FILTER_APPLIED)
                    }
                }
            }
        }
        //endregion

        //region type is boolean
        "boolean" -> {
            filterSwitch.visibility = View.VISIBLE
            filterDropdown.visibility = View.GONE
            // The listener is removed before isChecked is set, so restoring the stored state does
            // not trigger a reload; it is attached again right after.
            filterSwitch.setOnCheckedChangeListener(null)
            // Only the exact string "true" checks the switch; any other stored value leaves it
            // unchecked.
            filterSwitch.isChecked = filter.selectedKey == "true"
            filterSwitch.setOnCheckedChangeListener { compoundButton, booleanValue ->
                filter.selectedKey = booleanValue.toString()
                widgetReloadCallback(widgetID)
                FWAUtil.callback?.addEventToApptics(ZAEvents.FWA_INVENTORY_WIDGET_EXPANDED.RESOLVE_DNS)
            }
        }
        //endregion
    }
}
//endregion

//region Legend Layout
fun LinearLayout.setUpLegend(
    context: Context,
    titles: List<String>,
    colors: List<Int>,
    singleColumnMode: Boolean,
    isWidget: Boolean,
    reloadCallback: (List<Boolean>) -> Unit
) {
    // Existing children are removed so that a repeated call rebuilds the legend instead of
    // appending to it.
    removeAllViews()
    val columnCount = if (singleColumnMode) 1 else 2
    //Initiating defaultIsLegendSelected
    val defaultIsLegendSelected: MutableList<Boolean> = mutableListOf<Boolean>().apply {
        titles.indices.forEach { add(true) }
    }

    if (isWidget) {
        // Only the container is made non-clickable; the item click listeners below are still
        // attached.
        this.isClickable = false
    }
    //region dividing items into rows.
    titles.chunked(columnCount).forEachIndexed { rowIndex, itemsInCurrentRow ->
        val horizontalLinearLayout = LinearLayout(context).apply {
            val numberOfColumns = columnCount
            weightSum = numberOfColumns.toFloat()
        }

        itemsInCurrentRow.forEachIndexed { columnIndex, legendString ->
            //Calculating the current index for the legendTitle.
            val currentIndex = if (singleColumnMode) {
                rowIndex
            } else {
                (rowIndex * 2) + columnIndex
            }

            val binding =
                FwaLegendViewBinding.inflate(LayoutInflater.from(context))
            binding.legendString.text = legendString

            binding.legendColor.background =
                ContextCompat.getDrawable(context, R.drawable.shape_circle)!!.mutate().apply {
                    setTint(colors[currentIndex])
                }

            // The index is stored as a string tag; the click handler parses it back to index the
            // flags and colors and to find the item with findViewWithTag.
            binding.root.tag = currentIndex.toString()
            binding.root.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1f
            )

            horizontalLinearLayout.addView(binding.root)

            //region for color change when selected.
            binding.root.setOnClickListener {
                val tag = it.tag.toString().toInt()
                val isSelected = defaultIsLegendSelected[tag]
                val selectedSize = defaultIsLegendSelected.count { selopt -> selopt }
                //Toggle unless it would deselect the last selected legend.
                if (selectedSize > 1 || !isSelected) {
                    val legendItem = this@setUpLegend.findViewWithTag<View>(it.tag) as ViewGroup
                    // Uses the first child of the item's root as the colour icon that is switched
                    // between the hollow and filled circle.
                    val iconView = legendItem[0]
                    if (isSelected) {
                        iconView.background =
                            ContextCompat.getDrawable(context, R.drawable.shape_circle_hollow)
                        binding.legendString.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.text_disabled
                            )
                        )
                    } else {
                        iconView.background =
                            ContextCompat.getDrawable(context, R.drawable.shape_circle)!!.mutate()
                                .apply {
                                    setTint(colors[tag])
                                }
                        binding.legendString.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.text_primary
                            )
                        )
                    }
                    //Toggling the selection state.
                    defaultIsLegendSelected[tag] =
                        !defaultIsLegendSelected[tag]
                    //Function callback to update the legend list.
                    reloadCallback(defaultIsLegendSelected)
                }
            }
            //endregion
        }
        addView(horizontalLinearLayout)
    }
    //endregion
}
//endregion
