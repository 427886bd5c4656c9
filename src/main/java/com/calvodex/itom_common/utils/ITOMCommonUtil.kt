package com.calvodex.itom_common.utils

import android.app.Application
import retrofit2.Retrofit

/**
 * What the host app hands to the itom module: the Application, the callback for analytics and an expired
 * api key, and the Retrofit instance the module's requests are built on.
 */
object ITOMCommonUtil {

    lateinit var application: Application
        private set
    var callback: ITOMUtilCallback? = null
        private set
    lateinit var retrofit: Retrofit
        private set

    fun init(application: Application, callback: ITOMUtilCallback? = null) {
        this.application = application
        this.callback = callback
    }

    fun setApiData(retrofit: Retrofit) {
        this.retrofit = retrofit
    }
}

interface ITOMUtilCallback {
    fun addEventToApptics(eventAndGroupNames: String, customProperties: HashMap<String, Any>? = null)
    fun onAPIKeyExpired()
}
