/*
 * Decides whether certificate validation is switched off for the server that AppDelegate currently
 * points to. The decision comes from an encrypted list read through LoginHelper under the key
 * ssl_list, a JSON array of pairs holding a server URL and a flag.
 */
package com.calvodex.firewall.api

import android.content.Context
import com.calvodex.firewall.utils.application.AppDelegate
import kotlin.text.contentEquals
import module.login.ui.utilities.LoginHelper
import org.json.JSONArray
import org.json.JSONException

fun isSSLValidationDisabled(applicationContext: Context, appIns: AppDelegate): Boolean {
    var isEnabled = ""
    var disableCert = false
    try {
        val sslList = if (LoginHelper.readEncryptedValueForLogin(
                applicationContext,
                "ssl_list",
                "[]"
            ) == null
        ) {
            JSONArray()
        } else {
            JSONArray(
                LoginHelper.readEncryptedValueForLogin(
                    applicationContext,
                    "ssl_list",
                    "[]"
                )
            )
        }
        var sslURL = ""
        // The URL to match is built only for https servers; for any other scheme it stays empty.
        if (appIns.domainString == "https") {
            sslURL = "https:\\" + appIns.serverName + ":" + appIns.serverPort
        }
        // Entries that are not non-empty arrays are skipped, and when several entries match, the
        // last one's flag wins.
        for (j in 0 until sslList.length()) {
            val jsonObject = sslList.optJSONArray(j)
            if (jsonObject != null && jsonObject.length() > 0) { //No I18N
                if (jsonObject.optString(0) != null) {
                    if (jsonObject.optString(0)
                            .equals(sslURL, ignoreCase = true)
                    ) {
                        isEnabled = jsonObject.optString(1) ?: ""
                    }
                }
            }
        }
    } catch (j: JSONException) {
    }
    // Returns true when the flag reads true in any letter case, or when no entry set a flag, which
    // also happens when the list fails to parse.
    if (isEnabled.contentEquals(
            "true",
            ignoreCase = true
        ) || (isEnabled.length == 0)
    ) {
        disableCert = true
    }
    return disableCert
}
