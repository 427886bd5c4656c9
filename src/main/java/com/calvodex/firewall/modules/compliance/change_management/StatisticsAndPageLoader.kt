/*
 * Suspend loader that fetches statistics first, then the current page data, passing the shared
 * report-selection state along.
 */
package com.calvodex.firewall.modules.compliance.change_management

import androidx.compose.runtime.MutableState

internal class StatisticsAndPageLoader(
    private val changeManagementViewModel: ChangeManagementViewModel,
    private val isConfigCgsReportSelected: MutableState<Boolean>,
) {

    suspend operator fun invoke() {
        changeManagementViewModel.fetchStatistics()
        fetchCurrentPageData(changeManagementViewModel, isConfigCgsReportSelected)
    }
}
