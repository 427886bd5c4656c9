/*
 * Turns a refresh callback into a fetch of the compliance details; the first-refresh flag is
 * ignored.
 */
package com.calvodex.firewall.modules.compliance.standards

class ComplianceRefreshAction(
    private val viewModel: StandardDetailsViewModel
) : (Boolean) -> Unit {
    override operator fun invoke(firstRefresh: Boolean) {
        viewModel.fetchComplianceDetails()
    }
}
