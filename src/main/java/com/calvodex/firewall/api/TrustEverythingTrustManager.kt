/*
 * Verifies server certificate chains with the platform's default X509 trust manager, but only when
 * isSSLValidationDisabled returns false; otherwise any chain passes.
 */
package com.calvodex.firewall.api

import com.calvodex.firewall.utils.application.AppDelegate

class TrustEverythingTrustManager : javax.net.ssl.X509TrustManager {
    override fun checkClientTrusted(chain: Array<java.security.cert.X509Certificate>, authType: String) {
    }

    override fun checkServerTrusted(chain: Array<java.security.cert.X509Certificate>, authType: String) {
        // Both AppDelegate lookups use !!, so a missing app instance throws NullPointerException.
        if(!isSSLValidationDisabled(AppDelegate.getAppDelegateInstance()!!.applicationContext, AppDelegate.getAppDelegateInstance()!!)) {
            val factory = javax.net.ssl.TrustManagerFactory.getInstance(javax.net.ssl.TrustManagerFactory.getDefaultAlgorithm())
            // The cast selects the KeyStore overload, and a null KeyStore makes the factory load
            // the system default trust store.
            factory.init(null as java.security.KeyStore?)
            (factory.trustManagers.first { it is javax.net.ssl.X509TrustManager } as javax.net.ssl.X509TrustManager).checkServerTrusted(chain, authType)
        }
    }

    /**
     * An empty array means no issuers are advertised.
     */
    override fun getAcceptedIssuers(): Array<java.security.cert.X509Certificate> {
        return arrayOf()
    }
}
