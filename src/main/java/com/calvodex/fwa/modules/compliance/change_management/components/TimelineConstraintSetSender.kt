/*
 * Snapshots the layout scope's container as a RawConstraintSet. The first snapshot, or any
 * snapshot taken while either state is null, seeds both start and end with the same set. Later
 * snapshots go to the channel.
 */
package com.calvodex.fwa.modules.compliance.change_management.components

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet
import kotlinx.coroutines.channels.Channel

internal class TimelineConstraintSetSender(
    private val scope: ConstraintLayoutScope,
    private val start: MutableState<RawConstraintSet?>,
    private val end: MutableState<RawConstraintSet?>,
    private val channel: Channel<RawConstraintSet>
): () -> Unit{
    override fun invoke() {
        val constraints = RawConstraintSet(
            scope.containerObject.clone()
        )
        // Resetting both states together keeps start and end from being left half set.
        if (start.value == null || end.value == null) {
            start.value = constraints
            end.value = start.value
        } else {
            // trySend never suspends, so a snapshot the channel can't accept is dropped.
            channel.trySend(constraints)
        }
    }
}
