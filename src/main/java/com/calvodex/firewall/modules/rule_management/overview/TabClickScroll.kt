/*
 * A tab click callback that launches a coroutine in the given scope to animate the pager to the
 * clicked page index. The caller returns without waiting for the animation to finish.
 */
package com.calvodex.firewall.modules.rule_management.overview

import androidx.compose.foundation.pager.PagerState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class TabClickScroll(
    private val scope: CoroutineScope,
    private val pagerState: PagerState,
) : Function1<Int, Unit> {
    public override operator fun invoke(page: Int) {
        scope.launch {
            pagerState.animateScrollToPage(page);
        };
    }
}
