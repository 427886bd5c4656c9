package com.calvodex.firewall.utils.application

import com.calvodex.fwa.api.API
import com.calvodex.fwa.utils.Constants
import com.calvodex.fwa.utils.FWAUtil
import org.json.JSONObject

/**
 * The logged-in server's build, time zone, time format and licence type: kept in the current-login
 * preferences and fetched from the server once per login.
 */
object ServerConfiguration {

    var hasData = false

    private var loading = false

    // The server build as digits, e.g. 128100 for "12.8.100"; 0 while unknown.
    val buildNumber: Int
        get() = FWAUtil.buildNumberStr.toIntOrNull() ?: 0

    fun loadServerConfig() {
        val preferences = FWAUtil.currentLoginPreferences
        FWAUtil.setServerConfig(
            preferences.getString(Constants.PREF_BUILD, "") ?: "",
            preferences.getString(Constants.PREF_TIME_ZONE, "") ?: "",
            preferences.getString(Constants.PREF_TIME_FORMAT, "") ?: "",
            preferences.getString(Constants.PREF_PRODUCT_LICENSE_TYPE, "") ?: "",
            updatePref = false
        )
    }

    fun setServerConfig(buildNumber: String, timeZone: String, timeFormat: String, productLicenseType: String) {
        FWAUtil.currentLoginPreferences.edit()
            .putString(Constants.PREF_BUILD, buildNumber)
            .putString(Constants.PREF_TIME_ZONE, timeZone)
            .putString(Constants.PREF_TIME_FORMAT, timeFormat)
            .putString(Constants.PREF_PRODUCT_LICENSE_TYPE, productLicenseType)
            .apply()
    }

    /**
     * The build from licenseDetails, then the time zone and format from getConfiguration. hasData is
     * set before the second request, whose response would otherwise start another fetch.
     */
    suspend fun fetchServerConfiguration() {
        if (hasData || loading) return
        loading = true
        try {
            val licenseDetails = JSONObject(API.service.fetchServerDetails())
            if (!licenseDetails.has("BUILD_NUMBER")) return
            val build = licenseDetails.optString("BUILD_NUMBER").replace(".", "")
            hasData = true
            val configuration = runCatching { JSONObject(API.service.fetchServerConfiguration()) }
                .getOrDefault(JSONObject())
            FWAUtil.setServerConfig(
                build,
                configuration.optString("timeZone").ifEmpty { FWAUtil.timeZone },
                configuration.optString("timeFormat").ifEmpty { FWAUtil.timeFormat },
                FWAUtil.productLicenseType
            )
        } catch (e: Exception) {
            hasData = false
        } finally {
            loading = false
        }
    }
}
