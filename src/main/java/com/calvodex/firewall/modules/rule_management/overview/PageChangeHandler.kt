/*
 * Reacts to pager page changes by clearing focus and reloading data for the page the pager is
 * moving to. It reloads only after a first page has been loaded. previousPage and
 * previousDeviceSelection are shared with DeviceSelectionChangeHandler, and both handlers pass
 * them to fetchCurrentPageData.
 */
package com.calvodex.firewall.modules.rule_management.overview

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager

import com.calvodex.firewall.modules.rule_management.RuleManagementViewModel
import com.calvodex.firewall.modules.rule_management.overview.OverviewScreenContent.Companion.fetchCurrentPageData

import kotlin.Pair

class PageChangeHandler(
    private val focusManager: FocusManager,
    private val pagerState: PagerState,
    private val previousPage: MutableIntState,
    private val ruleManagementViewModel: RuleManagementViewModel,
    private val overviewViewModel: OverviewViewModel,
    private val previousDeviceSelection: MutableState<Pair<String, Boolean>>,
) {
    public fun run() {
        // Focus is cleared on every call, including calls where no reload follows.
        focusManager.clearFocus();
        // -1 means no page has been loaded yet
        if ((previousPage.intValue != -1) && (previousPage.intValue != pagerState.targetPage)) {
            // targetPage is used rather than currentPage, so swiping from page 1 to page 2 reloads
            // for page 2 while page 1 is still showing. If previousPage already equals targetPage,
            // nothing reloads.
            fetchCurrentPageData(
                ruleManagementViewModel = ruleManagementViewModel,
                pagerState = pagerState,
                overviewViewModel = overviewViewModel,
                previousDeviceSelection = previousDeviceSelection,
                previousPage = previousPage,
            );
        };
    }
}
