/*
 * Shows a share floating action button only while the alarm details state holds a Success. A tap
 * passes the fragment's context, the loaded alarm properties and the fragment's alarmId to
 * shareAlarm. While loading or after an error, no button is drawn.
 */
package com.calvodex.firewall.modules.alarms.alarmDetails

import androidx.compose.material.FloatingActionButton
import androidx.compose.material.Icon
import androidx.compose.material.LocalContentColor
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.calvodex.firewall.api.APIResultWrapper
import com.calvodex.firewall.modules.alarms.alarmDetails.models.AlarmDetailsModel

@Composable
internal fun AlarmDetailsFab(
    alarmDetailsState: State<APIResultWrapper<AlarmDetailsModel.AlarmProperties>>,
    fragment: AlarmDetailsFragment
) {
    // The state is read again inside onClick, so sharing uses the data held at tap time rather
    // than at composition time.
    if (alarmDetailsState.value is APIResultWrapper.Success) {
        FloatingActionButton(
            onClick = {
                shareAlarm(
                    fragment.requireContext(),
                    (alarmDetailsState.value as APIResultWrapper.Success<AlarmDetailsModel.AlarmProperties>).data,
                    fragment.alarmId
                )
            }
        ) {
            Icon(
                imageVector = Icons.Filled.Share,
                contentDescription = "Share",
                tint = LocalContentColor.current
            )
        }
    }
}
