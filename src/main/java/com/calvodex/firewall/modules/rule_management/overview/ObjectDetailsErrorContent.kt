/*
 * Shows the object details error as one item of a lazy list, filling the parent's height and the
 * full width. Its refresh action is an ObjectDetailsRetryHandler, which fetches the details again.
 */
package com.calvodex.firewall.modules.rule_management.overview

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.calvodex.firewall.api.APIResultWrapper
import com.calvodex.firewall.modules.rule_management.RuleManagementViewModel
import com.calvodex.firewall.modules.rule_management.overview.model.ObjectDetailsModel
import com.calvodex.firewall.ui.common.components.fwa_page.FWAErrorSection

internal class ObjectDetailsErrorContent(
    private val apiResult: APIResultWrapper<ObjectDetailsModel>,
    private val overviewViewModel: OverviewViewModel,
    private val ruleManagementViewModel: RuleManagementViewModel
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // The cast requires apiResult to be an Error. fillParentMaxHeight exists only inside
        // LazyItemScope, which is why the modifier is built within itemScope.
        FWAErrorSection(apiResult = apiResult as APIResultWrapper.Error, modifier = with(itemScope) { Modifier.fillParentMaxHeight().fillMaxWidth() }, onRefresh = ObjectDetailsRetryHandler(overviewViewModel = overviewViewModel, ruleManagementViewModel = ruleManagementViewModel))
    }
}
