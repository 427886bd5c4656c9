/*
 * Adds two items to a lazy list that show one alarm's details. The first item is a header and the
 * second is an action grid. The header has a severity-coloured stripe, the expandable alarm
 * message and an optional thumb icon that toggles acknowledgement, followed by property rows with
 * drill-down links to the source and interface. The drill-down target and the supported action
 * list are computed once from the alarm properties, and both items read them. Acknowledge and
 * unacknowledge actions go only to the thumb icon, and every other supported action goes to the
 * grid below a divider.
 */
package com.calvodex.itom_common.modules.alarms.components

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.twotone.ThumbUp
import androidx.compose.material.icons.outlined.ThumbUp
import androidx.compose.material3.Icon
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calvodex.itom_common.R
import com.calvodex.itom_common.apptics.ZAEvents
import com.calvodex.itom_common.modules.alarms.AlarmActions
import com.calvodex.itom_common.modules.alarms.AlarmsMultiPanePages
import com.calvodex.itom_common.modules.alarms.models.AlarmDetailsModel
import com.calvodex.itom_common.utils.ITOMCommonUtil
import com.calvodex.itom_common.utils.common.DrillDownInfo
import com.calvodex.itom_common.utils.common.getAlarmsColors
import com.calvodex.itom_common.utils.common.getRedirection
import com.calvodex.itom_common.utils.common.ItomAlarmsSeverity
import com.calvodex.mes_utils.common.components.ExpandableTextView
import com.calvodex.mes_utils.common.components.IconTextPair
import com.calvodex.mes_utils.common.components.ListItemDivider
import com.calvodex.mes_utils.common.utils.modifiers.silentClickable
import com.calvodex.mes_utils.ui.theme.MESColors
import com.calvodex.mes_utils.ui.theme.MESTypography

/**
 * Must be called inside a lazy list's content block, because it is an extension on LazyListScope.
 * It always emits exactly two items, and the values computed before them are recomputed each time
 * that content block runs.
 */
