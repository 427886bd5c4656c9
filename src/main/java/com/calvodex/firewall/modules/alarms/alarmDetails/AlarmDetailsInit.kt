package com.calvodex.firewall.modules.alarms.alarmDetails

import com.calvodex.firewall.api.APIResultWrapper

// Loads the alarm only when no successful result is held yet
suspend fun initAlarmDetails(
    viewModel: AlarmDetailsViewModel,
    fragment: AlarmDetailsFragment
) {
    // A failed or pending result fetches again each time this runs.
    if (viewModel.alarmDetailsStateFlow.value !is APIResultWrapper.Success) {
        viewModel.alarmId = fragment.alarmId
        viewModel.alarmPosition = fragment.position
        viewModel.fetchAlarmProperties(fragment.alarmId)
    }
}
