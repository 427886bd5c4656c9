/*
 * Renders the object details list with pull-to-refresh, a collapsible header and page-by-page
 * loading. One shared list state drives both the column's scrolling and the `Paginate` trigger, so
 * scrolling toward the end asks the view model for the next page. `fetchObjectDetails` is the
 * single reload path: it is used here for refresh and by the type, column and query handlers.
 * Results come back through `objectDetailsState` on `OverviewViewModel`.
 */
package com.calvodex.firewall.modules.rule_management.overview

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.calvodex.firewall.api.APIResultWrapper
import com.calvodex.firewall.modules.rule_management.RuleManagementViewModel
import com.calvodex.firewall.modules.rule_management.overview.model.ObjectDetailsModel
import com.calvodex.firewall.ui.common.components.SwipeDown2Refresh
import com.calvodex.firewall.ui.common.components.containers.LazyColumnWithGoToTopFABAndCollapseOnScroll
import com.calvodex.firewall.ui.common.utils.Paginate

import org.json.JSONObject

@Composable
fun ObjectDetailsPage(
    overviewViewModel: OverviewViewModel,
    ruleManagementViewModel: RuleManagementViewModel,
    modifier: Modifier = Modifier,
    navigate2DetailsPage: (JSONObject) -> Unit
) {
    // The same state goes to `Paginate` and to the column, so pagination follows the user's actual
    // scroll position.
    val lazyListState = rememberLazyListState()
    // `mapOf` keeps insertion order, so the network type comes before the service type wherever
    // the keys are read by position.
    val objectType = mapOf(
        OverviewViewModel.NetworkObjectType,
        OverviewViewModel.ServiceObjectType
    )

    @Suppress("UNCHECKED_CAST")
    Paginate(
        state = lazyListState,
        currentState = overviewViewModel.objectDetailsState.value as APIResultWrapper<ObjectDetailsModel>
    ) {
        // The state is read again inside the callback, so the check uses the value current when
        // pagination fires, not the one from composition.
        val state = overviewViewModel.objectDetailsState.value as APIResultWrapper<ObjectDetailsModel>
        if (state is APIResultWrapper.Success) {
            // A next page is requested only from a `Success` result; any other state makes the
            // scroll trigger do nothing.
            state.paginationRequest()
        }
    }

    // A refresh reloads from the current selection and group rather than going to the next page.
    SwipeDown2Refresh(onRefresh = { fetchObjectDetails(overviewViewModel, ruleManagementViewModel) }) { boxModifier ->
        LazyColumnWithGoToTopFABAndCollapseOnScroll(
                modifier = boxModifier.fillMaxSize(),
                collapsibleItem = {
                        ObjectDetailsCollapsibleContent(
                                overviewViewModel,
                                ruleManagementViewModel,
                                objectType
                        )(it)
                },
                enableGotoTopFAB = true,
                state = lazyListState,
                content = ObjectDetailsLazyContent(
                    overviewViewModel,
                    ruleManagementViewModel,
                    objectType,
                    navigate2DetailsPage
            )
        )
    }
}


internal fun fetchObjectDetails(
    overviewViewModel: OverviewViewModel,
    ruleManagementViewModel: RuleManagementViewModel
) {
    overviewViewModel.fetchObjectDetails(
        ruleManagementViewModel.selectedItem!!,
        ruleManagementViewModel.groupSelected.value
    )
}
