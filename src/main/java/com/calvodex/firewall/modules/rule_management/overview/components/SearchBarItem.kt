/*
 * Shows a search bar inside the lazy list only when there are more than six policies, and binds
 * its text to searchQuery. When both filters are shown, focusing the bar launches a coroutine that
 * scrolls mainListState by the stored title offset minus 50. That moves the bar toward the top of
 * the viewport. The offset comes from searchBarPosition, which PoliciesHeader fills during layout,
 * so the scroll distance depends on that header having been placed.
 */
package com.calvodex.firewall.modules.rule_management.overview.components

import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.unit.dp
import com.calvodex.firewall.modules.rule_management.model.RuleManagementDeviceModel
import com.calvodex.firewall.ui.common.components.ListSearchBar
import com.calvodex.firewall.ui.common.utils.thenIf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal data class SearchBarItem(
    val policies: List<RuleManagementDeviceModel.OverviewDetails.PolicyItemModel>,
    val showPoliciesFilter: Boolean,
    val showRulesFilter: Boolean,
    val searchQuery: MutableState<String>,
    val scope: CoroutineScope,
    val mainListState: LazyListState,
    val searchBarPosition: MutableFloatState,
) : @Composable LazyItemScope.() -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        // With six or fewer policies nothing is emitted, not even the spacer, so the item takes no
        // height. For example, 7 policies show the bar and 6 hide it.
        if (policies.size > 6) {
            Spacer(Modifier.height(15.dp))
            ListSearchBar(
                searchQuery = searchQuery.value,
                modifier = Modifier
                    .padding(horizontal = 15.dp)
                    .padding(bottom = 10.dp)
                    .fillMaxWidth()
                    .thenIf(
                        showPoliciesFilter && showRulesFilter,
                        // Scrolls the list so the search bar sits near the top once it gains focus
                        Modifier.onFocusChanged {
                            // onFocusChanged also fires when focus is lost, so this check limits
                            // the scroll to gaining focus.
                            if (it.isFocused) {
                                // animateScrollBy is a suspend function, so it needs a coroutine
                                // and cannot run directly in the focus callback.
                                scope.launch {
                                    // The scroll is relative and in pixels. For example, a stored
                                    // offset of 400 scrolls the list down by 350 from wherever it
                                    // currently is.
                                    mainListState.animateScrollBy(searchBarPosition.floatValue-50)
                                }
                            }
                        }
                    ),
                onQueryChange = { searchQuery.value = it },
            )
        }
    }
}
