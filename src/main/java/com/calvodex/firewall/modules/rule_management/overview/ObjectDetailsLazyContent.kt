/*
 * Turns the overview view model's object-details state into lazy-list items; the class is itself a
 * `(LazyListScope) -> Unit`, so an instance can be passed wherever a lazy list builder is
 * expected. Loading adds one empty item, and an error adds one item holding the error content.
 * Success adds a header, then one row per object with dividers between rows, then a trailing item.
 * Tapping a row passes that object's JSON data to the navigation callback.
 */
package com.calvodex.firewall.modules.rule_management.overview

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.calvodex.firewall.api.APIResultWrapper
import com.calvodex.firewall.modules.rule_management.RuleManagementViewModel
import com.calvodex.firewall.modules.rule_management.overview.components.ObjectDetailsItem
import com.calvodex.firewall.modules.rule_management.overview.model.ObjectDetailsModel
import com.calvodex.firewall.ui.common.components.ListItemDivider
import com.calvodex.firewall.ui.common.components.fwa_page.PaginationIndicator
import com.calvodex.firewall.ui.common.components.getDividerThickness
import org.json.JSONObject

class ObjectDetailsLazyContent(
    private val overviewViewModel: OverviewViewModel,
    private val ruleManagementViewModel: RuleManagementViewModel,
    private val filters: Map<String, String>,
    private val navigate2DetailsPage: (JSONObject) -> Unit
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        when (val state = overviewViewModel.objectDetailsState.value) {
            is APIResultWrapper.Loading -> {
                // The loading branch still adds one item, but its content is empty, so the list
                // shows a single blank entry.
                scope.item {
                }
            }
            is APIResultWrapper.Error -> {
                scope.item {
                    // The error content is itself a builder; it is invoked with the item scope as
                    // its receiver.
                    ObjectDetailsErrorContent(
                        apiResult = state,
                        overviewViewModel = overviewViewModel,
                        ruleManagementViewModel = ruleManagementViewModel
                    )(this)
                }
            }
            is APIResultWrapper.Success<*> -> {
                // The state is read again and cast to `Success<ObjectDetailsModel>` because the
                // smart cast above only gives a star-projected `Success`.
                val successState = overviewViewModel.objectDetailsState.value as APIResultWrapper.Success<ObjectDetailsModel>

                // Header item
                scope.item {
                    ObjectDetailsResultsHeader(successState, filters, overviewViewModel)()
                }

                // One row per object, separated by dividers
                scope.items(
                    count = successState.data.objects.size,
                    key = { index -> index }
                ) { index ->
                    val item = successState.data.objects[index] as ObjectDetailsModel.ObjectDetailsItemModel

                    ObjectDetailsItem(
                        objectDetailsItemModel = item,
                        isGroupSelected = ruleManagementViewModel.groupSelected.value,
                        onClick = { navigate2DetailsPage(item.data) }
                    )

                    // The last row gets no divider, so three objects give dividers after indices 0
                    // and 1 only; an empty list adds no rows at all.
                    if (index != successState.data.objects.size - 1) {
                        ListItemDivider(
                            modifier = Modifier.padding(start = 15.dp),
                            thickness = getDividerThickness(1f)
                        )
                    }
                }

                // Pagination indicator at end
                scope.item {
                    // The trailing item is always added, but it shows the indicator only when the
                    // success came from a pagination load; otherwise it stays empty.
                    if (state.successType == APIResultWrapper.SuccessType.PAGINATION) {
                        PaginationIndicator(
                            modifier = Modifier
                                .fillMaxWidth()
                        )
                    }
                }
            }
        }
    }
}
