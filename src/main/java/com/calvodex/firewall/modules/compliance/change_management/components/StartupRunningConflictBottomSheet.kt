/*
 * Shows the view model's startup-versus-running conflict report in a bottom sheet and lets the
 * user open a diff for the selected device. Tapping the header hides the sheet. FWAPage renders
 * startupRunningConflictState and refreshes it through fetchStartupRunningConflicts. Its content
 * lambda casts that state to Success, so the list must only be built while the state holds a
 * success result. Each row logs an analytics event and then calls openDiffView for the device the
 * view model has selected.
 */
package com.calvodex.firewall.modules.compliance.change_management.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.unit.dp

import com.calvodex.firewall.api.APIResultWrapper
import com.calvodex.firewall.modules.compliance.change_management.ChangeManagementViewModel
import com.calvodex.firewall.modules.compliance.change_management.model.StartupRunningConflictsModel
import com.calvodex.firewall.ui.common.components.ListItemDivider
import com.calvodex.firewall.ui.common.components.getDividerThickness
import com.calvodex.firewall.ui.common.components.containers.LazyColumnWithGoToTopFABAndCollapseOnScroll
import com.calvodex.firewall.ui.common.components.fwa_page.FWAPage
import com.calvodex.firewall.ui.theme.FWAColors
import com.calvodex.firewall.ui.theme.FWATypography
import com.zoho.apptics.analytics.AppticsEvents
import com.zoho.apptics.analytics.ZAEvents

@Composable
fun StartupRunningConflictBottomSheet(
    modifier: Modifier = Modifier,
    changeManagementViewModel: ChangeManagementViewModel,
    hideBottomSheet: () -> Unit,
    openDiffView: (deviceId: String, deviceName: String, filename: String?, configType: String) -> Unit
){
    Column(modifier.fillMaxSize(), Arrangement.Top, Alignment.Start) {
        //Header
        val muteStartupRunningConflictReport = remember { MutableInteractionSource() }
        // The whole header row is the tap target, and with a null indication the tap shows no
        // ripple; the remembered interaction source keeps the same instance across recompositions.
        Row(
            Modifier
                .clickable(muteStartupRunningConflictReport, null, onClick = { hideBottomSheet() })
                .fillMaxWidth()
                .padding(15.dp, 16.dp), Arrangement.Start, Alignment.Top) {
            // weight(1f) gives the title all the width the icon leaves, so the arrow stays at the
            // right edge.
            Text("Startup - Running Conflict Report", Modifier.weight(1f), FWAColors.ltTextContentDark, style = FWATypography.titleTextStyle)
            // The up arrow rotated 180 degrees points down, matching the tap-to-hide header; it
            // has no content description.
            Icon(
                Icons.Default.KeyboardArrowUp, null, Modifier
                    .size(24.dp)
                    .rotate(180f), FWAColors.ltTextContentDim)
        }

        //List item Divider
        ListItemDivider(Modifier.fillMaxWidth(), thickness = getDividerThickness(3f))

        //Contents
        val startupRunningConflictState = changeManagementViewModel.startupRunningConflictState.value
        // onRefresh asks the view model to fetch again; the result reaches this sheet through
        // startupRunningConflictState, not through a return value.
        FWAPage(
            apiResult = startupRunningConflictState,
            onRefresh = { changeManagementViewModel.fetchStartupRunningConflicts() },
            modifier = Modifier.fillMaxSize()
        ) { pageModifier ->
            val startupRunningConflictSuccessState =
                changeManagementViewModel.startupRunningConflictState.value as APIResultWrapper.Success<StartupRunningConflictsModel>
            LazyColumnWithGoToTopFABAndCollapseOnScroll(pageModifier.fillMaxSize()) {
                // Rows are keyed only by position: for conflicts of size 3, indices 0 to 2 are
                // read back from the list, and an empty list draws no rows. Each entry is cast to
                // the item model before it is rendered.
                items(startupRunningConflictSuccessState.data.conflicts.size) { index ->

                    Column(Modifier.fillMaxWidth(), Arrangement.Top, Alignment.Start) {

                        //Contents
                        val startupRunningConflictItemModel = startupRunningConflictSuccessState.data.conflicts[index] as StartupRunningConflictsModel.StartupRunningConflictItemModel
                        // The click handler reads selectedDevice with !!, so a device must be
                        // selected by the time a row is tapped or the tap throws.
                        StartupRunningConflictItem(Modifier.fillMaxWidth().clickable{
                            AppticsEvents.addEvent(ZAEvents.CHANGE_MANAGEMENT.STARTUP_RUNNING_CONFLICT_ITEM_CLICKED)
                            // The filename is null and the config type is "running", so every row
                            // opens the same running-config diff for the device, whichever
                            // conflict was tapped.
                            openDiffView(
                                changeManagementViewModel.selectedDevice!!.id,
                                changeManagementViewModel.selectedDevice!!.displayName,
                                null,
                                "running"
                            )
                        }, startupRunningConflictItemModel)

                        //List item Divider
                        ListItemDivider(thickness = 2.5.dp, color = FWAColors.ltItemDividerColorLight)

                    }
                }
            }
        }
    }
}

/** One conflict: when and by whom, and how many lines differ. */
@Composable
fun StartupRunningConflictItem(
    modifier: Modifier = Modifier,
    item: StartupRunningConflictsModel.StartupRunningConflictItemModel
) {
    // Date and author stack on the left in a weighted column, and the change count sits at the
    // right, centred vertically.
    Row(modifier.padding(15.dp), Arrangement.Start, Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Text(item.changedOn, color = FWAColors.ltTextContentDark, style = FWATypography.titleTextStyle)
            Text("by ${item.changedBy}", color = FWAColors.ltTextContentLight, style = FWATypography.subtitleTextStyle)
        }
        // totalChanges is shown as it is given, with no unit or formatting added.
        Text(item.totalChanges, color = FWAColors.ltTextContentDark, style = FWATypography.titleTextStyle)
    }
}
