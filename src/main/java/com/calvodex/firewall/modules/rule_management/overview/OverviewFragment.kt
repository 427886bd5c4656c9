/*
 * Hosts a Compose overview screen inside a fragment and turns item clicks into navigation to a
 * details destination. onCreateView builds a ComposeView whose content gets a fragment-scoped
 * OverviewViewModel and an activity-scoped RuleManagementViewModel, and hands navigate2DetailsPage
 * to the screen as its click callback. That callback logs an analytics event for known item types,
 * packs the item's fields into a Bundle and navigates.
 */
package com.calvodex.firewall.modules.rule_management.overview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.fragment.findNavController
import com.calvodex.firewall.R
import com.calvodex.firewall.modules.rule_management.RuleManagementViewModel
import com.calvodex.firewall.ui.common.utils.ComposeFunctionalitiesFragment
import com.calvodex.firewall.ui.theme.FWATheme
import com.calvodex.fwa.modules.rule_management.overview.OverviewScreen
import com.calvodex.firewall.utils.application.AppDelegate
import com.zoho.apptics.analytics.AppticsEvents
import com.zoho.apptics.analytics.ZAEvents
import org.json.JSONObject

class OverviewFragment : ComposeFunctionalitiesFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.initComposeFunctionalities(true)
        return ComposeView(requireContext()).apply {
            // Disposes the composition when the view tree's lifecycle is destroyed, rather than
            // when the view is detached from the window.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                FWATheme {
                    val viewModel: OverviewViewModel = viewModel()
                    // Scoped to the activity, so any other screen of the same activity requesting
                    // this view model gets the same instance and state.
                    val managementViewModel:RuleManagementViewModel = viewModel(requireActivity())
                    OverviewScreen(viewModel, managementViewModel, {setInteractionListenerCallback(it)}, ::navigate2DetailsPage, toolbarUtil)
                }
            }
        }
    }

    private fun navigate2DetailsPage(
        type: String,
        rid: String,
        device: String,
        isGroupSelected: Boolean,
        vendor: String,
        data: JSONObject,
    ) {
        // Any other type logs no event but still navigates.
        when(type) {
            "security_rule" -> AppticsEvents.addEvent(ZAEvents.RULE_MANAGEMENT_OVERVIEW.SECURITY_RULE_ITEM_CLICKED)
            "object_detail" -> AppticsEvents.addEvent(ZAEvents.RULE_MANAGEMENT_OVERVIEW.OBJECT_DETAILS_ITEM_CLICKED)
            "nat_rule" -> AppticsEvents.addEvent(ZAEvents.RULE_MANAGEMENT_OVERVIEW.NAT_RULES_ITEM_CLICKED)
        }
        try {
            val bundle = Bundle()
            bundle.putString("type", type)
            bundle.putString("device", device)
            bundle.putBoolean("isGroup", isGroupSelected)
            bundle.putString("vendor", vendor)
            // A Bundle cannot hold a JSONObject, so it travels as a string and the destination
            // must parse it back.
            bundle.putString("data",data.toString())
            bundle.putString("rid", rid)
            findNavController().navigate(R.id.nav_rule_management_overview_details, bundle, AppDelegate.Companion.getDefaultNavOptions())
        }catch (e: Exception){
        }
    }

}
