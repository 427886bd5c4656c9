/*
 * An Application subclass that sets up the app's shared modules when the process starts and holds
 * process-wide state, reached through the companion's appDelegateInstance. onCreate registers the
 * instance, opens two encrypted preference files, configures the credential, login, common and
 * FWAUtil helpers, and runs the root check. It then loads the stored credentials and pushes them
 * into CredUtil and ServerDetailsUtil through loadPreferences and updateUtilCredentials. The same
 * push runs after updatePreferences writes new credentials, and logout calls updatePreferences
 * with empty values before it clears module state. A rooted result, at start or on a later
 * foreground, wipes the main and login preference files and opens the security alert screen.
 */
package com.calvodex.firewall.utils.application

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.navigation.NavOptions
import com.calvodex.commonsetting.fragments.PersonalizeFragment
import com.calvodex.commonsetting.utils.SettingUtil
import com.calvodex.commonsetting.utils.UrlUtil
import com.calvodex.firewall.BuildConfig
import com.calvodex.firewall.FWANavConfiguration
import com.calvodex.firewall.R
import com.calvodex.firewall.modules.inventory.inventoryList.commonInventoryList.models.InventoryListDevicesModel
import com.calvodex.firewall.utils.GlobalFilterQueryHolder
import com.calvodex.firewall.utils.RootCheckWrapper
import com.zoho.apptics.analytics.ZAEvents
import com.calvodex.fwa.utils.FWAUtil
import com.calvodex.fwa.utils.FWAUtilCallback
import com.calvodex.itom_common.utils.ITOMCommonUtil
import com.calvodex.itom_common.utils.common.UserInfo
import com.calvodex.mes_utils.common.utils.preferences.PreferencesUtil
import com.calvodex.tools.Utils.ServerDetailsUtil
import com.calvodex.tools.Utils.ToolsUtil
import com.zoho.applock.AppLockUtil
import com.zoho.apptics.analytics.AppticsEvents
import com.zoho.apptics.remoteconfig.AppticsRemoteConfig
import module.login.ui.SecurityAlertActivity
import module.login.ui.utilities.LoginHelper
import module.login.ui.utilities.LoginModuleUtil
import org.json.JSONObject
import utils.CredUtil

class AppDelegate : Application() {

    /**
     * Encrypted store over the "pref" file, holding credentials, theme, banner and version keys;
     * clearSharedPreferences wipes this file on a rooted device.
     */
    private lateinit var preferences: PreferencesUtil
    /**
     * Kept in a separate "pref_2" file, so the root flag survives when clearSharedPreferences
     * clears "pref".
     */
    private lateinit var rootedPreferences: PreferencesUtil
    /**
     * Raw remote-config value for OPM_PROMOTION_FWA; it stays null until the fetch callback in
     * onCreate assigns it.
     */
    var prefOPMPlusPromotionBanner: String? = null
    var runOnlyOnce: Boolean = false

    /**
     * The SharedPreferences behind preferences, used directly for the string-set and
     * navigation-state keys that logout and isFreshInstallationOrUpdate edit.
     */
    val preferencesObject: SharedPreferences
        get() = preferences.getPreferences()

    /**
     * True until the side-nav banner has been clicked once; loadPreferences derives it from
     * LINKEDIN_CLICKED_ONCE, and linkedInBannerInSideNavClicked sets it false.
     */
    var showLinkedInBannerInSideNav = false

    /** The unfiltered inventory device list, kept for the device filters and chips. */
    var commonDevicesList: List<InventoryListDevicesModel>? = null

    private val toolsModuleNavigationCallback = ToolsModuleNavigationCallback()

    companion object {
        // Renames the generated getter so it does not clash on the JVM with the explicit
        // getAppDelegateInstance function below, which has the same signature.
        @get:JvmName("appDelegateInstance")
        lateinit var appDelegateInstance: AppDelegate

        // Usable only after onCreate has assigned the instance; reading the lateinit earlier
        // throws UninitializedPropertyAccessException.
        fun getAppDelegateInstance(): AppDelegate = appDelegateInstance

        // Builds a new NavOptions on each call with the default enter, exit and pop animations.
        fun getDefaultNavOptions(): NavOptions = NavOptions.Builder()
            .setEnterAnim(R.anim.nav_default_enter_anim)
            .setExitAnim(R.anim.nav_default_exit_anim)
            .setPopEnterAnim(R.anim.nav_default_pop_enter_anim)
            .setPopExitAnim(R.anim.nav_default_pop_exit_anim)
            .build()
    }

    /**
     * This getter and the four that follow forward to FWAUtil on every read, so they reflect the
     * latest values from setAuthData and remote config.
     */
    val serverBaseURL: String
        get() = FWAUtil.serverBaseURL

