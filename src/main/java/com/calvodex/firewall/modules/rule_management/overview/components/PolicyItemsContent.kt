/*
 * Renders the radio row at one index of keysList. The row shows the display name mapped from the
 * key and is checked when the key equals the shared selection state. Tapping a row writes its key
 * into that state, so every row recomposes against one selection.
 */
package com.calvodex.firewall.modules.rule_management.overview.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.calvodex.firewall.modules.rule_management.overview.OverviewViewModel
import com.calvodex.firewall.ui.common.components.RadioListItem

internal data class PolicyItemsContent(
    val keysList: List<String>,
    val selectedRuleRBBName: MutableState<String>,
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope, index: Int) {
        val rbbCamelCaseName = keysList[index]
        // The !! throws when a key has no entry, so keysList may hold only keys present in
        // rbbNames2StringMap.
        val rbbName = OverviewViewModel.rbbNames2StringMap[rbbCamelCaseName]!!
        val isSelected = rbbCamelCaseName == selectedRuleRBBName.value
        RadioListItem(
            modifier = Modifier.fillMaxWidth(),
            rbbName = rbbName,
            isSelected = isSelected,
            onClick = { selectedRuleRBBName.value = rbbCamelCaseName },
        )
    }
}
