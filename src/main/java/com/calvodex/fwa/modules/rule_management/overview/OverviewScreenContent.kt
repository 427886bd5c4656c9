/*
 * Renders the rule-management overview as a device or group selector, a row of tabs and a
 * horizontal pager that shows one page per tab. The tab list is derived from the current
 * selection, and the pager's page count follows it. Effects keyed on the selection, the pager's
 * target page and its settled page react to the user's choices. The companion's loader fetches the
 * target tab's data and writes the selection and page it loaded into the shared
 * previousDeviceSelectionState and previousPageState. Tab clicks scroll the pager through the
 * injected coroutine scope, so the tabs and pages stay in step.
 */
package com.calvodex.fwa.modules.rule_management.overview

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex

import com.zoho.apptics.analytics.ZAEvents
import com.calvodex.fwa.modules.rule_management.RuleManagementViewModel
import com.calvodex.fwa.modules.rule_management.components.DevicesDropDownSection
import com.calvodex.fwa.modules.rule_management.model.RuleManagementDeviceModel
import com.calvodex.fwa.ui.common.components.fwa_page.BottomSheetHost
import com.calvodex.fwa.ui.theme.FWAColors
import com.calvodex.fwa.utils.FWAUtil
import com.calvodex.mes_utils.common.components.ListItemDivider
import com.calvodex.mes_utils.common.components.ScrollableTabLayoutWithArrowIndicators
import com.calvodex.mes_utils.common.components.getDividerThickness

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import org.json.JSONObject

/**
 * Holds the screen's collaborators and shared state so that invoke can be called like a composable
 * function. previousDeviceSelectionState pairs a selected id with the group flag, and
 * previousPageState holds a page index; fetchCurrentPageData writes both.
 */
