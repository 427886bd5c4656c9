/*
 * Handles an object type chosen by index. It logs an analytics event for the first two positions,
 * stores the chosen filter key in the view model and then reloads the object details.
 */
package com.calvodex.firewall.modules.rule_management.overview

import com.calvodex.firewall.modules.rule_management.RuleManagementViewModel
import com.zoho.apptics.analytics.AppticsEvents
import com.zoho.apptics.analytics.ZAEvents

internal class ObjectTypeSelected(
    private val overviewViewModel: OverviewViewModel,
    private val filters: Map<String, String>,
    private val ruleManagementViewModel: RuleManagementViewModel
) : (Int) -> Unit {
    override fun invoke(index: Int) {
        // Index 0 logs the network event and index 1 the service event; any other index logs
        // nothing but still selects a type.
        val eventName = when (index) {
            0 -> ZAEvents.RULE_MANAGEMENT_OVERVIEW.NETWORK_OBJECTS_SELECTED
            1 -> ZAEvents.RULE_MANAGEMENT_OVERVIEW.SERVICE_OBJECTS_SELECTED
            else -> null
        }
        if (eventName != null) AppticsEvents.addEvent(eventName)

        // The key is taken by position in map order, so with two keys, index 1 gives the second
        // key; an index past the end throws `IndexOutOfBoundsException`.
        overviewViewModel.selectedObjectType.value = filters.keys.toList()[index]
        fetchObjectDetails(overviewViewModel, ruleManagementViewModel)
    }
}
