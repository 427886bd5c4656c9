/*
 * Keeps process-wide state for the firewall module: the application, server address and
 * credentials, server settings, locale strings and an optional host callback. init must run first,
 * because later calls use the lateinit application and preferences. setAuthData then fills in the
 * connection and reinitialises both API clients once domain, server and port are all non-empty.
 * setServerConfig stores the build, time zone and license, then notifies the callback. onLogout
 * blanks all of this and wipes the current-login preference file.
 */
package com.calvodex.fwa.utils

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import com.calvodex.fwa.api.API
import com.calvodex.firewall.utils.GlobalConfigs
import com.calvodex.firewall.utils.application.ServerConfiguration
import com.calvodex.itom_common.utils.common.UserInfo
import com.calvodex.mes_utils.common.utils.preferences.PreferencesUtil
import java.util.Properties

/**
 * The object holds an Application, whose context lives as long as the process, and the annotation
 * silences the lint warning about that static reference.
 */
@SuppressLint("StaticFieldLeak")
object FWAUtil {


    internal lateinit var application: Application
        private set
    internal var callback: FWAUtilCallback? = null
        private set
    internal lateinit var currentLoginPreferences: SharedPreferences
        private set

    var domainString = ""
        private set

    var serverName = ""
        private set

    var serverPort = ""
        private set

    // user name of current user
    var userName = ""
        private set

    // API key for current server
    var apiKey = ""
        private set


    var timeZone = ""
        private set

    // User's time format
    var timeFormat = ""
        private set

    // Build
    var buildNumberStr = ""
        private set

    var productLicenseType = ""
        private set

    var currentUserAgent: String = Constants.USER_AGENT_FWA
        private set

    var userLocale = "en_US"
        private set

    // Timeout in seconds
    var serverTimeout: Long = 60
        private set

    val serverBaseURL: String
        get() = "$domainString://$serverName:$serverPort"

    val isOPMCentralAllProbeMode: Boolean
        get() = UserInfo.OPM.isOPMCentralServer && UserInfo.selectedOPMEEProbeId == null

    var enableExportComplianceReportFeature = false

    fun init(
        application: Application,
        currentUserAgent: String = Constants.USER_AGENT_FWA,
        callback: FWAUtilCallback? = null
    ) {
        this.application = application
        this.callback = callback
        this.currentUserAgent = currentUserAgent
        // The preferences are opened first. setLocalisation runs last because it reads assets
        // through the application assigned above.
        initSharedPreference()
        FWADrillDownHandlers.registerDrillDowns()
        ServerConfiguration.loadServerConfig()
        setLocalisation(userLocale)
    }

    /**
     * Each default is the current value, so callers can change only the arguments they name.
     */
    fun setAuthData(
        apiKey: String = this.apiKey,
        domainString: String = this.domainString,
        serverName: String = this.serverName,
        serverPort: String = this.serverPort,
        userName: String = this.userName
    ) {
        this.apiKey = apiKey
        this.domainString = domainString
        this.serverName = serverName
        this.serverPort = serverPort
        this.userName = userName
        // The API clients are rebuilt only when all three address parts are present. The blank
        // values passed by onLogout therefore leave them untouched.
        if (domainString.isNotEmpty() && serverName.isNotEmpty() && serverPort.isNotEmpty()) {
            API.initialize()
            com.calvodex.firewall.api.API.initialize()
        }
    }

    fun setServerConfig(
        buildNumber: String,
        timeZone: String,
        timeFormat: String,
        productLicenseType: String,
        updatePref: Boolean = true
    ) {
        this.buildNumberStr = buildNumber
        this.timeZone = timeZone
        this.timeFormat = timeFormat
        this.productLicenseType = productLicenseType
        // onLogout passes false here, so the blanked values are not written through
        // ServerConfiguration.
        if (updatePref) {
            ServerConfiguration.setServerConfig(buildNumber, timeZone, timeFormat, productLicenseType)
        }
        // The callback fires on every call, including on logout and when nothing changed.
        callback?.onServerConfigsChanged()
    }


    fun setLocalisation(userLocale: String = this.userLocale) {
        this.userLocale = userLocale
        initializeLocalizationStrings()
    }

    private val localizationStringProperties = Properties()
    private fun initializeLocalizationStrings() {
        try {
            // For the locale "en_US" this opens "FWA_en_US.properties". Load merges into the same
            // Properties object, so keys from an earlier locale stay unless the new file overrides
            // them. A missing file is ignored and keeps the previous strings.
            application.resources.assets.open("FWA_$userLocale.properties").use { localizationStringProperties.load(it) }
        } catch (e: Exception) {
        }
    }

    fun getAPIClientString(key: String): String {
        // A key with no translation returns the key itself.
        val property = localizationStringProperties.getProperty(key, key)
        return property
    }


    private fun initSharedPreference() {
        val currentLoginSharedPreferencesUtil = PreferencesUtil(
            application, Constants.CURRENT_LOGIN_PREFERENCE_FILE_NAME
        )
        currentLoginPreferences = currentLoginSharedPreferencesUtil.preferences
    }

    fun onLogout() {
        ServerConfiguration.hasData =false
        setAuthData("", "", "", "", "")
        setServerConfig("", "", "", "", false)
        GlobalConfigs.onLogoutClearConfigs()
        // The file is cleared on disk before it is reopened, so currentLoginPreferences starts
        // empty.
        application.getSharedPreferences(Constants.CURRENT_LOGIN_PREFERENCE_FILE_NAME, Context.MODE_PRIVATE).edit().clear().apply()
        initSharedPreference()
    }


}
