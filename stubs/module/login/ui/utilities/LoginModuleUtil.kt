// Stands in for the maker's sign-in library: the host's settings and the values of the last login.
package module.login.ui.utilities

import module.login.ui.login.interfaces.EventsMonitoring
import module.login.ui.login.interfaces.SuccessfulLoginInterface

object LoginModuleUtil {

    var loginCallback: SuccessfulLoginInterface? = null
        private set
    var eventsCallback: EventsMonitoring? = null
        private set
    private var productName = ""
    private var productHeader = ""
    private var logoutClicked = false

    // Values of the last successful login, read by the host's success callback.
    var apikey: String? = null
    var domainString: String = "http"
    var serverName: String = ""
    var port: Int = 0
    var userName: String = ""
    var buildNo: String? = null
    var timeZone: String? = null
    var timeFormat: String? = null

    // The stand-in offers no demo server.
    var isDemoSelected: Boolean = false
    var demoDomain: String = ""
    var demoServername: String = ""
    var demoPortNumber: String = ""
    var demoUserName: String = ""

    fun setCallback(callback: SuccessfulLoginInterface) { loginCallback = callback }
    fun setEventcallback(callback: EventsMonitoring) { eventsCallback = callback }
    fun setProductName(productName: String) { this.productName = productName }
    fun setProductHeader(productHeader: String) { this.productHeader = productHeader }
    fun setLogoutClicked(logoutClicked: Boolean) { this.logoutClicked = logoutClicked }
}
