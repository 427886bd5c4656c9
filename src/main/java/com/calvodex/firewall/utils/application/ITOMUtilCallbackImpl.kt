/*
 * Connects the itom module's callback to the host app: analytics events go to Apptics, and an
 * expired api key is passed on to CredUtil's callback.
 */
package com.calvodex.firewall.utils.application

import com.calvodex.itom_common.utils.ITOMUtilCallback
import com.zoho.apptics.analytics.AppticsEvents
import utils.CredUtil

class ITOMUtilCallbackImpl : ITOMUtilCallback {

    override fun addEventToApptics(eventAndGroupNames: String, customProperties: HashMap<String, Any>?) {
        // A null or empty property map logs the event by name alone.
        if (!customProperties.isNullOrEmpty()) {
            AppticsEvents.addEvent(eventAndGroupNames, customProperties)
        } else {
            AppticsEvents.addEvent(eventAndGroupNames)
        }
    }

    override fun onAPIKeyExpired() {
        CredUtil.callback.onAPIKeyExpired()
    }
}
