/*
 * Sends one Apptics analytics event for the overview tab the pager has settled on. Indices 0 to 3
 * map to the summary, security rules, object details and NAT rules events, in the same order as
 * OverviewPageContent. Any other index sends nothing. Callers decide when to call track.
 */
package com.calvodex.firewall.modules.rule_management.overview

import androidx.compose.foundation.pager.PagerState

import com.zoho.apptics.analytics.AppticsEvents
import com.zoho.apptics.analytics.ZAEvents

internal class OverviewSettledPageTracker(
    private val pagerState: PagerState
) {
    // Records an analytics event for the tab the pager has settled on.
    fun track() {
        // settledPage changes only once a scroll comes to rest, so pages passed through mid-swipe
        // are not reported.
        when (pagerState.settledPage) {
            0 -> {
                AppticsEvents.addEvent(ZAEvents.RULE_MANAGEMENT_OVERVIEW.SUMMARY_TAB_CLICKED)
            }

            1 -> {
                AppticsEvents.addEvent(ZAEvents.RULE_MANAGEMENT_OVERVIEW.SECURITY_RULES_TAB_CLICKED)
            }

            2 -> AppticsEvents.addEvent(ZAEvents.RULE_MANAGEMENT_OVERVIEW.OBJECT_DETAILS_TAB_CLICKED)
            3 -> AppticsEvents.addEvent(ZAEvents.RULE_MANAGEMENT_OVERVIEW.NAT_RULES_TAB_CLICKED)
        }
    }
}
