/*
 * Wraps fetchCurrentPageData as a suspend callable bound to the view model and shared
 * report-selection state, so callers pass no arguments.
 */
package com.calvodex.firewall.modules.compliance.change_management

import androidx.compose.runtime.MutableState

internal class CurrentPageDataLoader(
    private val changeManagementViewModel: ChangeManagementViewModel,
    private val isConfigCgsReportSelected: MutableState<Boolean>,
) {

    suspend operator fun invoke() {
        fetchCurrentPageData(changeManagementViewModel, isConfigCgsReportSelected)
    }
}
