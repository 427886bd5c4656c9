/*
 * Declares a single back-press callback that returns a Boolean to its caller.
 */
package com.calvodex.firewall.utils

interface InteractionListener {
    fun onBackPressed(): Boolean
}