    val domainString: String
        get() = FWAUtil.domainString

    val serverName: String
        get() = FWAUtil.serverName

    val serverPort: String
        get() = FWAUtil.serverPort

    val enableExportComplianceReportFeature: Boolean
        get() = FWAUtil.enableExportComplianceReportFeature

    // The per-login file that FWAUtil.onLogout clears.
    val currentLoginPreferences: PreferencesUtil by lazy {
        PreferencesUtil(this, com.calvodex.fwa.utils.Constants.CURRENT_LOGIN_PREFERENCE_FILE_NAME)
    }

    // One of the keys of Constants.getAlarmsListSearchOptions()
    var currentAlarmsListSearchOption: String = "sbm"

    var lastDeletedAlarmPosition: Int = -1

    fun getUserLocale(): String = FWAUtil.userLocale

    fun getAPIClientString(key: String): String = FWAUtil.getAPIClientString(key)

    var currentThemeState: String = "-1"

    override fun onCreate() {
        // Assigned first, so any code below that reaches the companion accessor finds the
        // instance.
        appDelegateInstance = this
        preferences = PreferencesUtil(applicationContext, "pref")
        rootedPreferences = PreferencesUtil(applicationContext, "pref_2")
        LoginHelper.initSharedPreferences(applicationContext)
        CredUtil.setContext(baseContext)
        CredUtil.setProperty(BuildConfig.SUPPORTED_LANGUAGES.toList())
        CredUtil.setApplication(this)
        CredUtil.setAppname("Firewall")
        CredUtil.setTitle("Dashboard")
        CredUtil.setType("FWA")
        LoginModuleUtil.setProductName("fwa")
        // "1.3.8" has no hyphen, so split returns the whole string and the header becomes
        // FWA_ANDROID_1.3.8; a suffix such as "-beta" would be dropped.
        LoginModuleUtil.setProductHeader("FWA_ANDROID_" + "1.3.8".split("-")[0])

        ITOMCommonUtil.init(this, ITOMUtilCallbackImpl())

        // FWAUtil calls back through this object: config changes copy the time zone and format
        // into CredUtil, and expired keys and clicked links are handed to CredUtil and UrlUtil.
        FWAUtil.init(this, callback = object : FWAUtilCallback {
            override fun onServerConfigsChanged() {
                CredUtil.setTimeZone(FWAUtil.timeZone)
                CredUtil.setTimeFormat(FWAUtil.timeFormat)
            }

            override fun readSSLData(): String {
                return LoginHelper.readEncryptedValueForLogin(applicationContext,
                    "ssl_list", "[]")
            }

            override fun addEventToApptics(
                eventAndGroupNames: String, customProperties: HashMap<String, Any>?
            ) {
                // A null or empty property map sends the event with no properties.
                if (!customProperties.isNullOrEmpty()) {
                    AppticsEvents.addEvent(eventAndGroupNames, customProperties)
                } else {
                    AppticsEvents.addEvent(eventAndGroupNames)
                }
            }

            override fun onAPIKeyExpired() {
                CredUtil.callback.onAPIKeyExpired()
            }

            override fun urlClicked(url: String) {
                UrlUtil.urlClicked(applicationContext, url)
            }
        })

        // Re-run the root check each time the app comes to the foreground
        ProcessLifecycleOwner.get().lifecycle.addObserver(LifecycleEventObserver { source, event ->
            when (event) {
                Lifecycle.Event.ON_START -> {
                    // The check re-runs only while the stored flag reads "false"; the default is
                    // also "false", so it re-runs when the flag has never been written.
                    if (rootedPreferences.readEncryptedValue("ISROOTED", "false") == "false") {
                        isRootedDevice()
                    }
                }
                else -> {}
            }
        })
        // Runs before loadPreferences, so on a rooted device the files cleared by setRootedAlert
        // are the ones loadPreferences then reads.
        isRootedDevice()
        loadPreferences()
        super.onCreate()
        // Must follow loadPreferences, which sets currentThemeState from the stored app_theme
        // value.
        PersonalizeFragment.changeTheme(currentThemeState)
        SettingUtil.apply {
            application = this@AppDelegate
            setZAnalytics(this@AppDelegate)
            appVersion = "1.3.8"
            isPersonaliseViewEnabled = true
            setApplock()
            initAppLockInstance(
                this@AppDelegate,
                R.mipmap.ic_launcher
            )
        }
        isFreshInstallationOrUpdate()
        AppticsRemoteConfig.fetchValues(
            hashMapOf(
                "EXPORT_COMPLIANCE_REPORT" to null, "OPM_PROMOTION_FWA" to null
            )
        ) { hashMap ->
            hashMap.forEach {
                val key = it.key
                val value = it.value
                when (key) {
                    "EXPORT_COMPLIANCE_REPORT" -> {
                        if (value != null) {
                            // Malformed JSON falls back to an empty object, so optBoolean yields
                            // false; for example {"enabled":true} enables the feature and "oops"
                            // disables it, while a null value leaves the flag unchanged.
                            val jsonObject = kotlin.runCatching {
                                JSONObject(value)
                            }.recoverCatching { JSONObject() }.getOrThrow()
                            FWAUtil.enableExportComplianceReportFeature =
                                jsonObject.optBoolean(
                                    "enabled", false
                                )
                        }
                    }
                    "OPM_PROMOTION_FWA" -> {
                        prefOPMPlusPromotionBanner = value
                    }
                }
            }
        }
    }

