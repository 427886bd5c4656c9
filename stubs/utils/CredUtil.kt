// Stands in for utils.CredUtil of the maker's sign-in library: holds the login values and the api-key-expired callback.
package utils

import android.app.Application
import android.content.Context

object CredUtil {

    interface Callback {
        fun onAPIKeyExpired()
    }

    // Set by the host (MainActivity) to log out when the server refuses the api key.
    var callback: Callback = object : Callback {
        override fun onAPIKeyExpired() {}
    }

    private var context: Context? = null
    private var application: Application? = null
    private var languages: List<String> = emptyList()
    private var appName = ""
    private var title = ""
    private var type = ""
    private var timeZone = ""
    private var timeFormat = ""
    private var domainString = ""
    private var serverName = ""
    private var port = 0
    private var userName = ""
    private var apikey = ""
    private var userAgent = ""
    private var buildNo = ""

    fun setContext(context: Context) { this.context = context }
    fun setProperty(languages: List<String>) { this.languages = languages }
    fun setApplication(application: Application) { this.application = application }
    fun setAppname(appName: String) { this.appName = appName }
    fun setTitle(title: String) { this.title = title }
    fun setType(type: String) { this.type = type }
    fun setTimeZone(timeZone: String) { this.timeZone = timeZone }
    fun setTimeFormat(timeFormat: String) { this.timeFormat = timeFormat }
    fun setDomainString(domainString: String) { this.domainString = domainString }
    fun setServerName(serverName: String) { this.serverName = serverName }
    fun setPort(port: Int) { this.port = port }
    fun setUserName(userName: String) { this.userName = userName }
    fun setApikey(apikey: String) { this.apikey = apikey }
    fun setUserAgent(userAgent: String) { this.userAgent = userAgent }
    fun setBuildNo(buildNo: String) { this.buildNo = buildNo }
}
