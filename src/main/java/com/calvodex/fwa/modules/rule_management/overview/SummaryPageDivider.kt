/*
 * Draws a separator between summary list items: a 5 dp gap, then a divider inset 15 dp from the
 * start, with its thickness from getDividerThickness(1f).
 */
package com.calvodex.fwa.modules.rule_management.overview

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.calvodex.mes_utils.common.components.ListItemDivider
import com.calvodex.mes_utils.common.components.getDividerThickness

@Composable
fun LazyItemScope.SummaryPageDivider() {
    // The gap comes before the divider, so it spaces the line away from the item above.
    Spacer(modifier = Modifier.height(5.dp))
    ListItemDivider(modifier = Modifier.padding(start = 15.dp), getDividerThickness(1f))
}