fun LazyListScope.alarmPropertiesData(
    modifier: Modifier = Modifier,
    onNavigate: (DrillDownInfo.DrillDownData) -> Unit,
    activity: AppCompatActivity,
    alarmProperties: AlarmDetailsModel.AlarmProperties,
    onAlarmActionButtonPressed: (AlarmActions) -> Unit,
) {
    // May be null. When it is, the source row is not a link and the interface row is never shown.
    val drillDownData = alarmProperties.getRedirection(activity)
    // True only when a target exists and its class supports a drill-down action. This flag
    // controls both the source icon's colour and whether the row gets a click handler.
    val sourceDrillDownAction =
        drillDownData != null && DrillDownInfo.isDrillDownActionAvailable(drillDownData::class)

    // Only an ackStatus exactly equal to "Unacknowledge" (case-sensitive) is treated as
    // unacknowledged. Any other value counts as acknowledged.
    val alarmActionData = ActionData(
        severity = ItomAlarmsSeverity.fromSeverity(alarmProperties.severity),
        isAcknowledged = alarmProperties.ackStatus != "Unacknowledge",
        eventType = alarmProperties.eventType,
        entity = alarmProperties.entity,
        category = alarmProperties.category,
        alarmCode = alarmProperties.alarmCode
    )
    // Computed for the Details page. The same list feeds the thumb icon lookup here and, after
    // filtering, the action grid.
    val alarmActions = getSupportedActions(alarmActionData, parentPage = AlarmsMultiPanePages.Details)
    item {
        Column(
            modifier = modifier
                .background(MESColors.tintSurface)
                .padding(15.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Intrinsic max height lets the stripe below grow to the height of the tallest
            // sibling, such as a multi-line message.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(IntrinsicSize.Max),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                // Fills the row height but never grows past 45dp. The Int from getAlarmsColors is
                // wrapped in Color for the background.
                Spacer(
                    Modifier
                        .width(4.dp)
                        .heightIn(max = 45.dp)
                        .fillMaxHeight()
                        .background(Color(getAlarmsColors(alarmProperties.severity))),
                )
                // Weight 1f gives the message all the width left over, which keeps the thumb box
                // pushed to the row's end.
                ExpandableTextView(
                    alarmProperties.message,
                    modifier = Modifier
                        .padding(start = 10.dp)
                        .weight(1f),
                    style = MESTypography.titleTextStyle.copy(
                        lineHeight = 22.sp,
                        platformStyle = PlatformTextStyle(includeFontPadding = false)
                    )
                )

                // Shows the thumb only if the supported actions include Acknowledge or
                // UnAcknowledge. The break stops after the first match, so at most one box appears
                // even if both actions are present.
                for (i in alarmActions) {
                    if (i is AlarmActions.UnAcknowledge || i is AlarmActions.Acknowledge) {
                        Box(
                            modifier = Modifier
                                .padding(start = 15.dp)
                                .border(1.dp, MESColors.tintGrey, RoundedCornerShape(6.dp))
                                .padding(8.dp),
                            contentAlignment = Alignment.TopStart
                        ) {
                            // The icon reflects the alarm's current state from isAcknowledged, not
                            // which of the two matching actions was found in the list.
                            Icon(
                                imageVector = if (alarmActionData.isAcknowledged) Icons.TwoTone.ThumbUp else Icons.Outlined.ThumbUp,
                                contentDescription = null,
                                modifier = Modifier
                                    .size(24.dp)
                                    .silentClickable {
                                        // Each click builds the opposite action: an acknowledged
                                        // alarm sends UnAcknowledge, and any other sends
                                        // Acknowledge.
                                        val action = if (alarmActionData.isAcknowledged) {
                                            AlarmActions.UnAcknowledge()
                                        } else {
                                            AlarmActions.Acknowledge()
                                        }
                                        // The action's target ids and origin page are set before
                                        // it is handed to the callback. Only this alarm's id is
                                        // included.
                                        action.ids = listOf(alarmProperties.alarmId)
                                        action.parentPage = AlarmsMultiPanePages.Details
                                        onAlarmActionButtonPressed(action)
                                    },
                                tint = if (alarmActionData.isAcknowledged) MESColors.themeButton1 else MESColors.textTertiary
                            )
                        }
                        break
                    }
                }

            }

            // fillParentMaxWidth is available because this runs inside a lazy item. It sizes the
            // column to the list's width rather than to the padded outer column.
            Column(
                modifier = Modifier
                    .fillParentMaxWidth()
                    .padding(start = 28.dp, top = 15.dp, end = 15.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
                horizontalAlignment = Alignment.Start
            ) {

                // Without a drill-down target, onClick is null and the icon uses the secondary
                // colour instead of the theme colour.
                IconTextPair(
                    alarmProperties.sourceDisplayName,
                    icon = R.drawable.ic_alarm_device,
                    iconColor = if (sourceDrillDownAction) MESColors.themeButton1 else MESColors.textSecondary,
                    onClick = if (sourceDrillDownAction) {
                        {
                            // Navigates first, then logs the source drill-down event if a global
                            // callback is set.
                            drillDownData?.let { onNavigate(drillDownData) }
                            ITOMCommonUtil.callback?.addEventToApptics(ZAEvents.AlarmDetails.openSourceDrillDown)
                        }
                    } else null
                )

                // Shown only when the drill-down data carries interface details. Its link is
                // checked against the interface class on its own, so the interface row can be a
                // link even when the source row is not.
                drillDownData?.interfaceDetails?.let { interfaceDetails ->
                    val interfaceDrillDownAction =
                        DrillDownInfo.isDrillDownActionAvailable(interfaceDetails::class)
                    IconTextPair(
                        interfaceDetails.displayName,
                        icon = R.drawable.ic_alarm_interface,
                        iconColor = if (interfaceDrillDownAction) MESColors.themeButton1 else MESColors.textSecondary,
                        onClick = if (interfaceDrillDownAction) {
                            {
                                onNavigate(interfaceDetails)
                                ITOMCommonUtil.callback?.addEventToApptics(ZAEvents.AlarmDetails.openInterfaceDrillDown)
                            }
                        } else null
                    )
                }

                // Keyed by drawable id. The four keys are distinct, so no row replaces another,
                // and rows are drawn in insertion order: category, probe, acknowledgement status,
                // time.
                buildMap {
                    put(R.drawable.ic_alarm_category, alarmProperties.category)
                    // The probe row is left out entirely when probeDisplayName is null.
                    alarmProperties.probeDisplayName?.let {
                        put(R.drawable.ic_alarms_probe, it)
                    }
                    put(R.drawable.ic_alarms_ack_user, alarmProperties.ackStatus)
                    put(R.drawable.ic_clock_filled, alarmProperties.time)
                }.forEach {
                    IconTextPair(
                        it.value,
                        modifier = Modifier,
                        icon = it.key,
                        iconColor = MESColors.textSecondary
                    )
                }
            }
        }
    }

    // The second item holds the divider and the action grid, which shares the header's background
    // colour.
    item {
        ListItemDivider()

        AlarmActionsGridTrigger(
            modifier = Modifier
                .fillParentMaxWidth()
                .background(MESColors.tintSurface),
            onAlarmActionButtonPressed = onAlarmActionButtonPressed,
            alarmProperties = alarmProperties,
            // Acknowledge/unacknowledge is offered through the thumb icon above, not in the grid
            alarmActions = alarmActions.toMutableList().apply {
                // These removals work on a mutable copy, so the alarmActions list that the thumb
                // loop reads is not changed.
                removeIf { it is AlarmActions.Acknowledge }
                removeIf { it is AlarmActions.UnAcknowledge }
            }
        )
    }
}
