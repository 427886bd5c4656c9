/*
 * Fills a lazy list with NAT rule rows based on the overview view model's current NAT rules
 * result. A loading result shows a loading row, and an error result shows an error row whose retry
 * asks the rule management view model to fetch the rules again. A success result shows a header,
 * optional rule rows and a footer. The expanded flag in the overview view model sets both the
 * header's action label and whether rule rows appear.
 */
package com.calvodex.firewall.modules.rule_management.overview

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.res.stringResource
import com.calvodex.firewall.R
import com.calvodex.firewall.api.APIResultWrapper
import com.calvodex.firewall.modules.rule_management.RuleManagementViewModel
import com.calvodex.firewall.modules.rule_management.overview.model.NATRulesModel
import org.json.JSONObject

internal fun LazyListScope.NATRulesListContent(
    overviewViewModel: OverviewViewModel,
    ruleManagementViewModel: RuleManagementViewModel,
    navigate2DetailsPage: (JSONObject) -> Unit
) {
    // The state is read once here, so every branch below uses the same snapshot.
    when (val natRulesResult = overviewViewModel.natRulesState.value) {
        is APIResultWrapper.Loading -> {
            item {
                LoadingItem()
            }
        }

        is APIResultWrapper.Error -> {
            item {
                ErrorItem(
                    title = natRulesResult.errorTitle,
                    subTitle = natRulesResult.errorMessage,
                    actionTitle = stringResource(R.string.retry),
                    action = {
                        ruleManagementViewModel.getNATRules(false)
                    }
                )
            }
        }

        is APIResultWrapper.Success -> {
            val natRulesModel = overviewViewModel.natRulesState.value
            // Casting the reread state types its data as NATRulesModel for the header count and
            // rule rows.
            natRulesModel as APIResultWrapper.Success<NATRulesModel>

            item {
                ListHeaderWithCountAndAction(
                    title = stringResource(R.string.rule_mgmt_overview_section_nat_rules),
                    count = natRulesModel.data.rules.size,
                    action = {
                        if (overviewViewModel.showNATRulesItems.value) {
                            overviewViewModel.collapseNATRules()
                        } else {
                            overviewViewModel.expandNATRules()
                        }
                    },
                    actionTitle = if (overviewViewModel.showNATRulesItems.value) {
                        stringResource(R.string.collapseHere)
                    } else {
                        stringResource(R.string.expandHere)
                    }
                )
            }

            // When collapsed, only the header and footer appear, and an empty rule list shows a
            // count of 0 with no rows.
            if (overviewViewModel.showNATRulesItems.value) {
                items(
                    count = natRulesModel.data.rules.size,
                    key = { index: Int ->
                        index
                    }
                ) { index: Int ->
                    NATRulesRuleItem(natRulesModel, index, natRulesModel.data.rules[index], navigate2DetailsPage)
                }
            }

            item {
                NATRulesRuleFooterItem(natRulesResult)
            }
        }
    }
}
