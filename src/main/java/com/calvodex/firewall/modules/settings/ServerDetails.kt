/*
 * Loads license and build details from the server once and keeps them in shared companion state.
 * fetchServerDetails checks connectivity, calls the API, parses the JSON reply, and then either
 * fills productDetailsData or records errorMessage. Setting hasData clears the error or the stored
 * build, and buildNumber reports the app's own build until hasData is true.
 */
package com.calvodex.firewall.modules.settings

import android.content.Context
import android.net.ConnectivityManager

import com.calvodex.firewall.R
import com.calvodex.firewall.api.API
import com.calvodex.firewall.utils.application.AppDelegate
import com.calvodex.firewall.utils.api_utils.getCustomExceptionMessage
import com.calvodex.firewall.utils.isNetworkAvailable

import org.json.JSONObject

class ServerDetails {
    companion object {
        var loading = false
        var hasData = false
            set(value) {
                // Success clears any old error. Failure drops the server build, so the getter
                // falls back to the app's build.
                field = value; if (value) errorMessage = null else buildNumber = null
            }
        /**
         * Keys are label string resource ids. Read this only after hasData is true, because it
         * stays unset until the first successful fetch.
         */
        lateinit var productDetailsData: Map<Int, String>
        var errorMessage: String? = null
        var buildNumber: String? = null
            get() = if (hasData) field else AppDelegate.appDelegateInstance.build  //Falls back to the app's build until server details are loaded

        suspend fun fetchServerDetails() {
            // A call made while another fetch is running returns at once without waiting, so
            // callers read the state afterwards.
            if (hasData || loading)
                return
            loading = true
            try {
                val connectivityManager = AppDelegate.appDelegateInstance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                if (!connectivityManager.isNetworkAvailable()) {
                    hasData = false
                    errorMessage = "No Internet"
                    loading = false
                    return
                }
                val response = API.service.fetchServerDetails()
                val serverDetails = JSONObject(response)
                // This local shadows the property, hence this.errorMessage below. A missing error
                // object or message yields an empty string, which counts as success.
                val errorMessage = serverDetails.optJSONObject("error")?.optString("message") ?: ""
                if (errorMessage.isEmpty()) {
                    // Dots are stripped, so "1.2.3" becomes "123". A missing field gives "-".
                    val serverBuild = serverDetails.optString("BUILD_NUMBER", "-").replace(".", "")
                    buildNumber = serverBuild
                    if(serverBuild != AppDelegate.appDelegateInstance.build){
                        AppDelegate.appDelegateInstance.prefWriteBuildNumber(serverBuild)
                    }
                    // Takes the first non-empty value of LicenseTypeString and LicenseType, else
                    // "-". The expiry date below follows the same pattern.
                    val licenseType =
                        if (serverDetails.has("LicenseTypeString") && serverDetails.optString("LicenseTypeString").isNotEmpty()) serverDetails.optString("LicenseTypeString", "-") else if (serverDetails.has("LicenseType") && serverDetails.optString("LicenseType").isNotEmpty()) serverDetails.optString("LicenseType", "-") else "-"
                    val expiryDate =
                        if (serverDetails.has("EvaluationExpiryDate") && serverDetails.optString("EvaluationExpiryDate").isNotEmpty()) serverDetails.optString("EvaluationExpiryDate", "-") else if (serverDetails.has("amsExpiry") && serverDetails.optString("amsExpiry").isNotEmpty()) serverDetails.optString("amsExpiry", "-") else "-"
                    productDetailsData = mapOf(
                        R.string.fwa_license_edition to serverDetails.optString("Edition", "-"),
                        R.string.fwa_license_type to licenseType,
                        R.string.fwa_license_to to (serverDetails.optString("UserName", "-")),
                        R.string.fwa_expires_on to expiryDate,
                        R.string.fwa_build_number to serverBuild
                    )
                    // Set last, so hasData is never true before productDetailsData is assigned.
                    hasData = true
                } else {
                    hasData = false
                    this.errorMessage = errorMessage
                }
            } catch (e: Exception) {
                hasData = false
                // Any exception from the call or from parsing lands here, and loading is reset
                // below.
                this.errorMessage = e.getCustomExceptionMessage()
            }
            loading = false
        }
    }
}