    /**
     * Reads the stored credentials into FWAUtil and UserInfo, restores the banner and theme state,
     * then propagates the credentials to the other modules.
     */
    private fun loadPreferences() {
        FWAUtil.setAuthData(
            apiKey = preferences.readEncryptedValue(
                "key", ""
            ),
            domainString = preferences.readEncryptedValue("Domain_String", ""),
            serverName = preferences.readEncryptedValue("server", ""),
            serverPort = preferences.readEncryptedValue(
                "port", ""
            ),
            userName = preferences.readEncryptedValue("usename", "")
        )

        UserInfo.init(
            this,
            FWAUtil.domainString,
            FWAUtil.serverName,
            FWAUtil.serverPort,
            FWAUtil.userName
        )
        showLinkedInBannerInSideNav =
            preferences.readEncryptedValue("LINKEDIN_CLICKED_ONCE", "false") == "false"
        // A clicked banner is shown in its MINI state; an unclicked one maps to NONE.
        SettingUtil.linkedInBannerState = if (showLinkedInBannerInSideNav) {
            SettingUtil.FollowOnLinkedIn.NONE
        } else {
            SettingUtil.FollowOnLinkedIn.MINI
        }
        currentThemeState = preferences.readEncryptedValue("app_theme", "-1")
        updateUtilCredentials()
    }

    /**
     * Every parameter defaults to an empty string, so logout's call with no arguments overwrites
     * each stored credential with "".
     */
    fun updatePreferences(
        apiKey: String = "",
        domainString: String = "",
        serverName: String = "",
        serverPort: String = "",
        userName: String = ""
    ) {
        FWAUtil.setAuthData(
            apiKey = preferences.writeEncryptedValue(
                "key", apiKey
            ),
            domainString = preferences.writeEncryptedValue("Domain_String", domainString),
            serverName = preferences.writeEncryptedValue("server", serverName),
            serverPort = preferences.writeEncryptedValue(
                "port", serverPort
            ),
            userName = preferences.writeEncryptedValue("usename", userName)
        )

        // Uses the arguments directly rather than the FWAUtil values read back after setAuthData.
        UserInfo.init(
            this, domainString, serverName, serverPort, userName
        )
        updateUtilCredentials()
    }

    fun writeSharedPreferences(key: String, value: String): String {
        return preferences.writeEncryptedValue(key, value)
    }

    fun readEncryptedValue(key: String, defaultValue: String): String {
        return preferences.readEncryptedValue(key, defaultValue)
    }

    private fun updateUtilCredentials() {
        // With no API key there is nothing to propagate, which keeps the toInt calls below from
        // running on empty values after logout.
        if (FWAUtil.apiKey.isBlank()) {
            return
        }

        CredUtil.setDomainString(FWAUtil.domainString)
        CredUtil.setServerName(FWAUtil.serverName)
        // Throws NumberFormatException if the stored port is not an integer; the same holds for
        // the timeout and build number below.
        CredUtil.setPort(FWAUtil.serverPort.toInt())
        CredUtil.setUserName(FWAUtil.userName)
        CredUtil.setApikey(FWAUtil.apiKey)
        CredUtil.setUserAgent("FWAMobileAppAndroid")
        CredUtil.setBuildNo(FWAUtil.buildNumberStr)

        ServerDetailsUtil.setApikey(FWAUtil.apiKey)
        ServerDetailsUtil.setDomainString(FWAUtil.domainString)
        ServerDetailsUtil.setServerName(FWAUtil.serverName)
        ServerDetailsUtil.setPortNo(FWAUtil.serverPort.toInt())
        ServerDetailsUtil.setProductType("firewallAnalyzer")
        ServerDetailsUtil.setTimeout(FWAUtil.serverTimeout.toInt())
        ServerDetailsUtil.buildNumber = FWAUtil.buildNumberStr.toInt()
        ToolsUtil.setContext(this)
        ToolsUtil.delegate = toolsModuleNavigationCallback
        ServerDetailsUtil.userAgent = "FWAMobileAppAndroid"
    }

