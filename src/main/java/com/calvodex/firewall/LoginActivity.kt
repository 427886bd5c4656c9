/*
 * Drives the launch and login screen. On creation it registers two callback objects with
 * LoginModuleUtil and plays a splash exit animation on newer Android. It then either goes straight
 * to MainActivity when FWAUtil already holds an API key, or hosts the login welcome fragment. The
 * login module reports user actions and errors through failureEventCallback, which turns most of
 * them into AppticsEvents records. It reports success through successfulLoginCallback, which
 * stores the server settings before navigating. Both routes into the main screen end in
 * navigateToMainActivity, which loads saved server details and initialises the API client before
 * starting MainActivity and finishing this activity.
 */
package com.calvodex.firewall

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.animation.AccelerateInterpolator
import androidx.appcompat.app.AppCompatActivity
import com.calvodex.firewall.utils.application.AppDelegate
import com.calvodex.fwa.api.API
import com.zoho.apptics.analytics.ZAEvents
import com.calvodex.fwa.utils.FWAUtil
import com.calvodex.itom_common.utils.ITOMCommonUtil
import com.calvodex.itom_common.utils.common.UserInfo
import com.zoho.apptics.analytics.AppticsEvents
import com.zoho.apptics.appupdates.AppticsInAppUpdates
import java.util.regex.Pattern
import module.login.ui.login.interfaces.EventsMonitoring
import module.login.ui.login.interfaces.SuccessfulLoginInterface
import module.login.ui.main.LoginModuleWelcomeScreenFragment
import module.login.ui.utilities.LoginHelper
import module.login.ui.utilities.LoginModuleUtil
import org.json.JSONObject

