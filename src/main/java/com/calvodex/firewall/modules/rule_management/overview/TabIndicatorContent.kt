/*
 * Draws the selected-tab indicator under the tab row, placed at the position of the tab whose
 * index equals the pager's current page.
 */
package com.calvodex.firewall.modules.rule_management.overview

import androidx.compose.foundation.pager.PagerState
import androidx.compose.material.TabRowDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calvodex.firewall.ui.common.components.TabPosition
import com.calvodex.firewall.ui.common.components.customTabIndicatorOffset

class TabIndicatorContent(
    private val pagerState: PagerState,
) {
    @Composable
    public operator fun invoke(
        tabPositions: List<TabPosition>,
    ) {
        TabRowDefaults.Indicator(
            modifier = Modifier.customTabIndicatorOffset(
                tabPositions.get(index = pagerState.currentPage),
            ),
            height = 2.sp.value.dp,
        );
    }
}
