/*
 * Implements the composable ColumnScope.(Modifier) -> Unit function type, so an instance can be
 * passed wherever the bottom sheet host expects sheet content. Invoking it renders the conflict
 * sheet from the three constructor dependencies.
 */
package com.calvodex.fwa.modules.compliance.change_management

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.calvodex.fwa.modules.compliance.change_management.components.StartupRunningConflictBottomSheet
import com.calvodex.fwa.ui.common.components.fwa_page.BottomSheetHost

/**
 * Bottom sheet content that shows the startup/running configuration conflict,
 * wired to the host's hide action and the diff view opener.
 */
internal class ChangeManagementSheetContent(
    private val bottomSheetHost: BottomSheetHost,
    private val changeManagementViewModel: ChangeManagementViewModel,
    private val openDiffView: (baseConfig: String, runningConfig: String, bootConfig: String, deviceName: String) -> Unit
) : @Composable ColumnScope.(Modifier) -> Unit {

    @Composable
    override fun ColumnScope.invoke(modifier: Modifier) {
        // Each recomposition reads hideBottomSheet from the host again, and passes it on with the
        // view model and the diff opener unchanged.
        StartupRunningConflictBottomSheet(
            changeManagementViewModel = changeManagementViewModel,
            hideBottomSheet = bottomSheetHost.hideBottomSheet,
            openDiffView = openDiffView
        )
    }
}
