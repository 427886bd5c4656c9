/*
 * Refetches compliance standards when invoked and ignores the Boolean it receives, so only the
 * view model's current state decides which fetch runs.
 */
package com.calvodex.firewall.modules.compliance.standards

internal class DeviceSelectionChangeHandler(private val viewModel: StandardsViewModel) :
    (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        // Both the device list and the selection must be non-null to fetch for the selected
        // device; otherwise the fetch runs without a device.
        if (viewModel.devices.value != null && viewModel.selectedDevice.value != null)
            viewModel.fetchComplianceStandards(viewModel.selectedDevice.value!!)
        else viewModel.fetchComplianceStandards()
    }
}
