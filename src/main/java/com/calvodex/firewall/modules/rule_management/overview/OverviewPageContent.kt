/*
 * Picks the composable to show for each page index of the rule management overview pager, giving
 * every tab the same overview and rule management view models. Pages 0 to 3 are the summary,
 * security rules, object details and NAT rules pages. Any other index shows a plain text
 * placeholder. The three detail callbacks read the selection from RuleManagementViewModel only
 * when they fire and pass it to navigate2DetailsPage with a screen key. The summary callback
 * instead launches a scroll on the shared PagerState in the given CoroutineScope.
 */
package com.calvodex.firewall.modules.rule_management.overview

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.calvodex.firewall.modules.rule_management.RuleManagementViewModel
import com.calvodex.firewall.modules.rule_management.model.RuleManagementDeviceModel
import com.calvodex.firewall.ui.common.components.fwa_page.BottomSheetHost

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import org.json.JSONObject

class OverviewPageContent(
    private val overviewViewModel: OverviewViewModel,
    private val ruleManagementViewModel: RuleManagementViewModel,
    private val bottomSheetHost: BottomSheetHost,
    private val scope: CoroutineScope,
    private val pagerState: PagerState,
    private val navigate2DetailsPage: (screen: String, id: String, name: String, isGroup: Boolean, vendorName: String, filter: JSONObject) -> Unit,
) {
    @Composable
    operator fun PagerScope.invoke(page: Int) {
        when (page) {
            0 -> {
                SummaryPage(
                    overviewViewModel,
                    ruleManagementViewModel,
                    Modifier.fillMaxSize(),
                    bottomSheetHost,
                    // Moves the pager to the security rules tab.
                    { scope.launch { pagerState.animateScrollToPage(1) } },
                )
            }

            1 -> {
                // The callback sends "security_rule" with the selected item's id, display name,
                // the group flag and a vendor name, plus the page's JSON filter unchanged. The
                // vendor name is empty unless the selection is a RuleManagementDeviceModel.Device.
                // selectedItem!! throws if nothing is selected when the callback runs.
                SecurityRulesPage(
                    overviewViewModel,
                    ruleManagementViewModel,
                    Modifier.fillMaxSize(),
                    bottomSheetHost,
                    { navigate2DetailsPage("security_rule", ruleManagementViewModel.selectedItem!!.id, ruleManagementViewModel.selectedItem!!.displayName, ruleManagementViewModel.groupSelected.value, (ruleManagementViewModel.selectedItem as? RuleManagementDeviceModel.Device)?.vendorName ?: "", it) },
                )
            }

            2 -> {
                // Built the same way as the security rules callback but with "object_detail".
                // JSONObject.put changes the filter in place to add "customObjectType" from the
                // current selected object type, so the page's own filter object also carries that
                // key afterwards.
                ObjectDetailsPage(
                    overviewViewModel,
                    ruleManagementViewModel,
                    Modifier.fillMaxSize(),
                    { navigate2DetailsPage("object_detail", ruleManagementViewModel.selectedItem!!.id, ruleManagementViewModel.selectedItem!!.displayName, ruleManagementViewModel.groupSelected.value, (ruleManagementViewModel.selectedItem as? RuleManagementDeviceModel.Device)?.vendorName ?: "", it.put("customObjectType", overviewViewModel.selectedObjectType.value)) }
                )
            }

            3 -> {
                // Sends "nat_rule" and forwards the page's filter untouched; it has the same
                // non-null selection requirement as the other callbacks.
                NATRulesPage(
                    overviewViewModel,
                    ruleManagementViewModel,
                    Modifier.fillMaxSize(),
                    { navigate2DetailsPage("nat_rule", ruleManagementViewModel.selectedItem!!.id, ruleManagementViewModel.selectedItem!!.displayName, ruleManagementViewModel.groupSelected.value, (ruleManagementViewModel.selectedItem as? RuleManagementDeviceModel.Device)?.vendorName ?: "", it) }
                )
            }

            else -> {
                // Any index past 3 shows its raw number, so page 4 reads "Page : 4".
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Text(text = "Page : $page")
                }
            }
        }
    }
}
