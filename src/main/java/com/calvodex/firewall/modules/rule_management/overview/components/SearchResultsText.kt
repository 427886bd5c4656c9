/*
 * Renders one line of count text, or emits nothing at all when a search is active.
 */
package com.calvodex.firewall.modules.rule_management.overview.components

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.sp

import com.calvodex.firewall.ui.theme.FWAColors
import com.calvodex.firewall.ui.theme.FWATypography

@Composable
fun SearchResultsText(
    count: Int,
    title: String,
    search: Boolean,
    filter: Boolean,
    modifier: Modifier = Modifier
) {
    if (!search) { // show when search is not active
        // A filter replaces the title, so count 3 gives "3 Results Found"; without one, title
        // "Rules" gives "3 Rules".
        val text = if (filter) {
            "$count Results Found"
        } else {
            "$count $title"
        }
        // The caller's modifier reaches only this Text, so while searching its padding or size
        // takes up no space.
        Text(
            text = text,
            modifier = modifier,
            color = FWAColors.ltTextContentLight,
            fontSize = 14.sp,
            fontFamily = FWATypography.fontFamilyRobotoRegular,
        )
    }
}
