/*
 * Draws one landscape diff row, pairing the left and right entries at the same index. The row
 * shows as selected when the shared clicked-count state holds the left entry's rowCount.
 */
package com.calvodex.firewall.modules.compliance.change_management.diff_view.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.Dp

import com.calvodex.firewall.modules.compliance.change_management.diff_view.model.ChangesDiffModel

@Composable
fun LazyItemScope.LandscapeDiffRowItem(
    index: Int,
    leftDiff: List<ChangesDiffModel.ChangesDiffItemModel>,
    rightDiff: List<ChangesDiffModel.ChangesDiffItemModel>,
    countClicked: MutableIntState,
    maxCountTextWidth: Dp,
) {
    // The row is identified by the left entry's rowCount, and rightDiff must have an element at
    // every index that leftDiff does.
    val count = leftDiff[index].rowCount
    val leftItem = leftDiff[index]
    val rightItem = rightDiff[index]
    // Remembered per state and count, so recomposing the same row keeps the same lambda; a click
    // writes this count, which makes other rows unselected.
    val onCountClick: () -> Unit = remember(countClicked, count) { { countClicked.intValue = count } }
    val isCountClick = countClicked.intValue == count

    DiffViewListSectionItemLandscape(
        leftDiffData = leftItem,
        rightDiffData = rightItem,
        onClicked = onCountClick,
        isSelected = isCountClick,
        maxTextWidth = maxCountTextWidth,
    )
}
