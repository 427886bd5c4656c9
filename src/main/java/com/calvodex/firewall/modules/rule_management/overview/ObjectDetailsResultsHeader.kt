package com.calvodex.firewall.modules.rule_management.overview

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.calvodex.firewall.api.APIResultWrapper
import com.calvodex.firewall.modules.rule_management.overview.components.SearchResultsText
import com.calvodex.firewall.modules.rule_management.overview.model.ObjectDetailsModel

internal class ObjectDetailsResultsHeader(
    private val apiResult: APIResultWrapper<ObjectDetailsModel>,
    private val filters: Map<String, String>,
    private val overviewViewModel: OverviewViewModel
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(itemScope: LazyItemScope, composer: Composer, changed: Int) {
        // The body runs unless the flags show no change and the composer allows skipping. The item
        // scope is never read in the body.
        if (changed and 81 != 16 || !composer.skipping) {
            if (isTraceInProgress()) traceEventStart(-1635260028, changed, -1, "com.calvodex.firewall.modules.rule_management.overview.ObjectDetailsPage.<anonymous>.<anonymous>.<anonymous> (ObjectDetailsPage.kt:169)")
            // The result must be a Success, or the cast throws. If the selected type is not a
            // filter key, the lookup gives null and the text reads "null".
            SearchResultsText(totalResults = (apiResult as APIResultWrapper.Success<ObjectDetailsModel>).data.total, searchedString = filters[overviewViewModel.selectedObjectType.value].toString(), isSearchRequested = overviewViewModel.objectDetailsSearchQuery != null, isFullPageView = false, modifier = Modifier.padding(horizontal = 15.dp))
            if (isTraceInProgress()) traceEventEnd()
        } else composer.skipToGroupEnd()
    }
}
