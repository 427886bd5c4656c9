/*
 * Builds the security rules list with pull-to-refresh, pagination and a collapsible header, all
 * driven by the overview view model's security rules state. One lazy list state is shared by the
 * pagination helper and the list, so scrolling that list is what drives page requests. It also
 * defines fetchSecurityRules, the helper that the chip, filter and search handlers call to reload
 * rules for the selected item and group.
 */
package com.calvodex.firewall.modules.rule_management.overview

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.calvodex.firewall.api.APIResultWrapper
import com.calvodex.firewall.modules.rule_management.RuleManagementViewModel
import com.calvodex.firewall.ui.common.components.SwipeDown2Refresh
import com.calvodex.firewall.ui.common.components.containers.LazyColumnWithGoToTopFABAndCollapseOnScroll
import com.calvodex.firewall.ui.common.components.fwa_page.BottomSheetHost
import com.calvodex.firewall.ui.common.utils.Paginate

import org.json.JSONObject

@Composable
fun SecurityRulesPage(
    overviewViewModel: OverviewViewModel,
    ruleManagementViewModel: RuleManagementViewModel,
    modifier: Modifier = Modifier,
    bottomSheetHost: BottomSheetHost,
    navigate2DetailsPage: (JSONObject) -> Unit
) {
    val lazyListState = rememberLazyListState()
    // More rules are requested only while the state is a Success. For any other state the callback
    // does nothing, so no further page is asked for.
    Paginate(
        state = lazyListState,
        currentState = overviewViewModel.securityRulesState.value,
        callback = {
            val data = overviewViewModel.securityRulesState.value
            if (data is APIResultWrapper.Success) {
                data.paginationRequest()
            }
        }
    )
    SwipeDown2Refresh(
        onRefresh = {
            fetchSecurityRules(overviewViewModel,ruleManagementViewModel)
        }
    ) { swiperModifier ->
        LazyColumnWithGoToTopFABAndCollapseOnScroll(
            modifier = swiperModifier.fillMaxSize(),
            collapsibleItem = { SecurityRulesPageBody(it, overviewViewModel, ruleManagementViewModel, bottomSheetHost) },
            state = lazyListState,
            content = SecurityRulesListContent(
                overviewViewModel = overviewViewModel,
                ruleManagementViewModel = ruleManagementViewModel,
                navigate2DetailsPage = navigate2DetailsPage
            )
        )
    }
}

internal fun fetchSecurityRules(overviewViewModel: OverviewViewModel,ruleManagementViewModel: RuleManagementViewModel) {
    // selectedItem is force-unwrapped. Calling this before the rule management view model has a
    // selected item throws a NullPointerException.
    overviewViewModel.fetchSecurityRules(ruleManagementViewModel.selectedItem!!,ruleManagementViewModel.groupSelected.value)
}
