/*
 * Maps a bandwidth value to one of three color ints: green, yellow or red.
 */
package com.calvodex.firewall.utils.api_utils

import android.content.Context
import androidx.core.content.ContextCompat
import com.calvodex.firewall.R

fun bandwidthPercentage2Color(bandwidth: Int, context: Context): Int {
    // Integer division by 100, so 1999 gives 19 (green), 8099 gives 80 (yellow) and 8100 gives 81
    // (red).
    val bandwidthLevel = bandwidth / 100
    return if (bandwidthLevel < 20)
        ContextCompat.getColor(context, R.color.inventory_bandwidth_0_20_green)
    else if (bandwidthLevel > 80)
        ContextCompat.getColor(context, R.color.inventory_bandwidth_80_100_red)
    else
        ContextCompat.getColor(context, R.color.inventory_bandwidth_20_80_yellow)
}
