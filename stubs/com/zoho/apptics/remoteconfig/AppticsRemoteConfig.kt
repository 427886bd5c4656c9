// Stands in for the Apptics remote config library: values come from the local file remote_config.properties beside this one.
package com.zoho.apptics.remoteconfig

import java.util.Properties

object AppticsRemoteConfig {

    private const val SETTINGS = "/com/zoho/apptics/remoteconfig/remote_config.properties"

    /** Answers each asked key with its value in the settings file, or the given default. */
    fun fetchValues(keys: HashMap<String, String?>, callback: (Map<String, String?>) -> Unit) {
        val settings = Properties()
        AppticsRemoteConfig::class.java.getResourceAsStream(SETTINGS)?.use { settings.load(it) }
        callback(keys.mapValues { (key, default) -> settings.getProperty(key) ?: default })
    }
}
