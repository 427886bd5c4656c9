// Stands in for the Apptics analytics library: events are written to the log.
package com.zoho.apptics.analytics

import android.util.Log
import org.json.JSONObject

object AppticsEvents {

    fun addEvent(eventAndGroupName: String) {
        Log.i("AppticsEvents", eventAndGroupName)
    }

    fun addEvent(eventAndGroupName: String, properties: JSONObject) {
        Log.i("AppticsEvents", "$eventAndGroupName $properties")
    }

    fun addEvent(eventAndGroupName: String, properties: HashMap<String, Any>) {
        Log.i("AppticsEvents", "$eventAndGroupName ${JSONObject(properties as Map<*, *>)}")
    }
}
