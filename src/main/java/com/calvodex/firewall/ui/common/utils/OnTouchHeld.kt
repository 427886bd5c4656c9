/*
 * Starts a repeating job on each press and cancels it when the press ends. Example with pollDelay
 * 100ms and a 250ms hold: calls at 0, 100 and 200ms, so three in all.
 */
package com.calvodex.firewall.ui.common.utils

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.input.pointer.pointerInput
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlin.time.Duration

/**
 * Calls [onTouchHeld] once on press and then every [pollDelay] while the press is held.
 */
fun Modifier.onTouchHeld(pollDelay: Duration, onTouchHeld: () -> Unit): Modifier = composed {
    // The loop reads the latest lambda through this state, so a new onTouchHeld is used without
    // restarting pointerInput, which is keyed only on pollDelay.
    val currentAction by rememberUpdatedState(onTouchHeld)
    pointerInput(pollDelay) {
        // Gives a scope to launch the repeat job from, since the gesture block itself cannot
        // launch coroutines.
        coroutineScope {
            val scope = this
            awaitEachGesture {
                // Fires even when another handler already consumed the down event.
                awaitFirstDown(requireUnconsumed = false)
                val repeatJob = scope.launch {
                    while (isActive) {
                        currentAction()
                        delay(pollDelay)
                    }
                }
                waitForUpOrCancellation()
                repeatJob.cancel()
            }
        }
    }
}
