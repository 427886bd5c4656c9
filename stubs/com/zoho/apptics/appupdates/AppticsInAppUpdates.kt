// Stands in for the Apptics in-app update library: the check always reports that no update is available.
package com.zoho.apptics.appupdates

import android.app.Activity
import android.util.Log

object AppticsInAppUpdates {

    fun checkAndShowVersionAlert(activity: Activity) {
        Log.i("AppticsInAppUpdates", "No update available")
    }

    // No update flow is ever started, so no result belongs to one.
    fun doOnActivityResult(requestCode: Int, resultCode: Int) {
    }
}