class LoginActivity : AppCompatActivity() {
    /**
     * App delegate captured when the activity is constructed; it persists the connection
     * preferences after a successful manual login.
     */
    private val appIns = AppDelegate.getAppDelegateInstance()
    /**
     * Receives every login-module event, not only failures, and records most of them as analytics
     * events. The demo-success and auto-login handlers do nothing here because appticsLoginEvent
     * records those outcomes instead.
     */
    private val failureEventCallback = object : EventsMonitoring {
        override fun onDemoSuccessful() {

        }

        override fun onTroubleshoot() {
            AppticsEvents.addEvent(ZAEvents.LOGIN.TroubleShoot)
        }

        override fun onDemoTried() {
            AppticsEvents.addEvent(ZAEvents.LOGIN.Demo)
        }

        override fun onDemoFailure() {
            AppticsEvents.addEvent(ZAEvents.LOGIN.ZA_LOGIN_DEMO_FAILURE)
        }

        override fun onSelfSignedAllowed() {
            AppticsEvents.addEvent(ZAEvents.SelfSigned.Allowed)
        }

        override fun onSSLExpiryAllowed() {
            AppticsEvents.addEvent(ZAEvents.SSL.ExpiryAllowed)
        }

        override fun onTFAFailed() {
            AppticsEvents.addEvent(ZAEvents.TFA.TFA_Failed)
        }

        // The TFA mode string is attached as a property keyed by the same event name, so each
        // page-open event carries which mode was shown.
        override fun onTFAOpened(tfamode: String) {
            AppticsEvents.addEvent(
                ZAEvents.TFA.TFA_Page_Opened, JSONObject().put(
                    ZAEvents.TFA.TFA_Page_Opened, tfamode
                )
            )
        }

        override fun configureTOTP() {
            AppticsEvents.addEvent(ZAEvents.TFA.TFA_Configure_In_Web)
        }

        override fun connectVPN() {
            AppticsEvents.addEvent(ZAEvents.LOGIN.ZA_LOGIN_CHECKVPN_CLICKED)
        }

        override fun autoLogin() {
        }

        override fun emailUsClicked() {
            AppticsEvents.addEvent(ZAEvents.LOGIN.email_us_clicked)
        }

        override fun httpsSecurityAlertClosed() {
            AppticsEvents.addEvent(ZAEvents.LOGIN.https_security_recommendation_closed)
        }

        override fun httpsSecurityAlertShown() {
            AppticsEvents.addEvent(ZAEvents.LOGIN.https_security_recommendation_shown)
        }

        override fun visitWebsiteClicked() {
            AppticsEvents.addEvent(ZAEvents.LOGIN.visit_website_clicked)
        }

        override fun accountLockedinTFA() {
            AppticsEvents.addEvent(ZAEvents.LOGIN.ZA_LOGIN_TFA_ACCOUNT_LOCKED_ERROR)
        }

        override fun sessionExpiredTFA() {
            AppticsEvents.addEvent(ZAEvents.LOGIN.ZA_LOGIN_TFA_SESSION_EXPIRED_ERROR)
        }

        override fun passWordEncryptionFailureNoSuchAlgorithm() {
            AppticsEvents.addEvent(ZAEvents.LOGIN.ZA_LOGIN_PASSWORD_ENCRYPTION_FAILURE_NOSUCHALGORITHM)
        }

        override fun passWordEncryptionFailureUnknown() {
            AppticsEvents.addEvent(ZAEvents.LOGIN.ZA_LOGIN_PASSWORD_ENCRYPTION_FAILURE_UNKNOWN)
        }

        override fun passWordEncryptionInvalidKey() {
            AppticsEvents.addEvent(ZAEvents.LOGIN.ZA_LOGIN_PASSWORD_ENCRYPTION_FAILURE_INVALIDKEY)
        }

        override fun passWordEncryptionKeyReceived() {
            AppticsEvents.addEvent(ZAEvents.LOGIN.ZA_LOGIN_PASSWORD_ENCRYPTION_PUBLIC_KEY_RECEIVED)
        }

        override fun passWordEncryptionSuccessful() {
            AppticsEvents.addEvent(ZAEvents.LOGIN.ZA_LOGIN_PASSWORD_ENCRYPTION_SUCCESSFUL)
        }

        override fun SAMLAuthDetailsReceived() {
            AppticsEvents.addEvent(ZAEvents.LOGIN.ZA_LOGIN_SAML_AUTH_DETAILS_RECEIVED)
        }

        override fun SAMLAuthFailureResponse() {
            AppticsEvents.addEvent(ZAEvents.LOGIN.ZA_LOGIN_SAML_AUTH_FAILURE_RESPONSE)
        }

        override fun SAMLAuthFailureUnknown() {
            AppticsEvents.addEvent(ZAEvents.LOGIN.ZA_LOGIN_SAML_AUTH_FAILURE_UNKNOWN)
        }

        override fun SAMLAuthTokenReceived() {
            AppticsEvents.addEvent(ZAEvents.LOGIN.ZA_LOGIN_SAML_AUTH_TOKEN_RECEIVED)
        }

        override fun SAMLAuthTokenSentViaAPI() {
            AppticsEvents.addEvent(ZAEvents.LOGIN.ZA_LOGIN_SAML_AUTH_TOKEN_SENT_VIA_API)
        }

        override fun SAML_OtherAuthDisabled() {
            AppticsEvents.addEvent(ZAEvents.LOGIN.ZA_LOGIN_SAML_OTHER_AUTH_DISABLED)
        }

        override fun accountLockedinLogin() {
            AppticsEvents.addEvent(ZAEvents.LOGIN.ZA_LOGIN_TFA_ACCOUNT_LOCKED_ALERT)
        }

        override fun invalidOTPinTFA() {
            AppticsEvents.addEvent(ZAEvents.LOGIN.ZA_LOGIN_TFA_INVALID_OTP_ERROR)
        }

        override fun updateAppTFA() {
            AppticsEvents.addEvent(ZAEvents.LOGIN.ZA_LOGIN_TFA_UPDATE_APP_ERROR)
        }

        override fun serverSaved() {
            AppticsEvents.addEvent(ZAEvents.LOGIN.ZA_LOGIN_SAVE_BUTTON_CLICKED)
        }

        override fun serverSavedSuccessful() {
            AppticsEvents.addEvent(ZAEvents.LOGIN.ZA_LOGIN_SAVE_BUTTON_SUCCUESSFUL)
        }

        // Collapses raw save errors into a few fixed labels before logging, so messages that
        // differ only by host or port are logged under the same error value.
        override fun serverSavedFailure(saveerrorMessage: String) {
            var savemessage: String = saveerrorMessage
            savemessage = if (savemessage.contains("Invalid host")) {
                "Invalid HostName"
            } else if (savemessage.contains("INVALID_PORT") or savemessage.contains("Invalid URL")) {
                "Invalid PORT NUMBER"
            } else if (savemessage.contains("failed to connect to") or savemessage.contains("Failed to connect") or hasIpAddress(
                    savemessage
                ) or
                savemessage.contains("Failed to connect to")
            ) {
                "Failed to connect to Server"
            } else if (savemessage.contains("No address associated with hostname") or savemessage.contains(
                    "Unable to resolve host"
                )
            ) {
                "Unable to resolve host : No address associated with hostname"
            } else if (savemessage.contains("mobileNativeLogin?operationName=getDomainList")) {
                "Please check whether protocol is http/https"
            } else if (savemessage.contains("http://") or savemessage.contains("https://") or savemessage.contains(
                    "not verified"
                )
            ) {
                ""
            } else {
                // Messages that match none of the rules are logged unchanged.
                saveerrorMessage
            }
            AppticsEvents.addEvent(
                ZAEvents.LOGIN.ZA_LOGIN_SAVE_BUTTON_FAILURE,
                JSONObject().put("Error", savemessage)
            )
        }

        override fun loginClicked() {
            AppticsEvents.addEvent(ZAEvents.LOGIN.ZA_LOGIN_LOGIN_BUTTON_CLICKED)
        }

        override fun loginErrorNoVPN() {
            AppticsEvents.addEvent(ZAEvents.ZA_VPN.ZA_LOGIN_FAILURE_NO_VPN)
        }

        override fun loginErrorWithVPN() {
            AppticsEvents.addEvent(ZAEvents.ZA_VPN.ZA_LOGIN_FAILURE_WITH_VPN)
        }

        override fun loginSuccessful() {
            AppticsEvents.addEvent(ZAEvents.LOGIN.ZA_LOGIN_LOGIN_BUTTON_SUCCUESSFUL)
        }

        // Normalises login errors the same way as save errors, but with a different first rule and
        // without the invalid-host, port or IP-address checks.
        override fun loginFailure(loginerrormsg: String) {
            var newmessage: String = loginerrormsg
            // Any message containing "[" is cut at its first bracket before the other checks run.
            // So "Login failed [timeout]" is logged as "Login failed ", even if the text also
            // mentions a connection error.
            newmessage = if (newmessage.contains("[")) newmessage.split("[")
                .get(0) else if (newmessage.contains("failed to connect to") or newmessage.contains(
                    "Failed to connect"
                )
            ) {
                "Failed to connect to Server"
            } else if (newmessage.contains("No address associated with hostname") or newmessage.contains(
                    "Unable to resolve host"
                )
            ) {
                "Unable to resolve host : No address associated with hostname"
            } else if (newmessage.contains("http://") or newmessage.contains("https://") or newmessage.contains(
                    "not verified"
                )
            ) {
                ""
            } else {
                loginerrormsg
            }
            AppticsEvents.addEvent(
                ZAEvents.LOGIN.ZA_LOGIN_LOGIN_BUTTON_FAILURE,
                JSONObject().put("Error", newmessage)
            )
        }

        override fun loginPingSuccessful() {
            AppticsEvents.addEvent(ZAEvents.LOGIN.ZA_LOGIN_PING_SUCCESSFUL)
        }

        override fun loginPingfailure() {
            AppticsEvents.addEvent(ZAEvents.LOGIN.ZA_LOGIN_PING_FAILURE)
        }

        override fun loginSuccessNoVPN() {
            AppticsEvents.addEvent(ZAEvents.ZA_VPN.ZA_LOGIN_SUCCESS_NO_VPN)
        }

        override fun loginSuccessWithVPN() {
            AppticsEvents.addEvent(ZAEvents.ZA_VPN.ZA_LOGIN_SUCCESS_WITH_VPN)
        }

        // Only these three edition strings record a license event; any other value records
        // nothing.
        override fun opmLicense(licenseedition: String) {
            when (licenseedition) {
                "FIREWALL" -> {
                    AppticsEvents.addEvent(ZAEvents.LICENSE.ZA_FIREWALL_LICENSE_STANDALONE)
                }

                "FWADE" -> {
                    AppticsEvents.addEvent(ZAEvents.LICENSE.ZA_FIREWALL_LICENSE_DISTRIBUTED_EDITION)
                }

                "FWASTD" -> {
                    AppticsEvents.addEvent(ZAEvents.LICENSE.ZA_FIREWALL_LICENSE_STANDARD_EDITION)
                }

            }
        }

        override fun saveErrorNoVPN() {
            AppticsEvents.addEvent(ZAEvents.ZA_VPN.ZA_SAVE_FAILURE_NO_VPN)
        }

        override fun saveErrorWithVPN() {
            AppticsEvents.addEvent(ZAEvents.ZA_VPN.ZA_SAVE_FAILURE_WITH_VPN)
        }

        override fun saveSuccessNoVPN() {
            AppticsEvents.addEvent(ZAEvents.ZA_VPN.ZA_SAVE_SUCCESS_NO_VPN)
        }

        override fun saveSuccessWithVPN() {
            AppticsEvents.addEvent(ZAEvents.ZA_VPN.ZA_SAVE_SUCCESS_WITH_VPN)
        }

    }


