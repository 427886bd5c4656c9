/*
 * Shares an alarm as plain text through the system share sheet. It logs an analytics event, builds
 * a link to the alarm's details page on the configured server, and writes a message from the
 * alarm's properties. Any exception along the way is logged and swallowed, so the caller never
 * learns of a failure.
 */
package com.calvodex.firewall.modules.alarms.alarmDetails

import android.content.Context
import android.content.Intent
import android.util.Log
import com.calvodex.firewall.R
import com.calvodex.firewall.modules.alarms.alarmDetails.models.AlarmDetailsModel
import com.calvodex.firewall.utils.application.AppDelegate
import com.zoho.apptics.analytics.AppticsEvents
import com.zoho.apptics.analytics.ZAEvents
import java.net.URL
import java.net.URLEncoder

fun shareAlarm(context: Context, alarmDetailsModel: AlarmDetailsModel.AlarmProperties, alarmId: String) {
    AppticsEvents.addEvent(ZAEvents.AlarmDetails.Share)
    try {
        // The alarm id is URL-encoded as UTF-8 so characters such as '/' or '#' stay inside the
        // last path segment; a malformed base URL makes URL() throw into the catch below.
        val link = URL("${AppDelegate.appDelegateInstance.serverBaseURL}/apiclient/ember/index.jsp#/Alarms/Alarm/Details/${URLEncoder.encode(alarmId, "utf-8")}")
        // trimMargin cuts each line up to its '|' and drops the blank first and last lines, so the
        // text starts with the alarm message.
        val msg = """
                    |${alarmDetailsModel.message}
                    |
                    |${context.getString(R.string.source)} : ${alarmDetailsModel.source}
                    |${context.getString(R.string.alarm_severity)} : ${alarmDetailsModel.severityString}
                    |${context.getString(R.string.monitor_devices_category)} : ${alarmDetailsModel.category}
                    |${context.getString(R.string.time)} : ${alarmDetailsModel.time}
                    |
                    |${link}
                """.trimMargin()
        Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, msg.trimIndent())
            putExtra(Intent.EXTRA_SUBJECT, "Check out this alarm on Firewall Analyzer")
            type = "text/plain"
        }.run {
            // A null chooser title still shows the system picker every time instead of jumping to
            // a remembered default app.
            context.startActivity(Intent.createChooser(this, null))
        }
    } catch (e: Exception) {
        Log.e("shareAlarm", "Unable to share alarm", e)
    }
}
