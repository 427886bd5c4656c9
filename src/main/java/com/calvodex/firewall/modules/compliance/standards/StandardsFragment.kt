package com.calvodex.firewall.modules.compliance.standards

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.fragment.findNavController
import com.calvodex.firewall.R
import com.calvodex.firewall.api.APIResultWrapper
import com.calvodex.firewall.modules.compliance.standards.model.ComplianceStandardsModel
import com.calvodex.firewall.ui.common.utils.ComposeFunctionalitiesFragment
import com.calvodex.firewall.ui.theme.FWATheme
import com.calvodex.firewall.utils.application.AppDelegate
import com.zoho.apptics.analytics.AppticsEvents
import com.zoho.apptics.analytics.ZAEvents

class StandardsFragment : ComposeFunctionalitiesFragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        initComposeFunctionalities(true)
        return ComposeView(requireContext()).apply {
            // Ties disposal of the composition to the fragment's view lifecycle, so it survives
            // detach while on the back stack.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                FWATheme {
                    val model: StandardsViewModel = viewModel()
                    // Load standards only once, unless they are already loaded
                    LaunchedEffect(Unit) {
                        // The ViewModel outlives this view, and this effect runs again whenever
                        // the view is recreated, such as on returning from the details page. This
                        // check stops a refetch when the standards already succeeded or devices
                        // are already held.
                        if (model.standardsState.value !is APIResultWrapper.Success &&
                            model.devices.value == null
                        ) {
                            model.fetchComplianceStandards()
                        }
                    }
                    StandardsScreen(
                        model,
                        { interactionListenerCallback = it },
                        { device, standardName, isFailedOnly ->
                            navigate2DetailsPage(device, standardName, isFailedOnly)
                        },
                        toolbarUtil
                    )
                }
            }
        }
    }

    fun navigate2DetailsPage(
        device: ComplianceStandardsModel.DeviceModel,
        standardName: String,
        isFailedSelected: Boolean
    ) {
        // Any failure in logging or navigating is silently dropped and the screen stays as it is.
        try {
            val event = when {
                isFailedSelected -> ZAEvents.FWA_COMPLIANCE_STANDARDS.WIDGET_FAILED_COUNT_CLICKED
                else -> ZAEvents.FWA_COMPLIANCE_STANDARDS.WIDGET_CLICKED
            }

            // Logged before navigating, so the click is counted even if navigation then fails.
            AppticsEvents.addEvent(event)
            findNavController().navigate(
                R.id.compliance_standard_details, Bundle().apply {
                    putBoolean(
                        "is_fail_selected", isFailedSelected
                    )
                    putString(
                        "standard_name", standardName
                    )
                    putString("display_name", device.name)
                    putString("rid", device.RID)
                }, AppDelegate.getDefaultNavOptions()
            )
        } catch (_: Exception) {
        }
    }
}
