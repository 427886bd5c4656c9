/*
 * Draws one row of the right portrait diff list. A click writes its rowCount into the shared
 * clicked-count state, and every row compares against that state to show selection. Heights pass
 * through itemHeightListTop, keyed by index: the rendered text reports a height, and the row reads
 * back the largest value recorded for that index.
 */
package com.calvodex.firewall.modules.compliance.change_management.diff_view.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.Dp

import com.calvodex.firewall.modules.compliance.change_management.diff_view.model.ChangesDiffModel

import kotlin.math.max

@Composable
fun LazyItemScope.RightDiffListItem(
    index: Int,
    rightDiff: List<ChangesDiffModel.ChangesDiffItemModel>,
    countClicked: MutableIntState,
    maxCountTextWidth: Dp,
    itemHeightListTop: MutableMap<Int, Int>,
) {
    val item = rightDiff[index]
    // Keyed on both the state and the item, so the click lambda is rebuilt only when this row's
    // data or the shared state object changes.
    val onCountClick: () -> Unit = remember(countClicked, item) { { countClicked.intValue = item.rowCount } }
    val isCountClick = item.rowCount == countClicked.intValue
    // Keeps the tallest height reported for this row
    val onItemHeight: (Int) -> Unit = { newHeightTop ->
        val currentHeightTop = itemHeightListTop[index] ?: 0
        itemHeightListTop[index] = max(currentHeightTop, newHeightTop)
    }
    // Gives 0 for an index with no height recorded yet; because the handler keeps only the
    // maximum, the stored value never drops.
    val itemHeight = itemHeightListTop[index] ?: 0

    DiffViewListSectionItemPortrait(
        diffData = item,
        onClicked = onCountClick,
        isSelected = isCountClick,
        maxTextWidth = maxCountTextWidth,
        onTextRendered = onItemHeight,
        textHeight = itemHeight,
    )
}
