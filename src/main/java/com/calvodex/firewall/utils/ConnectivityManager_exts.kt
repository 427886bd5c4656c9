/*
 * Reports whether the active network uses a cellular, Wi-Fi or VPN transport, and returns false
 * when there is no active network or its capabilities are unavailable.
 */
package com.calvodex.firewall.utils

import android.net.ConnectivityManager
import android.net.NetworkCapabilities

val expectedConnections = intArrayOf(
    NetworkCapabilities.TRANSPORT_CELLULAR, NetworkCapabilities.TRANSPORT_WIFI, NetworkCapabilities.TRANSPORT_VPN
)

fun ConnectivityManager.isNetworkAvailable(): Boolean {
    val nw = activeNetwork ?: return false
    val activeNetwork = getNetworkCapabilities(nw) ?: return false
    // One matching transport is enough.
    for (connection in expectedConnections) {
        if (activeNetwork.hasTransport(connection)) return true
    }
    return false
}
