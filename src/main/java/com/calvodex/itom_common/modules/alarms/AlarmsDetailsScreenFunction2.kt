/*
 * Acts as a function object taking a Composer and a change mask. It stores every argument for
 * AlarmsDetailsScreenContent, so the call can be made later or made again.
 */
package com.calvodex.itom_common.modules.alarms

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

class AlarmsDetailsScreenFunction2(
    private val modifier: Modifier,
    private val name: String?,
    private val subtitle: String?,
    private val tabs: AlarmTabs,
    private val onTabSelected: (AlarmTabs) -> Unit,
    private val isCompact: Boolean,
    private val isLoading: Boolean,
    private val viewModel: AlarmsRepositoryViewModel,
    private val onRetry: () -> Unit,
    private val onAction: (AlarmActions) -> Unit,
    private val changedFlags: Int,
    private val defaultFlags: Int
) : (Composer, Int) -> Unit {
    /**
     * The stored arguments, including changedFlags and defaultFlags, are fixed at construction.
     * Only the composer and changed come from each call.
     */
    override fun invoke(composer: Composer, changed: Int) {
        AlarmsDetailsScreenContent(
            modifier = modifier,
            name = name,
            subtitle = subtitle,
            tabs = tabs,
            onTabSelected = onTabSelected,
            isCompact = isCompact,
            isLoading = isLoading,
            viewModel = viewModel,
            onRetry = onRetry,
            onAction = onAction,
            changedFlags = changedFlags,
            defaultFlags = defaultFlags,
            composer = composer,
            changed = changed
        )
    }
}
