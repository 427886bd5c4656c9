/*
 * Renders the rule-management overview as an optional device dropdown, a tab row and a horizontal
 * pager that share one PagerState, with three or four tabs depending on the selected device. Three
 * LaunchedEffects drive loading: one restarts when the selected id or group flag changes, one when
 * the pager's target page changes, and one when the page settles. fetchCurrentPageData maps the
 * target page index to the matching OverviewViewModel fetch. It then writes the current selection
 * and page into the shared previousDeviceSelection and previousPage states, which are also handed
 * to both change handlers.
 */
package com.calvodex.firewall.modules.rule_management.overview

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex

import com.calvodex.firewall.modules.rule_management.RuleManagementViewModel
import com.calvodex.firewall.modules.rule_management.components.DevicesDropDownSection
import com.calvodex.firewall.modules.rule_management.model.RuleManagementDeviceModel
import com.calvodex.firewall.ui.common.components.ListItemDivider
import com.calvodex.firewall.ui.common.components.ScrollableTabLayoutWithArrowIndicators
import com.calvodex.firewall.ui.common.components.fwa_page.BottomSheetHost
import com.calvodex.firewall.ui.theme.FWAColors

import kotlinx.coroutines.CoroutineScope

import org.json.JSONObject

internal class OverviewScreenContent(
	private val ruleManagementViewModel: RuleManagementViewModel,
	private val natRulesSupportedDevices: List<String>,
	private val overviewViewModel: OverviewViewModel,
	private val bottomSheetHost: BottomSheetHost,
	private val selectionName: MutableState<String>,
	private val scope: CoroutineScope,
	private val previousDeviceSelection: MutableState<Pair<String, Boolean>>,
	private val previousPage: MutableIntState,
	private val focusManager: FocusManager,
	private val navigate2DetailsPage: (String, String, String, Boolean, String, JSONObject) -> Unit
) {
	@OptIn(ExperimentalFoundationApi::class)
	@Composable
	operator fun invoke(modifier: Modifier) {
		// NAT Rules tab is only offered for single devices whose vendor supports it
		val tabs =
			if (ruleManagementViewModel.selectedItem is RuleManagementDeviceModel.Device)
				// The safe cast repeats the check above; a Device whose vendorName is in
				// natRulesSupportedDevices gets four tabs, so page index 3 exists only in that
				// case.
				if ((ruleManagementViewModel.selectedItem as? RuleManagementDeviceModel.Device)?.vendorName in natRulesSupportedDevices) listOf("Summary", "Security Rules", "Object Details", "NAT Rules")
				else listOf("Summary", "Security Rules", "Object Details")
			else listOf("Summary", "Security Rules", "Object Details")
		// The page count follows the tab list, giving the pager three or four pages.
		val pagerState = rememberPagerState(pageCount = { tabs.size })
		// Keyed on Unit, so the selection prompt runs once when this content enters composition,
		// not on later recompositions.
		LaunchedEffect(Unit) { DevicesSelectionPrompt(overviewViewModel, ruleManagementViewModel, bottomSheetHost).run() }
		Column(
			modifier,
			Arrangement.Top,
			Alignment.Start
		) {
			// The dropdown is shown only once something is selected; the devices button is shown
			// only when that selection is a group.
			if (ruleManagementViewModel.selectedItem != null) {
				DevicesDropDownSection(
					selectionName.value,
					onDeviceNameClick = DeviceSelectionDropdownClick(ruleManagementViewModel, bottomSheetHost),
					showDevicesButton = ruleManagementViewModel.groupSelected.value,
					onDevicesButtonClicked = GroupDevicesViewClick(ruleManagementViewModel, bottomSheetHost),
				)
			}
			ScrollableTabLayoutWithArrowIndicators(
				pagerState.currentPage,
				tabs,
				TabClickScroll(
					scope,
					pagerState
				),
				Modifier.zIndex(2f),
				backgroundColor = MaterialTheme.colors.surface,
				selectedContentColor = MaterialTheme.colors.primary,
				unselectedContentColor = FWAColors.ltTextContentLight,
				edgePadding = 0.dp,
				indicator = { TabIndicatorContent(pagerState)(it) },
				tabsMinHeight = 47.dp,
				arrowBackgroundColor = MaterialTheme.colors.surface,
				arrowColor = FWAColors.ltTextContentDim,
				arrowIconSize = 40.sp.value.dp,
			)
			ListItemDivider(Modifier.fillMaxWidth())
			// Changing either the id or the group flag cancels any running handler and starts a
			// new one, so switching between a device and a group with the same id still triggers
			// it.
			LaunchedEffect(
				ruleManagementViewModel.selectedId.value,
				ruleManagementViewModel.groupSelected.value
			) {
				DeviceSelectionChangeHandler(
					ruleManagementViewModel,
					overviewViewModel,
					selectionName, previousDeviceSelection, pagerState, previousPage
				).run()
			}
			// Keyed on targetPage rather than currentPage, so the handler starts as soon as a tab
			// click or swipe picks a destination, before the scroll settles.
			LaunchedEffect(
				pagerState.targetPage
			) {
				PageChangeHandler(
					focusManager, pagerState, previousPage,
					ruleManagementViewModel, overviewViewModel, previousDeviceSelection
				).run()
			}
			LaunchedEffect(
				pagerState.settledPage
			) { OverviewSettledPageTracker(pagerState).track() }
			HorizontalPager(
				state = pagerState,
				modifier = Modifier.weight(1f),
			) { page ->
				with(OverviewPageContent(
					overviewViewModel, ruleManagementViewModel,
					bottomSheetHost,
					scope,
					pagerState,
					navigate2DetailsPage
				)) { invoke(page) }
			}
		}
	}

	companion object {
		/**
		 * Does nothing when no item is selected; otherwise the fetch runs with the selected item
		 * as receiver and the current group flag.
		 */
		@OptIn(ExperimentalFoundationApi::class)
		internal fun fetchCurrentPageData(
			ruleManagementViewModel: RuleManagementViewModel,
			pagerState: PagerState,
			overviewViewModel: OverviewViewModel,
			previousDeviceSelection: MutableState<Pair<String, Boolean>>,
			previousPage: MutableIntState
		) {
			ruleManagementViewModel.selectedItem?.apply {
				val isGroup = ruleManagementViewModel.groupSelected.value
				// Indices follow the tab order built in invoke; index 3 is reachable only when the
				// NAT Rules tab exists, and any other index falls through without a fetch.
				when (pagerState.targetPage) {
					0//Summary
						 -> overviewViewModel.fetchSummaryData(this, isGroup)
					1//Security rules
						 -> overviewViewModel.fetchSecurityRules(this, isGroup)
					2//Object Details
						 -> overviewViewModel.fetchObjectDetails(this, isGroup)
					3//Nat Rules
						 -> overviewViewModel.fetchNATRules(this, isGroup)
				}
				// Assumes selectedId is non-null whenever selectedItem is set; the !! throws
				// otherwise.
				previousDeviceSelection.value = Pair(ruleManagementViewModel.selectedId.value!!, ruleManagementViewModel.groupSelected.value)
				// Stores targetPage, matching the page whose fetch was just issued.
				previousPage.intValue = pagerState.targetPage
			}
		}
	}
}
