/*
 * Draws the count header above the object details results. The count is the total from the Success
 * data. The title is the filters label for the selected object type. The search flag is true
 * whenever objectDetailsSearchQuery is not null, and the filter flag is always false. Padding is
 * 15dp on both sides.
 */
package com.calvodex.firewall.modules.rule_management.overview

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.calvodex.firewall.api.APIResultWrapper
import com.calvodex.firewall.modules.rule_management.overview.components.SearchResultsText
import com.calvodex.firewall.modules.rule_management.overview.model.ObjectDetailsModel

internal class ObjectDetailsResultsHeader(
    private val apiResult: APIResultWrapper<ObjectDetailsModel>,
    private val filters: Map<String, String>,
    private val overviewViewModel: OverviewViewModel
) {
    @Composable
    operator fun invoke() {
        // The result must be a Success, or the cast throws.
        SearchResultsText(count = (apiResult as APIResultWrapper.Success<ObjectDetailsModel>).data.total, title = filters[overviewViewModel.selectedObjectType.value].toString(), search = overviewViewModel.objectDetailsSearchQuery != null, filter = false, modifier = Modifier.padding(horizontal = 15.dp))
    }
}
