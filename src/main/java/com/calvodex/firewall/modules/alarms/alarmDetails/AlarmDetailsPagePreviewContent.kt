/*
 * Renders AlarmDetailsPage with fixed preview values. The first tab is selected, both API
 * responses are Loading, the events come from the given properties, and the tab and action
 * callbacks do nothing.
 */
package com.calvodex.firewall.modules.alarms.alarmDetails

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.calvodex.firewall.api.APIResultWrapper
import com.calvodex.firewall.modules.alarms.alarmDetails.models.AlarmDetailsModel

@Composable
fun AlarmDetailsPagePreviewContent(
    alarmProperties: AlarmDetailsModel.AlarmProperties
) = AlarmDetailsPage(
    modifier = Modifier,
    alarmProperties = alarmProperties,
    alarmTechnicianEmail = "Jamie",
    currentSelectedTabIndex = 0,
    onTabSelected = AlarmDetailsPreviewTabSelected,
    alarmDetailsEvents = alarmProperties.events,
    alarmActionsResponse = APIResultWrapper.Loading(),
    deleteAlarmResponse = APIResultWrapper.Loading(),
    onActionSelected = AlarmDetailsPreviewActionSelected
)
