/*
 * Picks a color resource for a traffic percentage: green below 60, trouble from 60 to 80
 * inclusive, critical above 80.
 */
package com.calvodex.firewall.utils.api_utils

import com.calvodex.firewall.R

fun Double.trafficPercentage2ColorRes(): Int {
    val traffic = this
    return when {
        traffic > 80.0 -> {
            R.color.critical
        }
        traffic < 60.0 -> {
            R.color.fwa_green
        }
        else -> {
            R.color.trouble
        }
    }
}
