package com.calvodex.firewall.modules.rule_management.overview

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier

import com.calvodex.firewall.api.APIResultWrapper
import com.calvodex.firewall.modules.rule_management.RuleManagementViewModel
import com.calvodex.firewall.modules.rule_management.overview.model.ObjectDetailsModel
import com.calvodex.firewall.ui.common.components.fwa_page.FWAErrorSection

/**
 * This is the list row shown when loading object details failed. The result must be an Error, or
 * the cast at render time throws.
 */
internal class ObjectDetailsErrorContent(
    private val apiResult: APIResultWrapper<ObjectDetailsModel>,
    private val overviewViewModel: OverviewViewModel,
    private val ruleManagementViewModel: RuleManagementViewModel
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(itemScope: LazyItemScope, composer: Composer, changed: Int) {
        var dirty = changed
        // If the caller gave no change state for the item scope, the composer compares it. 4 means
        // changed and 2 means unchanged.
        if (dirty and 14 == 0) dirty = dirty or (if (composer.changed(itemScope)) 4 else 2)
        if (dirty and 91 == 18 && composer.skipping) composer.skipToGroupEnd()
        else {
            if (isTraceInProgress()) traceEventStart(1803057125, dirty, -1, "com.calvodex.firewall.modules.rule_management.overview.ObjectDetailsPage.<anonymous>.<anonymous>.<anonymous> (ObjectDetailsPage.kt:153)")
            // fillParentMaxHeight is only reachable through the item scope. It makes the error
            // fill the list's visible height. Retry refetches object details.
            FWAErrorSection(error = apiResult as APIResultWrapper.Error<*>, modifier = with(itemScope) { Modifier.fillParentMaxHeight().fillMaxWidth() }, retryHandler = ObjectDetailsRetryHandler(overviewViewModel = overviewViewModel, ruleManagementViewModel = ruleManagementViewModel))
            if (isTraceInProgress()) traceEventEnd()
        }
    }
}
