/*
 * Supplies a shared Float tween spec for Compose animations.
 */
package com.calvodex.firewall.ui

import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.core.tween

object UiConstants {
    /**
     * The getter builds a new spec on each read: it waits 200 ms, then runs 800 ms.
     */
    val stdTweenAnimation: TweenSpec<Float>
        get() = tween(
            durationMillis = 800,
            delayMillis = 200,
            easing = LinearOutSlowInEasing
        )
}
