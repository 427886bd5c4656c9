/*
 * Holds a private callback that takes AlarmProperties and does nothing.
 */
package com.calvodex.firewall.modules.alarms.alarmDetails

import com.calvodex.firewall.modules.alarms.alarmDetails.models.AlarmDetailsModel

private val AlarmDetailsPageNoOp = { _: AlarmDetailsModel.AlarmProperties -> }
