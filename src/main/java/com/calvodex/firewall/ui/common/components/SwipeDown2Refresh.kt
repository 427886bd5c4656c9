package com.calvodex.firewall.ui.common.components

import androidx.compose.foundation.layout.Box
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/**
 * Pull-to-refresh around a page's content. The indicator never stays spinning: the page shows
 * its own loading state for the request that [onRefresh] starts. [content] gets the modifier for
 * its scrollable child.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun SwipeDown2Refresh(
    onRefresh: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    content: @Composable (Modifier) -> Unit
) {
    val state = rememberPullRefreshState(refreshing = false, onRefresh = onRefresh)
    Box(modifier = modifier.pullRefresh(state, enabled)) {
        content(Modifier)
        PullRefreshIndicator(
            refreshing = false,
            state = state,
            modifier = Modifier.align(Alignment.TopCenter)
        )
    }
}
