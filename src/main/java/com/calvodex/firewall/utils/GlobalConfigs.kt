/*
 * Keeps process-wide session state: a device RID that only updateDeviceRidCache can set, plus
 * boolean flags. onLogoutClearConfigs resets both.
 */
package com.calvodex.firewall.utils

object GlobalConfigs {

    var commonDeviceRidCache: String? = null
        private set

    private val commonFlags = mutableMapOf<String, Boolean>()

    fun updateDeviceRidCache(id: String) {
        commonDeviceRidCache = id
    }

    fun setFlag(key: String, flag: Boolean) {
        commonFlags[key] = flag
    }

    /**
     * Returns null for keys never set or cleared by logout.
     */
    fun getFlagOrNull(key: String) = commonFlags[key]

    fun onLogoutClearConfigs() {
        commonDeviceRidCache = null
        commonFlags.clear()
    }
}
