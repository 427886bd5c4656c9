/*
 * Provides an action-selected callback that ignores its string argument.
 */
package com.calvodex.firewall.modules.alarms.alarmDetails

internal val AlarmDetailsPreviewActionSelected = { _: String -> }
