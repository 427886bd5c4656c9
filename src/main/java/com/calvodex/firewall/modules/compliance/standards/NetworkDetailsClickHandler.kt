/*
 * Serves as a no-argument click callback that opens the network-details bottom sheet on the given
 * host, using the supplied view model.
 */
package com.calvodex.firewall.modules.compliance.standards

import com.calvodex.firewall.ui.common.components.fwa_page.BottomSheetHost

internal class NetworkDetailsClickHandler(
    private val bottomSheetHost: BottomSheetHost,
    private val viewModel: StandardsViewModel
) : () -> Unit {
    override fun invoke() {
        standardsScreenShowNetworkDetailsBottomSheet(bottomSheetHost, viewModel)
    }
}
