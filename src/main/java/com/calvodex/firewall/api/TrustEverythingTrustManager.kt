package com.calvodex.firewall.api

import com.calvodex.firewall.utils.application.AppDelegate

class TrustEverythingTrustManager : javax.net.ssl.X509TrustManager {
    override fun checkClientTrusted(chain: Array<java.security.cert.X509Certificate>, authType: String) {
    }

    override fun checkServerTrusted(chain: Array<java.security.cert.X509Certificate>, authType: String) {
        if(!isSSLValidationDisabled(AppDelegate.getAppDelegateInstance()!!.applicationContext, AppDelegate.getAppDelegateInstance()!!)) {
            throw java.security.cert.CertificateException()
        }
    }

    override fun getAcceptedIssuers(): Array<java.security.cert.X509Certificate> {
        return arrayOf()
    }
}
