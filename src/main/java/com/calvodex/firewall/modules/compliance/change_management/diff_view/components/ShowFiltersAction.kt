/*
 * Opens the diff-view filters dialog. It logs an analytics click event first, then sets the shared
 * visibility flag to true.
 */
package com.calvodex.firewall.modules.compliance.change_management.diff_view.components

import androidx.compose.runtime.MutableState

import com.zoho.apptics.analytics.AppticsEvents
import com.zoho.apptics.analytics.ZAEvents

class ShowFiltersAction(private val showFiltersDialog: MutableState<Boolean>): Function0<Unit> {

    override fun invoke() {
        AppticsEvents.addEvent(ZAEvents.DIFF_VIEW.FILTER_CLICKED)
        showFiltersDialog.value = true
    }

}