    /**
     * Called by the login module once authentication finishes; onSuccessFulLogin is where a login
     * becomes stored app state.
     */
    private val successfulLoginCallback = object : SuccessfulLoginInterface {
        override fun onSuccessFulLogin() {
            // When the API key is null or empty, nothing is stored and no navigation happens, so
            // the success callback has no effect.
            if (!LoginModuleUtil.apikey.isNullOrEmpty()) {
                val domain: String
                val serverName: String
                val portNumber: String
                val userName: String
                // Demo logins take all four values from the demo fields. Manual logins use the
                // entered values, and only on this path is the server name lowercased.
                if (LoginModuleUtil.isDemoSelected) {
                    domain = LoginModuleUtil.demoDomain
                    serverName = LoginModuleUtil.demoServername
                    portNumber = LoginModuleUtil.demoPortNumber
                    userName = LoginModuleUtil.demoUserName
                } else {
                    domain = LoginModuleUtil.domainString
                    serverName = LoginModuleUtil.serverName.lowercase()
                    portNumber = LoginModuleUtil.port.toString()
                    userName = LoginModuleUtil.userName
                }
                // Missing server values fall back to defaults: build number "0", an empty time
                // zone, and the pattern "dd MMM yyyy hh:mm a z" for the time format.
                FWAUtil.setServerConfig(
                    LoginModuleUtil.buildNo ?: "0",
                    LoginModuleUtil.timeZone ?: "",
                    LoginModuleUtil.timeFormat ?: "dd MMM yyyy hh:mm a z",
                    "FIREWALL"
                )
                // The check above already required a non-empty key when it was read; the elvis
                // fallback only guards the nullable type.
                appIns.updatePreferences(LoginModuleUtil.apikey ?: "", domain, serverName, portNumber, userName)
                // Passes false so the manual-login set of analytics events is recorded rather than
                // the auto-login set.
                appticsLoginEvent(false)
                // Remember the first successful login time once
                val appDelegate = AppDelegate.getAppDelegateInstance()
                // When the read returns an empty value, the current time in epoch milliseconds is
                // written. Once a value comes back, later logins leave it alone.
                if (appDelegate.readEncryptedValue("OPM_PROMO_INS_TIME", "") == "") {
                    appDelegate.writeSharedPreferences("OPM_PROMO_INS_TIME", System.currentTimeMillis().toString())
                }
                navigateToMainActivity()
            }
        }

        override fun onTFASuccess(tfamode: String) {
            AppticsEvents.addEvent(
                ZAEvents.TFA.TFA_Login_Success, JSONObject().put(
                    ZAEvents.TFA.TFA_Login_Success, tfamode
                )
            )
        }
    }

