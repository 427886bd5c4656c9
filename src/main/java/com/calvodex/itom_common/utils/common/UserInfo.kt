package com.calvodex.itom_common.utils.common

import android.content.Context
import org.json.JSONObject

/**
 * The logged-in user and server, and what the login response says about the server.
 */
object UserInfo {

    var domainString = ""
        private set
    var serverName = ""
        private set
    var serverPort = ""
        private set
    var userName = ""
        private set

    // The OPM probe the user works on; null while none is chosen.
    var selectedOPMEEProbeId: String? = null

    fun init(context: Context, domainString: String, serverName: String, serverPort: String, userName: String) {
        this.domainString = domainString
        this.serverName = serverName
        this.serverPort = serverPort
        this.userName = userName
    }

    fun loadServerDetails(loginResponse: JSONObject) {
        OPM.isOPMCentralServer = loginResponse.optBoolean("isCentralServer", false)
    }

    fun onLogout() {
        domainString = ""
        serverName = ""
        serverPort = ""
        userName = ""
        selectedOPMEEProbeId = null
        OPM.isOPMCentralServer = false
    }

    object OPM {
        var isOPMCentralServer = false
    }
}
