/*
 * Function object that forwards snackbar text to the conflated channel; trySend never suspends the
 * caller.
 */
package com.calvodex.firewall.modules.alarms.alarmDetails

import kotlinx.coroutines.channels.Channel

internal class SendErrorToChannel(
    private val channel: Channel<String>
) : (String) -> Unit {
    override fun invoke(it: String) {
        channel.trySend(it)
    }
}
