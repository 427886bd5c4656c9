/*
 * Scrolls a ScrollState to an absolute pixel offset with an animated default tween; it suspends
 * until the animation ends.
 */
package com.calvodex.firewall.modules.alarms.alarmDetails

import androidx.compose.animation.core.TweenSpec
import androidx.compose.foundation.ScrollState

suspend fun ScrollState.animateScrollToPosition(position: Int) {
    return run {
        this.animateScrollTo(
            value = position,
            animationSpec = TweenSpec()
        )
    }
}
