// Stands in for the app lock library: its settings and lock data are two private preference files.
package com.zoho.applock

import android.content.Context

object AppLockUtil {

    private const val SETTINGS_FILE = "app_lock_settings"
    private const val DATA_FILE = "app_lock_data"

    private var context: Context? = null

    fun setAppContext(context: Context) {
        this.context = context.applicationContext
    }

    fun clearAllAppLockSettings() {
        context?.getSharedPreferences(SETTINGS_FILE, Context.MODE_PRIVATE)?.edit()?.clear()?.apply()
    }

    fun clearAppLockData() {
        context?.getSharedPreferences(DATA_FILE, Context.MODE_PRIVATE)?.edit()?.clear()?.apply()
    }
}