    /**
     * The order matters: preLogout runs after the filter and device caches are dropped but before
     * the credentials are blanked, and postLogout runs after every store is cleared.
     */
    fun logout(preLogout: () -> Unit = {}, postLogout: () -> Unit = {}) {
        GlobalFilterQueryHolder.clearAllStoredData()
        commonDevicesList = null
        preLogout()
        updatePreferences()
        FWAUtil.onLogout()
        UserInfo.onLogout()
        LoginModuleUtil.setLogoutClicked(true)
        SettingUtil.clearAppLockData()
        // Removes the saved navigation expansion state so the next user starts with defaults.
        preferencesObject.edit()
            .remove("nav_state_sections")
            .remove("nav_state_groups")
            .apply()
        postLogout()
    }

    fun linkedInBannerInSideNavClicked() {
        preferences.writeEncryptedValue("LINKEDIN_CLICKED_ONCE", "true")
        SettingUtil.linkedInBannerState = SettingUtil.FollowOnLinkedIn.MINI
        showLinkedInBannerInSideNav = false
    }

    fun loadPrefFromLoginHelper() {
        loadPreferences()
    }

    // Reports fresh installs and updates, and marks navigation entries added since the last opened version as new
    private fun isFreshInstallationOrUpdate() {
        // Throws NumberFormatException if the stored value is not numeric.
        val lastOpenedVersionCode =
            preferences.readEncryptedValue("FRESH_OR_UPDATE", "-1").toInt()
        val currentVersion = 29
        // A stored value of -1 means no version was ever recorded and reports a fresh install; a
        // stored value of 27 reports an update and tags entries added between 27 and 29; 29
        // returns early.
        if (lastOpenedVersionCode == -1) {
            AppticsEvents.addEvent(ZAEvents.Installation.FreshInstalled)
        } else if (lastOpenedVersionCode < currentVersion) {
            AppticsEvents.addEvent(ZAEvents.Installation.Update)
            val newTagGroups = mutableSetOf<String>()
            newTagGroups.addAll(
                FWANavConfiguration.getNewTagMapForVersion(
                    lastOpenedVersionCode, currentVersion
                )
            )
            // The set returned by getStringSet is copied into a new set rather than modified, as
            // SharedPreferences requires, and merged with the newly tagged groups.
            newTagGroups.addAll(
                preferencesObject.getStringSet(
                    "nav_state_new_tag", setOf()
                ) ?: setOf()
            )
            preferencesObject.edit().apply {
                putStringSet("nav_state_new_tag", newTagGroups)
                apply()
            }
        } else if (currentVersion == lastOpenedVersionCode) {
            return
        }
        preferences.writeEncryptedValue("FRESH_OR_UPDATE", currentVersion.toString())
    }

    /**
     * Writes the "false" flag only for a clean result, so the foreground observer keeps checking
     * on each start.
     */
    private fun isRootedDevice() {
        val isRooted = RootCheckWrapper.isRooted(applicationContext)
        if (isRooted) {
            setRootedAlert()
        } else {
            rootedPreferences.writeEncryptedValue("ISROOTED", "false")
        }
    }

    /**
     * Marks the session as logged out and wipes app-lock settings and stored credentials before
     * showing the alert.
     */
    private fun setRootedAlert() {
        LoginModuleUtil.setLogoutClicked(true)
        AppLockUtil.setAppContext(this)
        AppLockUtil.clearAllAppLockSettings()
        AppLockUtil.clearAppLockData()
        clearSharedPreferences(applicationContext)
        val alertIntent = Intent(applicationContext, SecurityAlertActivity::class.java)
        // NEW_TASK is required because the activity is started from the Application context rather
        // than an Activity.
        alertIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(alertIntent)
    }

    private fun clearSharedPreferences(context: Context) {
        val mainPref = context.getSharedPreferences("pref", Context.MODE_PRIVATE)
        var editor = mainPref.edit()
        // apply clears the values in memory at once and writes to disk in the background, so later
        // reads in this process already see the empty file.
        editor.clear().apply()
        FWAUtil.onLogout()
        UserInfo.onLogout()
        editor = context.getSharedPreferences(
            "login_configuration_preference", Context.MODE_PRIVATE
        ).edit()
        editor.clear().apply()
        editor = context.getSharedPreferences(
            "login_current_server_preference", Context.MODE_PRIVATE
        ).edit()
        editor.clear().apply()
        editor = context.getSharedPreferences(
            "login_server_list_preference", Context.MODE_PRIVATE
        ).edit()
        editor.clear().apply()
    }
}