internal class OverviewScreenContent(
    private val ruleManagementViewModel: RuleManagementViewModel,
    private val natRulesSupportedDevices: List<String>,
    private val overviewViewModel: OverviewViewModel,
    private val bottomSheetHost: BottomSheetHost,
    private val scope: CoroutineScope,
    private val previousDeviceSelectionState: MutableState<Pair<String, Boolean>>,
    private val previousPageState: MutableIntState,
    private val focusManager: FocusManager,
    private val selectionNameState: MutableState<String>,
    private val navigate2DetailsPage: (String, String, String, Boolean, String, JSONObject) -> Unit,
) {
    @Composable
    operator fun invoke(it: Modifier) {
        // The NAT Rules tab is only offered for single devices whose vendor supports it.
        val tabs = run {
            // The safe cast yields null when nothing is selected or when the selection is not a
            // single Device, such as a group. Either case leaves three tabs.
            val firewall =
                ruleManagementViewModel.selectedItem as? RuleManagementDeviceModel.Device
            if (firewall != null && natRulesSupportedDevices.contains(firewall.vendorName)) {
                // The list order fixes the page indices that fetchCurrentPageData switches on: 0
                // is Summary, 1 is Security Rules, 2 is Object Details and 3 is NAT Rules. For
                // example, a Device whose vendorName appears in natRulesSupportedDevices gets 4
                // pages.
                listOf("Summary", "Security Rules", "Object Details", "NAT Rules")
            } else {
                listOf("Summary", "Security Rules", "Object Details")
            }
        }
        // pageCount is a lambda that reads tabs.size, so the pager follows a change between three
        // and four tabs on recomposition.
        val pagerState = rememberPagerState(pageCount = { tabs.size })

        // With Unit as its key, this effect runs once when the screen enters composition and is
        // not restarted by recomposition.
        LaunchedEffect(key1 = Unit) {
            initOverviewEffect(
                ruleManagementViewModel = ruleManagementViewModel,
                overviewViewModel = overviewViewModel,
                bottomSheetHost = bottomSheetHost
            )
        }

        Column(
            modifier = it,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The selector row appears only once something is selected. Its info icon is shown
            // only while a group is selected.
            if (ruleManagementViewModel.selectedItem != null) {
                DevicesDropDownSection(
                    selectionName = selectionNameState.value,
                    onSelectDeviceClick = {
                        FWAUtil.callback?.addEventToApptics(ZAEvents.RULE_MANAGEMENT_OVERVIEW.DEVICE_SELECTION_DROPDOWN_CLICKED)
                        showDevicesSelectionBottomSheet(
                            ruleManagementViewModel = ruleManagementViewModel,
                            bottomSheetHost = bottomSheetHost
                        )
                    },
                    canShowInfoIcon = ruleManagementViewModel.groupSelected.value,
                    onInfoIconClick = {
                        FWAUtil.callback?.addEventToApptics(ZAEvents.RULE_MANAGEMENT_OVERVIEW.VIEW_DEVICES_IN_SELECTED_GROUP_CLICKED)
                        showGroupDevicesListBottomSheet(
                            ruleManagementViewModel = ruleManagementViewModel,
                            bottomSheetHost = bottomSheetHost
                        )
                    }
                )
            }

            // The highlighted tab comes from pagerState.currentPage, so swiping the pager also
            // moves the tab highlight.
            val selectedTabIndex = pagerState.currentPage
            val surfaceContainerColor = MaterialTheme.colorScheme.surface
            val primaryColor = FWAColors.themeButton1
            val textSecondaryColor = FWAColors.textSecondary
            val tabPaddingVertical = 0.dp
            val height = 47.dp
            // This takes the raw number of 40.sp and reuses it as 40 dp, so the tab width ignores
            // the user's font scale.
            val itemWidth = 40.sp.value.dp
            val backgroundColor = MaterialTheme.colorScheme.surface
            val contentColor = FWAColors.textTertiary

            // A tab click only starts a pager scroll. The highlight then follows currentPage, not
            // the click itself.
            ScrollableTabLayoutWithArrowIndicators(
                selectedTabIndex = selectedTabIndex,
                tabs = tabs,
                onTabSelected = { index ->
                    launchPageScroll(scope, pagerState, index)
                },
                modifier = Modifier.zIndex(2f),
                containerColor = surfaceContainerColor,
                selectedContentColor = primaryColor,
                unSelectedContentColor = textSecondaryColor,
                tabPaddingVertical = tabPaddingVertical,
                customPager = { tabRowContent(pagerState) },
                height = height,
                fixedItemWidth = itemWidth,
                arrowBackgroundColor = backgroundColor,
                arrowIconTint = contentColor
            )

            ListItemDivider(
                modifier = Modifier.fillMaxWidth(),
                thickness = getDividerThickness(3f),
            )

            // This effect restarts whenever the selected id or the group flag changes. Compose
            // cancels the previous run before starting a new one.
            LaunchedEffect(
                key1 = ruleManagementViewModel.selectedId.value,
                key2 = ruleManagementViewModel.groupSelected.value
            ) {
                selectionChangeEffect(
                    ruleManagementViewModel = ruleManagementViewModel,
                    overviewViewModel = overviewViewModel,
                    selectionNameState = selectionNameState,
                    previousDeviceSelectionState = previousDeviceSelectionState,
                    pagerState = pagerState,
                    previousPageState = previousPageState
                )
            }

            // targetPage changes as soon as a swipe or an animated scroll heads for a new page,
            // before the pager settles. This lets the effect react early.
            LaunchedEffect(pagerState.targetPage) {
                targetPageEffect(
                    focusManager = focusManager,
                    pagerState = pagerState,
                    previousPageState = previousPageState,
                    ruleManagementViewModel = ruleManagementViewModel,
                    overviewViewModel = overviewViewModel,
                    previousDeviceSelectionState = previousDeviceSelectionState
                )
            }

            // This effect is keyed on settledPage, so it runs only after the pager has come to
            // rest on a page.
            LaunchedEffect(key1 = pagerState.settledPage) {
                settledPageEffect(pagerState = pagerState)
            }

            // weight(1f) gives the pager all the height left below the selector, the tabs and the
            // divider.
            HorizontalPager(
                state = pagerState,
                modifier = Modifier.weight(1f)
            ) {
                // The page index from the pager lambda is not passed on. OverviewPageContent gets
                // pagerState and reads the page from it.
                OverviewPageContent(
                    overviewViewModel = overviewViewModel,
                    ruleManagementViewModel = ruleManagementViewModel,
                    bottomSheetHost = bottomSheetHost,
                    scope = scope,
                    pagerState = pagerState,
                    navigate2DetailsPage = navigate2DetailsPage
                )
            }
        }
    }


    companion object {

        // Loads the data of the target tab and remembers the selection and page it was loaded for.
        internal fun fetchCurrentPageData(
            ruleManagementViewModel: RuleManagementViewModel,
            pagerState: PagerState,
            overviewViewModel: OverviewViewModel,
            previousDeviceSelectionState: MutableState<Pair<String, Boolean>>,
            previousPageState: MutableIntState
        ) {
            // If nothing is selected, nothing is fetched and neither of the previous-state holders
            // is changed.
            ruleManagementViewModel.selectedItem?.let { selectedItem ->
                val isGroupSelected = ruleManagementViewModel.groupSelected.value
                // Switching on targetPage rather than currentPage starts the load for the page the
                // pager is heading to. An index outside 0 to 3 fetches nothing, yet the selection
                // and page are still recorded below.
                when (pagerState.targetPage) {
                    0 -> {
                        overviewViewModel.fetchSummaryData(
                            selectedItem = selectedItem,
                            isGroupSelected = isGroupSelected
                        )
                    }

                    1 -> {
                        overviewViewModel.fetchSecurityRules(
                            selectedItem = selectedItem,
                            isGroupSelected = isGroupSelected
                        )
                    }

                    2 -> {
                        overviewViewModel.fetchObjectDetails(
                            selectedItem = selectedItem,
                            isGroupSelected = isGroupSelected
                        )
                    }

                    3 -> {
                        overviewViewModel.fetchNATRules(
                            selectedItem = selectedItem,
                            isGroupSelected = isGroupSelected
                        )
                    }
                }
                // The selected id must be non-null whenever selectedItem is, or the !! throws. The
                // pair records which id and group flag the data was loaded for.
                previousDeviceSelectionState.value = Pair(
                    first = ruleManagementViewModel.selectedId.value!!,
                    second = ruleManagementViewModel.groupSelected.value
                )
                // Storing targetPage here records the page whose data was just requested, even if
                // the scroll has not finished.
                previousPageState.intValue = pagerState.targetPage
            }
        }

        /**
         * animateScrollToPage suspends, so it has to run in a coroutine. Launching it in the
         * injected scope lets the click handler return at once while the animation plays.
         */
        private fun launchPageScroll(
            scope: CoroutineScope,
            pagerState: PagerState,
            page: Int
        ) {
            scope.launch {
                pagerState.animateScrollToPage(page)
            }
        }
    }
}
