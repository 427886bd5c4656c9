package com.calvodex.commonsetting.utils

import android.app.Application
import com.zoho.applock.AppLockUtil

/**
 * Settings shared by the app and the settings screens: app version, app lock and the LinkedIn
 * banner state.
 */
object SettingUtil {

    lateinit var application: Application
    var appVersion: String = ""
    var isPersonaliseViewEnabled: Boolean = false
    var linkedInBannerState: FollowOnLinkedIn = FollowOnLinkedIn.NONE

    enum class FollowOnLinkedIn { NONE, MINI }

    fun setZAnalytics(application: Application) {
        this.application = application
    }

    fun setApplock() {
        AppLockUtil.setAppContext(application)
    }

    fun initAppLockInstance(application: Application, iconRes: Int) {
        AppLockUtil.setAppContext(application)
    }

    fun clearAppLockData() {
        AppLockUtil.clearAppLockData()
    }
}
