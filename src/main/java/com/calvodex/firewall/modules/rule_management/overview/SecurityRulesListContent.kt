/*
 * Turns the current security-rules request state into lazy-list entries and is passed wherever a
 * LazyListScope builder is expected. On each invocation it reads the overview view model's state
 * once and branches on it. Error and Loading each emit a single item. Success emits a results
 * header, one row per rule and a trailing pagination slot. The rule-management view model supplies
 * the group-selection flag for each row, and the constructor callback carries a tapped rule's JSON
 * to the details page.
 */
package com.calvodex.firewall.modules.rule_management.overview

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.calvodex.firewall.api.APIResultWrapper
import com.calvodex.firewall.modules.rule_management.RuleManagementViewModel
import com.calvodex.firewall.modules.rule_management.overview.components.SecurityRuleItem
import com.calvodex.firewall.modules.rule_management.overview.model.SecurityRulesModel
import com.calvodex.firewall.ui.common.components.ListItemDivider
import com.calvodex.firewall.ui.common.components.getDividerThickness
import com.calvodex.firewall.ui.common.components.fwa_page.PaginationIndicator

import org.json.JSONObject

internal class SecurityRulesListContent(
    private val overviewViewModel: OverviewViewModel,
    private val ruleManagementViewModel: RuleManagementViewModel,
    private val navigate2DetailsPage: (JSONObject) -> Unit,
) : (LazyListScope) -> Unit {

    override fun invoke(listScope: LazyListScope) {
        // The state is read when the list is built, so the items reflect whichever state is
        // current at that moment.
        when (val securityRuleResult = overviewViewModel.securityRulesState.value) {
            is APIResultWrapper.Error -> {
                listScope.item {
                    SecurityRulesErrorItem(
                        securityRuleResult,
                        overviewViewModel,
                        ruleManagementViewModel
                    )
                }
            }

            is APIResultWrapper.Loading -> listScope.item {
                securityRulesLoadingItem()
            }

            is APIResultWrapper.Success -> {
                // Casting to the SecurityRulesModel type gives typed access to the rules list used
                // below.
                val securityRulesResult =
                    overviewViewModel.securityRulesState.value as APIResultWrapper.Success<SecurityRulesModel>
                listScope.item {
                    SecurityRulesResultsText(securityRuleResult, overviewViewModel)
                }

                listScope.items(
                    count = securityRulesResult.data.rules.size,
                    key = SecurityRulesItemKey
                ) { index ->
                    val item =
                        securityRulesResult.data.rules[index] as SecurityRulesModel.Companion.SecurityRuleItemModel
                    SecurityRuleItem(
                        securityRuleItemModel = item,
                        isGroupSelected = ruleManagementViewModel.groupSelected.value,
                        onClick = { navigate2DetailsPage(item.data) },
                    )
                    // Dividers go only between rows; with three rules, they follow indexes 0 and
                    // 1.
                    if (index != securityRulesResult.data.rules.size - 1) {
                        ListItemDivider(
                            modifier = Modifier.padding(start = 15.dp),
                            thickness = getDividerThickness(1f)
                        )
                    }
                }

                // This item is always added, but it is empty unless the success came from
                // pagination.
                listScope.item {
                    if (securityRuleResult.successType == APIResultWrapper.SuccessType.PAGINATION)
                        PaginationIndicator(Modifier.fillMaxWidth())

                }
            }
        }
    }


}
