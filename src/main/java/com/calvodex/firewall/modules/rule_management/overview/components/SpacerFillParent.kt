/*
 * Adds an empty lazy-list item whose height is 70 percent of the parent list's viewport height.
 */
package com.calvodex.firewall.modules.rule_management.overview.components

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
internal fun LazyItemScope.SpacerFillParent() {
    Spacer(
        modifier = Modifier.fillParentMaxHeight(0.7f)
    )
}
