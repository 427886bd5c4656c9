/*
 * Shows the total count of security rules as a result line above the list, marked as searched or
 * filtered when either applies.
 */
package com.calvodex.firewall.modules.rule_management.overview

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.calvodex.firewall.api.APIResultWrapper
import com.calvodex.firewall.modules.rule_management.overview.components.SearchResultsText
import com.calvodex.firewall.modules.rule_management.overview.model.SecurityRulesModel

@Composable
fun LazyItemScope.SecurityRulesResultsText(
    apiResult: APIResultWrapper<SecurityRulesModel>,
    overviewViewModel: OverviewViewModel
) {
    // The cast requires a Success result. The count comes from data.total. The filter flag uses
    // the same two checks that build the filter chips in SecurityRulesPageBody, so the text and
    // the chips agree.
    SearchResultsText(
        count = (apiResult as APIResultWrapper.Success).data.total,
        title = "Security Rules",
        search = overviewViewModel.securityRulesSearchQuery != null,
        filter = overviewViewModel.selectedPoliciesCSV.value != null || overviewViewModel.selectedRBBFilter.value != "Total Rules",
        modifier = Modifier.padding(horizontal = 15.dp)
    )
}
