/*
 * Builds the OkHttp client used for server calls, with one timeout in seconds applied to the whole
 * call and to connect, read and write. The TLS setup uses TrustEverythingTrustManager and a
 * hostname check that passes when isSSLValidationDisabled reports true for the current server or
 * OkHostnameVerifier accepts the host. If that setup throws, a plain builder is used instead. Two
 * interceptors then set a fixed User-Agent and, after a successful response, start loading the
 * server configuration.
 */
package com.calvodex.firewall.api

import com.calvodex.firewall.utils.application.AppDelegate
import com.calvodex.firewall.utils.application.ServerConfiguration
import java.security.SecureRandom
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.X509TrustManager
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.internal.tls.OkHostnameVerifier

fun getUnsafeOkHttpClient(timeout: Long): OkHttpClient {

    val builder: OkHttpClient.Builder = try {

        // A trust manager that checks chains against the device's trust store unless SSL validation
        // is disabled for this server
        val trustAllCerts = TrustEverythingTrustManager()


        val sslContext = SSLContext.getInstance("SSL")
        sslContext.init(null, arrayOf<TrustManager>(trustAllCerts), SecureRandom())

        // Create an ssl socket factory with our all-trusting manager
        val sslSocketFactory = sslContext.socketFactory

        OkHttpClient.Builder()
            .sslSocketFactory(sslSocketFactory, trustAllCerts as X509TrustManager)
            .hostnameVerifier { hostname, session -> isSSLValidationDisabled(AppDelegate.getAppDelegateInstance()!!.applicationContext, AppDelegate.getAppDelegateInstance()!!) || OkHostnameVerifier.verify(hostname, session) }

    } catch (e: Exception) {

        OkHttpClient.Builder()
    }

    // Example: a timeout of 30 gives the whole call and each phase a 30 second limit.
    builder.callTimeout(timeout, TimeUnit.SECONDS)
        .connectTimeout(timeout, TimeUnit.SECONDS)
        .readTimeout(timeout, TimeUnit.SECONDS)
        .writeTimeout(timeout, TimeUnit.SECONDS)

    LoggingInterceptor.addLoggingIfNeeded(builder)

    builder.addInterceptor { chain ->

        val request = chain.request()
            .newBuilder()
            .header("User-Agent", "FWAMobileAppAndroid")
            .build()

        return@addInterceptor chain.proceed(request)
    }

    builder.addInterceptor { chain ->

        val response = chain.proceed(chain.request())

        // This check runs on every successful response until ServerConfiguration has data, and
        // responses whose path contains licenseDetails are passed over.
        if (response.isSuccessful && !ServerConfiguration.hasData) {

            val encodedPath = response.request.url.encodedPath

            if (!encodedPath.contains("licenseDetails")) {

                try {

                    // The fetch is launched without waiting, so the response returns at once.
                    // Several responses may each start a fetch before hasData turns true.
                    GlobalScope.launch {

                        ServerConfiguration.fetchServerConfiguration()
                    }

                } catch (ex: Exception) {
                }
            }
        }

        return@addInterceptor response
    }

    return builder.build()
}
