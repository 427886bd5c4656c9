/*
 * Opens the filter sheet for security rules and writes its result back into the overview view
 * model. Opening it logs an analytics event and shows a full-height sheet that is seeded with the
 * current policy and rule filter selection. On apply, the new selection is stored and the rules
 * are refetched before the sheet is hidden.
 */
package com.calvodex.firewall.modules.rule_management.overview

import com.calvodex.firewall.modules.rule_management.RuleManagementViewModel
import com.calvodex.firewall.modules.rule_management.overview.components.SelectPolicyBottomSheet
import com.calvodex.firewall.ui.common.components.fwa_page.BottomSheetHost
import com.zoho.apptics.analytics.AppticsEvents
import com.zoho.apptics.analytics.ZAEvents

class SecurityRulesFilterSheetOpener(
        val overviewViewModel: OverviewViewModel,
        val bottomSheetHost: BottomSheetHost,
        val ruleManagementViewModel: RuleManagementViewModel
) : (() -> Unit) {

    override fun invoke() {
        AppticsEvents.addEvent(ZAEvents.RULE_MANAGEMENT_OVERVIEW.SECURITY_RULES_FILTER_CLICKED)
        // A null policy list counts as empty. So 0 to 6 policies give ENABLED drag dismissal, and
        // 7 or more give DISABLED.
        bottomSheetHost.showBottomSheet(
                parentHasToolbar = true,
                showHalfSheetOnly = false,
                // Short policy lists allow dismissing the sheet by dragging
                dragDismissal = if ((overviewViewModel.policiesList
                                ?: emptyList()).size < 7
                ) BottomSheetHost.DragDismissal.ENABLED else BottomSheetHost.DragDismissal.DISABLED
        ) {
            // In onApply, a null rule filter falls back to OverviewViewModel.totalRuleRBB. The
            // analytics event fires only when that filter differs from the stored one. Both state
            // values are set before fetchSecurityRules runs, so the fetch is issued after the new
            // selection is in place.
            SelectPolicyBottomSheet(
                    showRulesFilter = true,
                    modifier = it,
                    policies = overviewViewModel.policiesList ?: emptyList(),
                    selectedPoliciesString = overviewViewModel.selectedPoliciesCSV.value,
                    initialSelectedRuleRBBName = overviewViewModel.selectedRBBFilter.value,
                    closeSheet = bottomSheetHost.hideBottomSheet,
                    onApply = { (poliCsv, rbbName) ->
                        val rbbFilter = rbbName ?: OverviewViewModel.totalRuleRBB
                        if(overviewViewModel.selectedRBBFilter.value!=rbbFilter)
                            itemClickAppticsEvent(rbbFilter,"SECURITY_RULES_FILTER")
                        overviewViewModel.selectedPoliciesCSV.value = poliCsv
                        overviewViewModel.selectedRBBFilter.value = rbbFilter
                        fetchSecurityRules(overviewViewModel, ruleManagementViewModel)
                        bottomSheetHost.hideBottomSheet()
                    }
            )
        }
    }
}
