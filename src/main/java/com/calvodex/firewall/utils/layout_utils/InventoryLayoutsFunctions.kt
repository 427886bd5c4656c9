/*
 * Each function here forwards one call unchanged to the same-named layout helper in the fwa
 * package and returns whatever that helper returns. The helpers are imported under an fwa prefix
 * so that each stays distinct from the wrapper of the same name declared here. Most wrappers take
 * the binding as a plain first argument and call the helper as an extension on it. The remaining
 * few are themselves extensions on a binding or on View.
 */
package com.calvodex.firewall.utils.layout_utils

import android.content.Context
import android.view.View
import com.calvodex.fwa.databinding.CommonErrorInfoLayoutBinding
import com.calvodex.fwa.databinding.FwaInventoryDetailsViewpagerLayoutBinding
import com.calvodex.fwa.databinding.FwaListviewSearchbarBinding
import com.calvodex.fwa.databinding.FwaSwipeToRefreshRecyclerLayoutBinding
import com.calvodex.fwa.utils.layout_utils.enableGotoTopFAB as fwaEnableGotoTopFAB
import com.calvodex.fwa.utils.layout_utils.enableSearchBar as fwaEnableSearchBar
import com.calvodex.fwa.utils.layout_utils.makeSectionVisible as fwaMakeSectionVisible
import com.calvodex.fwa.utils.layout_utils.setData as fwaSetData
import com.calvodex.fwa.utils.layout_utils.updateFilterApplied as fwaUpdateFilterApplied
import com.calvodex.fwa.utils.layout_utils.updateGotoTopFABVisibility as fwaUpdateGotoTopFABVisibility
import com.calvodex.fwa.utils.layout_utils.updateSearchQuery as fwaUpdateSearchQuery

// The forms the firewall inventory screens call (binding first, or the shown view as receiver) of the
// layout helpers in com.calvodex.fwa.utils.layout_utils.

fun enableGotoTopFAB(binding: FwaSwipeToRefreshRecyclerLayoutBinding) = binding.fwaEnableGotoTopFAB()

fun updateGotoTopFABVisibility(binding: FwaSwipeToRefreshRecyclerLayoutBinding) = binding.fwaUpdateGotoTopFABVisibility()

/**
 * Both callbacks are passed through untouched, so the fwa helper decides when each fires and what
 * query string, possibly null, it reports.
 */
fun enableSearchBar(
    binding: FwaSwipeToRefreshRecyclerLayoutBinding,
    context: Context,
    searchFieldHelperText: String,
    filterIconClicked: () -> Unit,
    newSearchQueryReceived: (String?) -> Unit
) = binding.fwaEnableSearchBar(context, searchFieldHelperText, filterIconClicked, newSearchQueryReceived)

fun updateSearchQuery(binding: FwaListviewSearchbarBinding, query: String) = binding.fwaUpdateSearchQuery(query)

fun updateFilterApplied(binding: FwaListviewSearchbarBinding, context: Context, isApplied: Boolean) =
    binding.fwaUpdateFilterApplied(context, isApplied)

fun makeSectionVisible(binding: FwaSwipeToRefreshRecyclerLayoutBinding, sectionToBeShown: View) =
    binding.fwaMakeSectionVisible(sectionToBeShown)

/**
 * The receiver is a details-pager binding rather than the swipe-to-refresh one, so this call
 * reaches the fwa overload for that binding type.
 */
fun FwaInventoryDetailsViewpagerLayoutBinding.makeSectionVisible(sectionToBeShown: View) =
    fwaMakeSectionVisible(sectionToBeShown)

/**
 * Leaves canRetry to the fwa helper's own default. The extension forms below pass true unless the
 * caller says otherwise.
 */
fun setData(binding: CommonErrorInfoLayoutBinding, infoText: Int) = binding.fwaSetData(infoText)

fun setData(binding: CommonErrorInfoLayoutBinding, infoText: String) = binding.fwaSetData(infoText)

fun CommonErrorInfoLayoutBinding.setData(infoText: String, canRetry: Boolean = true) = fwaSetData(infoText, canRetry)

/**
 * Calls the fwa function by its full name and spreads the array back out with *. The receiver goes
 * first and each hidden view follows as its own argument.
 */
fun View.makeMeVisibleAndHideOthers(vararg viewsToBeHidden: View) =
    com.calvodex.fwa.utils.layout_utils.makeMeVisibleAndHideOthers(this, *viewsToBeHidden)

fun CommonErrorInfoLayoutBinding.setData(infoText: Int, canRetry: Boolean = true) = fwaSetData(infoText, canRetry)
