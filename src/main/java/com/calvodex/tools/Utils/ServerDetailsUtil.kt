/*
 * Holds the server settings as process-wide state: each of the first six properties can be read
 * anywhere but changed only through its setter, while buildNumber and userAgent are assigned
 * directly.
 */
package com.calvodex.tools.Utils

/** The server the tools module talks to. */
object ServerDetailsUtil {

    var apikey: String = ""
        private set
    var domainString: String = ""
        private set
    var serverName: String = ""
        private set
    /**
     * This stays 0 until setPortNo runs, just as timeout and buildNumber stay 0 until they are
     * set.
     */
    var portNo: Int = 0
        private set
    var productType: String = ""
        private set
    var timeout: Int = 0
        private set
    var buildNumber: Int = 0
    var userAgent: String = ""

    fun setApikey(apikey: String) {
        this.apikey = apikey
    }

    fun setDomainString(domainString: String) {
        this.domainString = domainString
    }

    fun setServerName(serverName: String) {
        this.serverName = serverName
    }

    fun setPortNo(portNo: Int) {
        this.portNo = portNo
    }

    fun setProductType(productType: String) {
        this.productType = productType
    }

    fun setTimeout(timeout: Int) {
        this.timeout = timeout
    }
}
