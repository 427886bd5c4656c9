/*
 * Adds a tappable search icon to a row, forwarding each tap to the search controller, followed by
 * a fixed gap.
 */
package com.calvodex.firewall.modules.rule_management.optimization.screens.policy_anomalies

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.calvodex.firewall.ui.common.components.fwa_page.MaterialSearchController

@Composable
fun RowScope.SearchIcon(searchController: MaterialSearchController) {
    // The interaction source is remembered so it survives recomposition, the unbounded ripple
    // spreads beyond the 24 dp icon, and the null content description gives accessibility services
    // no label.
    Icon(
        imageVector = Icons.Default.Search,
        contentDescription = null,
        modifier = Modifier
            .size(24.dp)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = ripple(bounded = false),
                onClick = { searchController.searchClicked() }
            ),
        tint = MaterialTheme.colors.onPrimary
    )
    // Keeps 15 dp between the icon and whatever the row places after it.
    Spacer(Modifier.width(15.dp))
}
