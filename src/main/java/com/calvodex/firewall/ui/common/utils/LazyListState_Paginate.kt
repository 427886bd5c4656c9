/*
 * Requests the next page of a lazy list as scrolling nears its end. On each recomposition the
 * extension compares the visible position with the item count. It records the count at which it
 * last paged, so each count fires the callback once. It re-records the count when the result turns
 * into Success. The plain overload forwards to the extension.
 */
package com.calvodex.firewall.ui.common.utils

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue

import com.calvodex.firewall.api.APIResultWrapper

@Composable
fun LazyListState.Paginate(
    currentState: APIResultWrapper<Any>,
    callback: (APIResultWrapper<Any>) -> Unit = {
        if (it is APIResultWrapper.Success) {
            // Only a Success result is paginated, so loading or failed states don't fire another
            // request.
            it.paginationRequest()
        }
    }
) {
    var previousState by remember { mutableStateOf<APIResultWrapper<Any>>(currentState) }
    // Starting at the initial count means nothing fires until the item count changes.
    var lastPaginatedTotalCount by remember { mutableIntStateOf(layoutInfo.totalItemsCount) }

    val totalItemsCount = layoutInfo.totalItemsCount

    val lastVisibleItemIndex by remember {
        derivedStateOf {
            // One past the last visible index: with first index 10 and 8 visible, this gives 18,
            // and with 20 items, 18 > 15 triggers.
            firstVisibleItemIndex + layoutInfo.visibleItemsInfo.size
        }
    }

    // Request the next page once the user scrolls within 5 items of the end, at most once per item count
    if (lastVisibleItemIndex > (totalItemsCount - 5)
        && lastPaginatedTotalCount != totalItemsCount
    ) {
        lastPaginatedTotalCount = totalItemsCount
        callback(currentState)
    }

    LaunchedEffect(currentState) {
        if (previousState !is APIResultWrapper.Success && currentState is APIResultWrapper.Success) {
            // Counts the items present when a load succeeds as already paged, so the next request
            // needs the count to change again.
            lastPaginatedTotalCount = totalItemsCount
        }
        previousState = currentState
    }
}

@Composable
fun Paginate(
    state: LazyListState,
    currentState: APIResultWrapper<Any>,
    callback: (APIResultWrapper<Any>) -> Unit
) = state.Paginate(currentState, callback)