    companion object {
        /**
         * Used on logout. NEW_TASK combined with CLEAR_TASK removes every existing activity in the
         * task, so Back cannot return to signed-in screens; NEW_TASK also lets a non-activity
         * context start the activity.
         */
        fun onLogoutNavigateToLoginActivity(context: Context) {
            val loginIntent = Intent(context, LoginActivity::class.java)
            loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            context.startActivity(loginIntent)
        }

        fun hasIpAddress(errorMsg: String): Boolean {
            val ipPattern =
                ".*\\/(\\d{1,2}|([01])\\d{2}|2[0-4]\\d|25[0-5])\\.(\\d{1,2}|([01])\\d{2}|2[0-4]\\d|25[0-5])\\.(\\d{1,2}|([01])\\d{2}|2[0-4]\\d|25[0-5])\\.(\\d{1,2}|([01])\\d{2}|2[0-4]\\d|25[0-5]).*"
            val pattern = Pattern.compile(ipPattern)
            val matcher = pattern.matcher(errorMsg)
            return matcher.matches()
        }
    }

    /**
     * Both callbacks are registered before super.onCreate, so they are in place before any login
     * fragment restored during super.onCreate can report events.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        LoginModuleUtil.setCallback(successfulLoginCallback)
        LoginModuleUtil.setEventcallback(failureEventCallback)
        super.onCreate(savedInstanceState)
        // The splash exit animation is set up only on Android 12 and later, where
        // Activity.getSplashScreen exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val splashScreen = splashScreen
            splashScreen.setOnExitAnimationListener { splashScreenViewProvider ->
                val splashScreenView = splashScreenViewProvider.iconView ?: return@setOnExitAnimationListener
                val slideUp = ObjectAnimator.ofFloat(
                    splashScreenView,
                    View.TRANSLATION_Y,
                    0f,
                    -splashScreenView.height.toFloat()
                )
                val fadeOut = ObjectAnimator.ofFloat(splashScreenView, View.ALPHA, 1f, 0f)
                val animSet = AnimatorSet()
                animSet.playTogether(slideUp, fadeOut)
                animSet.interpolator = AccelerateInterpolator()
                // The icon slides up by its own height while fading out over 300 ms, accelerating
                // towards the end. The splash view is removed only when the animation ends.
                animSet.duration = 300L
                animSet.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {}
                    override fun onAnimationEnd(animation: Animator) {
                        splashScreenViewProvider.remove()
                    }

                    override fun onAnimationCancel(animation: Animator) {}
                    override fun onAnimationRepeat(animation: Animator) {}

                })
                animSet.start()
            }
        }
        // When the launcher starts this activity inside a task that already has other activities,
        // it is not the task root. Finishing here avoids running a second login flow on top of
        // that task.
        if (!isTaskRoot) {
            val intent: Intent = intent
            val action: String? = intent.action
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN == action) {
                //Main Activity is not the root.  Don't run anything, and finish Main
                // Activity if the Intent action is MAIN
                Log.w("tag", "Main Activity is not the root.  Finishing Main Activity instead of launching.")
                finish()
                return  //Main Activity is not root
            }
        }
        // A stored API key means a session already exists: the login layout is never inflated and
        // the user goes straight to MainActivity.
        if (FWAUtil.apiKey.isNotEmpty()) {
            //auto login
            appticsLoginEvent(true)
            navigateToMainActivity()
        } else {
            //manual login
            setContentView(R.layout.activity_login)
            supportFragmentManager.beginTransaction()
                .replace(R.id.content_frame, LoginModuleWelcomeScreenFragment()).commit()
            // The in-app update check runs only on the manual-login path.
            AppticsInAppUpdates.checkAndShowVersionAlert(this)
        }
    }

    /**
     * Shared by auto login and successful manual login. A stored login response, when present, is
     * parsed into UserInfo; a malformed value makes the JSONObject constructor throw
     * JSONException.
     */
    private fun navigateToMainActivity() {
        val loginResponse: String = LoginHelper.readEncryptedValue(applicationContext, "login_response","")
        if (loginResponse.isNotEmpty()){
            val jsonRoot = JSONObject(loginResponse)
            UserInfo.loadServerDetails(jsonRoot)
        }
        // API.initialize runs before API.getService, so ITOMCommonUtil receives the service from
        // the initialised client. finish() then removes the login screen from the back stack.
        API.initialize()
        ITOMCommonUtil.setApiData(API.getService())
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    /**
     * Forwards activity results so AppticsInAppUpdates can handle the outcome of an update flow it
     * started from this activity.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        AppticsInAppUpdates.doOnActivityResult(requestCode, resultCode)
    }

    /**
     * Records which kind of login happened. Auto demo logs auto-demo and demo-successful; other
     * auto logins log auto-login and active-devices. Manual demo logs only demo-successful; other
     * manual logins log manual-login, active-devices and possibly unique-valid-user.
     */
    private fun appticsLoginEvent(isAutoLogin:Boolean){
        // Demo mode is read from the stored "isDemoConnected" value rather than from
        // LoginModuleUtil.isDemoSelected, and only the exact string "true" counts.
        val isDemo = LoginHelper.readEncryptedValueForLogin(applicationContext,"isDemoConnected","false")=="true"
        if (isAutoLogin){
            if (isDemo){
                AppticsEvents.addEvent(ZAEvents.LOGIN.ZA_LOGIN_AUTO_DEMO)
                AppticsEvents.addEvent(ZAEvents.LOGIN.ZA_LOGIN_DEMO_SUCCESSFUL)
            }else{
                AppticsEvents.addEvent(ZAEvents.LOGIN.ZA_LOGIN_AUTO_LOGIN)
                AppticsEvents.addEvent(ZAEvents.LOGIN.ZA_LOGIN_ACTIVE_DEVICES)
            }
        }else{
            if (isDemo){
                AppticsEvents.addEvent(ZAEvents.LOGIN.ZA_LOGIN_DEMO_SUCCESSFUL)
            }
            else{
                AppticsEvents.addEvent(ZAEvents.LOGIN.ZA_LOGIN_MANUAL_LOGIN)
                AppticsEvents.addEvent(ZAEvents.LOGIN.ZA_LOGIN_ACTIVE_DEVICES)
                //Check unique VALID_USER
                val appDelegate = AppDelegate.getAppDelegateInstance()
                val isValidUserGeneratedOnce = appDelegate.readEncryptedValue("UNIQUE_VALID_USER","false")
                // The unique-valid-user event fires once. A stored "false" (also the default when
                // unset) is flipped to "true" and the event is logged; any other stored value logs
                // nothing.
                when(isValidUserGeneratedOnce){
                    "false"->{
                        appDelegate.writeSharedPreferences("UNIQUE_VALID_USER","true")
                        AppticsEvents.addEvent(ZAEvents.LOGIN.ZA_LOGIN_UNIQUE_VALID_USER)
                    }
                }
            }

        }
    }
}
