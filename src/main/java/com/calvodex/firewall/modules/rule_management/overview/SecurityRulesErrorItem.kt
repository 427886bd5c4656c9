/*
 * Renders a failed security-rules fetch as one lazy-list item whose refresh action fetches the
 * rules again.
 */
package com.calvodex.firewall.modules.rule_management.overview

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.calvodex.firewall.api.APIResultWrapper
import com.calvodex.firewall.modules.rule_management.RuleManagementViewModel
import com.calvodex.firewall.modules.rule_management.overview.model.SecurityRulesModel
import com.calvodex.firewall.ui.common.components.fwa_page.FWAErrorSection

@Composable
fun LazyItemScope.SecurityRulesErrorItem(
    apiResult: APIResultWrapper<SecurityRulesModel>,
    overviewViewModel: OverviewViewModel,
    ruleManagementViewModel: RuleManagementViewModel
) {
    // The cast means this item may only be emitted when the result is an Error; any other variant
    // throws a ClassCastException. fillParentMaxHeight comes from LazyItemScope and stretches the
    // section to the list's visible height.
    FWAErrorSection(
        apiResult = apiResult as APIResultWrapper.Error,
        modifier = Modifier.fillParentMaxHeight().fillMaxWidth(),
        onRefresh = SecurityRulesFetchOnRetry(overviewViewModel, ruleManagementViewModel)
    )
}
