/*
 * Renders a clickable info icon that opens a statistics sheet for change management. A click first
 * logs an analytics event through the optional FWAUtil callback. It then asks the bottom sheet
 * host to show a draggable sheet holding ChangeManagementStatsInfoContent, built from the same
 * view model and host. The class is called like a composable function and keeps its two
 * dependencies as constructor state.
 */
package com.calvodex.fwa.modules.compliance.change_management

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.calvodex.fwa.R
import com.zoho.apptics.analytics.ZAEvents
import com.calvodex.fwa.ui.common.components.fwa_page.BottomSheetHost
import com.calvodex.fwa.utils.FWAUtil
import com.calvodex.mes_utils.common.utils.modifiers.clickableWithToolTip

class ChangeManagementSummaryInfoIcon(
    private val bottomSheetHost: BottomSheetHost,
    private val changeManagementViewModel: ChangeManagementViewModel
) {
    @Composable
    operator fun invoke(modifier: Modifier) {

        // An unbounded ripple lets the press feedback spread past the box bounds around the small
        // icon.
        val rippleIndication = ripple(bounded = false)

        // Keyed on the host and the view model, so the click lambda keeps its identity across
        // recompositions and is rebuilt only when one of them changes.
        val openSummeryInfoSheet = remember(bottomSheetHost, changeManagementViewModel) {
            {
                // When FWAUtil.callback is null the event is skipped, but the sheet still opens.
                FWAUtil.callback?.addEventToApptics(
                    eventName = ZAEvents.CHANGE_MANAGEMENT.STATS_INFO_CLICKED,
                )
                // Both height flags are set and drag dismissal is enabled, so the user can pull
                // the sheet closed.
                bottomSheetHost.showBottomSheet(
                    reachedFullHeight = true,
                    reached70PercentHeight = true,
                    dragDismissal = BottomSheetHost.DragDismissal.ENABLED,
                    sheetContent = { ChangeManagementStatsInfoContent(changeManagementViewModel , bottomSheetHost) }

                )

            }
        }
        Box(
            modifier = modifier.clickableWithToolTip(
                toolTipMsg = "Summary",
                indication = rippleIndication,
                onClick = openSummeryInfoSheet,
            ),
            contentAlignment = Alignment.TopStart,
        ) {
            Icon(
                painter = painterResource(R.drawable.outline_info),
                contentDescription = null,
                modifier = Modifier
                    .padding(2.dp)
                    .size(24.dp),
                tint = MaterialTheme.colorScheme.onPrimary,
            )
        }
    }
}
