/*
 * Draws the "Rules" heading as a lazy-list item in the title style. The explicit 18 sp size takes
 * precedence over the style's size, and the text has 15 dp side padding and 19 dp top padding.
 */
package com.calvodex.firewall.modules.rule_management.overview.components

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calvodex.firewall.ui.theme.FWATypography

@Composable
internal fun LazyItemScope.RulesTitle() {
    Text(
        modifier = Modifier
            .padding(horizontal = 15.dp)
            .padding(top = 19.dp),
        text = "Rules",
        fontSize = 18.sp,
        style = FWATypography.titleTextStyle
    )
}
