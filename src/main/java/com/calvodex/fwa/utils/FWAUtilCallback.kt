/*
 * Host-app hooks passed to FWAUtil.init; setServerConfig calls onServerConfigsChanged after each
 * update.
 */
package com.calvodex.fwa.utils

interface FWAUtilCallback {
    fun onAPIKeyExpired()
    fun addEventToApptics(eventAndGroupNames: String, customProperties: HashMap<String, Any>? = null)
    fun readSSLData(): String
    fun onServerConfigsChanged()
    fun urlClicked(url: String)
}
