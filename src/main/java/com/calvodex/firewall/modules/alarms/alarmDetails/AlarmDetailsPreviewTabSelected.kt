/*
 * Provides a tab-selected callback that ignores both of its arguments.
 */
package com.calvodex.firewall.modules.alarms.alarmDetails

internal val AlarmDetailsPreviewTabSelected = { _: Int, _: Boolean -> }
