/*
 * Adapts tab clicks into calls to selectTabByIndex, passing along the held view model and
 * selected-index state.
 */
package com.calvodex.firewall.modules.alarms.alarmDetails

import androidx.compose.runtime.MutableState

private class AlarmDetailsScreenTabSelector(
    private val viewModel: AlarmDetailsViewModel,
    private val currentSelectedTabIndex: MutableState<Int>
) : (Int, Boolean) -> Unit {
    /**
     * The tab index and refetch flag are forwarded unchanged, so this adapter adds no logic of its
     * own.
     */
    override fun invoke(tabIndex: Int, shouldRefetchActionModel: Boolean) =
        selectTabByIndex(
            viewModel = viewModel,
            currentSelectedTabIndex = currentSelectedTabIndex,
            selectedTabIndex = tabIndex,
            shouldRefetchActionModel = shouldRefetchActionModel
        )
}
