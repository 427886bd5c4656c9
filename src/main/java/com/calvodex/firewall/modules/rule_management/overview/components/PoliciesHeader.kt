/*
 * Renders the policies section heading as a lazy-list item: a spacer, a title and a subtitle with
 * the policy count. The title's vertical offset is written into a shared float state during
 * layout, and SearchBarItem reads that state to work out how far to scroll.
 */
package com.calvodex.firewall.modules.rule_management.overview.components

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calvodex.firewall.ui.theme.FWATypography

internal data class PoliciesHeader(
    val searchBarPosition: MutableFloatState,
    val policiesCountDescriptionString: Lazy<String>,
) : @Composable LazyItemScope.() -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        Spacer(Modifier.height(20.dp))
        // onGloballyPositioned runs after every layout pass, so the title's y offset, in pixels
        // relative to its parent, is stored again each time the item is placed.
        Text(
            modifier = Modifier
                .padding(horizontal = 15.dp)
                .padding(bottom = 5.dp)
                .onGloballyPositioned { searchBarPosition.floatValue = it.positionInParent().y },
            text = "Policies",
            style = FWATypography.titleTextStyle,
            fontSize = 18.sp
        )
        // Reading value computes the text on first use and reuses it on later recompositions.
        Text(
            text = policiesCountDescriptionString.value,
            modifier = Modifier.padding(horizontal = 15.dp),
            style = FWATypography.subtitleTextStyle,
        )
    }
}
