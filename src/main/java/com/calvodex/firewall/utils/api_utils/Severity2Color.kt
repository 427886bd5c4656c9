/*
 * Maps a numeric health severity to a color resource, and resolves that resource to a color int
 * for a given context.
 */
package com.calvodex.firewall.utils.api_utils

import android.content.Context
import androidx.core.content.ContextCompat
import com.calvodex.firewall.R

/**
 * Resolves the resource chosen by severity2ColorResource through ContextCompat for the given
 * context.
 */
fun severity2Color(health: Int, context: Context): Int = ContextCompat.getColor(context, severity2ColorResource(health))

// 1 critical, 2 trouble, 3 attention, 4 service down, anything else unknown
fun severity2ColorResource(health: Int): Int {
    return when (health) {
        1 -> R.color.critical
        2 -> R.color.trouble
        3 -> R.color.attention
        4 -> R.color.service_down
        else -> R.color.unknown
    }
}
