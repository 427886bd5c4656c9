/*
 * Stores a new search query and always reloads the object details. When the query is not null, it
 * first logs an analytics event chosen by the active search column.
 */
package com.calvodex.firewall.modules.rule_management.overview

import com.calvodex.firewall.modules.rule_management.RuleManagementViewModel
import com.zoho.apptics.analytics.AppticsEvents
import com.zoho.apptics.analytics.ZAEvents

internal class SearchQueryChanged(private val overviewViewModel: OverviewViewModel, private val ruleManagementViewModel: RuleManagementViewModel) : (String?) -> Unit {
    override fun invoke(query: String?) {
        // A null query clears the search: it logs no event but is still stored and still triggers
        // a reload.
        query?.let {
            // The current column name is matched against the first part of each search pair; a
            // column that matches neither logs nothing.
            val event = when(overviewViewModel.objectDetailsSearchColName.value) {
                OverviewViewModel.searchObjectName.first->ZAEvents.RULE_MANAGEMENT_OVERVIEW.SEARCH_OBJECT_NAME
                OverviewViewModel.searchObjectType.first->ZAEvents.RULE_MANAGEMENT_OVERVIEW.SEARCH_OBJECT_TYPE
                else->null
            }
            event?.let { AppticsEvents.addEvent(it) }
        }

        overviewViewModel.objectDetailsSearchQuery = query
        fetchObjectDetails(overviewViewModel, ruleManagementViewModel)
    }
}
