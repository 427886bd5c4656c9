/*
 * Supplies this screen's toolbar as a composable function object that takes a Modifier. It draws
 * the shared custom toolbar. Only when the view model reports the device as supported does it add
 * one clickable icon, which flips the shared isConfigCgsReportSelected state between two views.
 * That one state picks the tooltip, the icon and the analytics event, so all three follow each
 * toggle. Because the MutableState is passed in, other holders of it see each change as well.
 */
package com.calvodex.firewall.modules.compliance.change_management

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.calvodex.firewall.R
import com.calvodex.firewall.ui.common.utils.ToolbarUtil
import com.calvodex.firewall.ui.common.utils.modifiers.clickableWithToolTip
import com.zoho.apptics.analytics.AppticsEvents
import com.zoho.apptics.analytics.ZAEvents

internal class ChangeManagementToolbarContent(
    private val toolbarUtil: ToolbarUtil,
    private val changeManagementViewModel: ChangeManagementViewModel,
    private val isConfigCgsReportSelected: MutableState<Boolean>,
) : (@Composable (Modifier) -> Unit) {

    @Composable
    override fun invoke(modifier: Modifier) {
        toolbarUtil.CustomToolbar(
            modifier = modifier,
        ) {
            if (changeManagementViewModel.isTheDeviceSupported()) {
                // The tooltip names the other view: while the report is selected it offers the
                // timeline, otherwise the chart.
                val toolTipText =
                    if (isConfigCgsReportSelected.value) "Timeline view" else "Chart view"

                Row(
                    modifier = Modifier
                        .clickableWithToolTip(
                            tooltipText = toolTipText,
                            indication = ripple(bounded = false),
                        ) {
                            // The toggle comes before the event, so the event logs the view now
                            // shown: true logs GRAPH_VISIBLE and false logs TIMELINE_VISIBLE.
                            isConfigCgsReportSelected.value = !isConfigCgsReportSelected.value
                            AppticsEvents.addEvent(
                                if (isConfigCgsReportSelected.value) ZAEvents.CHANGE_MANAGEMENT.GRAPH_VISIBLE else ZAEvents.CHANGE_MANAGEMENT.TIMELINE_VISIBLE
                            )
                        }
                        .padding(horizontal = 1.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    // The icon follows the same state; its contentDescription is null, so only the
                    // tooltip gives text.
                    Icon(
                        painter = painterResource(
                            if (isConfigCgsReportSelected.value) R.drawable.ic_config_changes_timeline else R.drawable.ic_config_report
                        ),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(horizontal = 9.dp)
                            .size(24.dp),
                        tint = Color.White,
                    )
                }
            }
        }
    }
}
