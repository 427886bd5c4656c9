/*
 * Formats a rate in bits per second as text with at most two decimals. The unit label is looked up
 * by key through the app delegate.
 */
package com.calvodex.firewall.utils.api_utils

import com.calvodex.firewall.utils.application.AppDelegate
import java.text.DecimalFormat

/**
 * "#.##" drops trailing zeros, so 1.50 prints as "1.5" and 2.0 prints as "2".
 */
private val decimalFormat = DecimalFormat("#.##")

fun Double.toSpeedText(): String {
    val appDelegate = AppDelegate.getAppDelegateInstance()
    val value: String
    val unit: String
    when {
        // The thresholds are strict, so exactly 1024 stays in the bps branch. For example, 1536.0
        // is divided by 1024 to give "1.5" with the Kbps label.
        this > 1024 * 1024 * 1024 -> {
            value = decimalFormat.format(this / (1024 * 1024 * 1024))
            unit = appDelegate.getAPIClientString("webclient.Gbps")
        }
        this > 1024 * 1024 -> {
            value = decimalFormat.format(this / (1024 * 1024))
            unit = appDelegate.getAPIClientString("webclient.Mbps")
        }
        this > 1024 -> {
            value = decimalFormat.format(this / 1024)
            unit = appDelegate.getAPIClientString("webclient.Kbps")
        }
        else -> {
            value = decimalFormat.format(this)
            unit = appDelegate.getAPIClientString("webclient.interface.units.bps")
        }
    }
    return "$value $unit"
}
