/*
 * Renders a horizontally scrollable row of text tabs in two styles. The first is a flat row with
 * the default Material indicator. The second is a filled row that draws a rounded white pill
 * behind the selected tab. Both functions hold no selection state: the caller passes the selected
 * index in, gets the tapped tab's position through onClick, and must pass that index back to move
 * the selection. The previews close this loop with remembered state.
 */
package com.calvodex.firewall.ui.common.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ScrollableTabRow
import androidx.compose.material.Tab
import androidx.compose.material.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.calvodex.firewall.ui.theme.FWAColors
import com.calvodex.firewall.ui.theme.FWATheme
import com.calvodex.firewall.ui.theme.FWATypography

/**
 * Each tab's index is its position in titles. The empty divider removes the bottom line, and
 * edgePadding 0 lets the first tab start flush with the row edge.
 */
@Composable
fun ScrollableTabView(currentSelectedTabIndex: Int, titles: List<String>, onClick: (index: Int) -> Unit)  {

    ScrollableTabRow(
        selectedTabIndex = currentSelectedTabIndex,
        backgroundColor = FWAColors.alarmDetailsTabColor,
        contentColor = MaterialTheme.colors.primary,
        edgePadding = 0.dp,
        divider = {},
        tabs = {
            titles.forEachIndexed { index, tabTitle ->
                Tab(
                    selected = currentSelectedTabIndex == index,
                    onClick = { onClick(index) },
                    text = { Text(text = tabTitle,
                        fontFamily = FWATypography.fontFamilyRobotoMedium,
                        style = FWATypography.contentTextStyle) },
                    selectedContentColor = MaterialTheme.colors.primary,
                    unselectedContentColor = FWAColors.ltTextContentLight
                )
            }
        }
    )
}

/**
 * The indicator reads tabPositions[currentSelectedTabIndex], so the index must lie within titles;
 * an empty list or an out-of-range index fails there.
 */
@Composable
fun FilledScrollableTabView(currentSelectedTabIndex: Int, titles: List<String>, onClick: (index: Int) -> Unit)  {

    ScrollableTabRow(
        selectedTabIndex = currentSelectedTabIndex,
        modifier = Modifier.defaultMinSize(minHeight = 56.dp),
        backgroundColor = MaterialTheme.colors.primary,
        contentColor = MaterialTheme.colors.onPrimary,
        edgePadding = 8.dp,
        indicator = { tabPositions ->
            Box(
                Modifier
                    .tabIndicatorOffset(tabPositions[currentSelectedTabIndex])
                    .padding(horizontal = 4.dp, vertical = 7.dp)
                    .fillMaxSize()
                    .background(Color.White, RoundedCornerShape(17.dp))
                    .zIndex(1f)
            )
        },
        divider = {},
        tabs = {
            titles.forEachIndexed { index, tabTitle ->
                Tab(
                    selected = currentSelectedTabIndex == index,
                    onClick = { onClick(index) },
                    modifier = Modifier.zIndex(2f),
                    text = { Text(text = tabTitle,
                        fontFamily = FWATypography.fontFamilyRobotoMedium,
                        style = FWATypography.titleTextStyle) },
                    selectedContentColor = MaterialTheme.colors.primary,
                    unselectedContentColor = MaterialTheme.colors.onPrimary
                )
            }
        }
    )
}

@Preview()
@Composable
private fun FilledScrollableTabViewPreview() {

    // The remembered index survives recomposition, and onClick writes to it, so tapping a tab in
    // the preview moves the selection.
    var currentIndex by remember { mutableStateOf(0) }
    val tabTitles = listOf("NIST", "ISO", "NERC-CIP", "SOX", "GDPR")

    FWATheme {
        FilledScrollableTabView(
            currentSelectedTabIndex = currentIndex,
            titles = tabTitles,
            onClick = { selectedTabIndex -> currentIndex = selectedTabIndex })
    }
}

@Preview(showBackground = true, locale = "en")
@Composable
fun ScrollableTabViewPreview() {

    // The same state loop as above, shown with the flat style under the default MaterialTheme.
    var currentIndex by remember { mutableStateOf(0) }
    val tabTitles = listOf("Tab 1", "Tab 2", "Tab 3")

    MaterialTheme {
        ScrollableTabView(
            currentSelectedTabIndex = currentIndex,
            titles = tabTitles,
            onClick = { selectedTabIndex -> currentIndex = selectedTabIndex })
    }
}
