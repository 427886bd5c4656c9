/*
 * Fills a lazy grid with three items: two date-time range values and one custom-range button.
 */
package com.calvodex.firewall.ui.common.components

import androidx.compose.foundation.lazy.grid.LazyGridScope

private fun DateTimeChooseButtonPreviewLambda(
    lazyVerticalGrid: LazyGridScope,
){
    lazyVerticalGrid.item {
        DateTimeRangeAction.Predefined.Today
    }

    lazyVerticalGrid.item {
        DateTimeRangeAction.Current.today
    }

    lazyVerticalGrid.item {
        // A new `Custom` instance is created each time this item composes.
        DateTimeRangeAction.Custom().DateRangeButton()
    }
}
