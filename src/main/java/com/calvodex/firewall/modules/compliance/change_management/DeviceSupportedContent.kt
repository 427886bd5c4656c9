/*
 * Draws a tappable info icon with a "Summary" tooltip. A tap logs an analytics event and asks the
 * bottom sheet host to show the configuration change statistics built from the view model. As an
 * invokable class it keeps the host and view model, so the caller only supplies a modifier.
 */
package com.calvodex.firewall.modules.compliance.change_management

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.calvodex.firewall.R
import com.calvodex.firewall.modules.compliance.change_management.components.ConfigChangesStatisticsBottomSheet
import com.calvodex.firewall.ui.common.components.fwa_page.BottomSheetHost
import com.calvodex.firewall.ui.common.utils.modifiers.clickableWithToolTip
import com.zoho.apptics.analytics.AppticsEvents
import com.zoho.apptics.analytics.ZAEvents

/** The "Summary" info icon beside the device of a supported device; opens the change statistics sheet. */
internal class DeviceSupportedContent(
    private val bottomSheetHost: BottomSheetHost,
    private val changeManagementViewModel: ChangeManagementViewModel
) {
    /**
     * Called as content(modifier), so the page can place the icon wherever it passes the modifier.
     */
    @Composable
    operator fun invoke(modifier: Modifier) {
        Box(
            modifier.clickableWithToolTip(tooltipText = "Summary", indication = ripple(bounded = false)) {
                AppticsEvents.addEvent(ZAEvents.CHANGE_MANAGEMENT.STATS_INFO_CLICKED)
                bottomSheetHost.showBottomSheet(true, true, dragDismissal = BottomSheetHost.DragDismissal.ENABLED) {
                    // The sheet gets the host's hide callback, so it can close itself.
                    ConfigChangesStatisticsBottomSheet(changeManagementViewModel, it, bottomSheetHost.hideBottomSheet)
                }
            }
        ) {
            Icon(
                painterResource(R.drawable.outline_info),
                contentDescription = null,
                modifier = Modifier.padding(2.dp).size(24.dp),
                tint = MaterialTheme.colors.onPrimary
            )
        }
    }
}
