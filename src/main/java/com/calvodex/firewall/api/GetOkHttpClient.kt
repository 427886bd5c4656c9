package com.calvodex.firewall.api

import com.calvodex.firewall.utils.application.ServerConfiguration
import java.security.SecureRandom
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.X509TrustManager
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient

fun getUnsafeOkHttpClient(timeout: Long): OkHttpClient {

    val builder: OkHttpClient.Builder = try {

        // Create a trust manager that does not validate certificate chains
        val trustAllCerts = TrustEverythingTrustManager()


        val sslContext = SSLContext.getInstance("SSL")
        sslContext.init(null, arrayOf<TrustManager>(trustAllCerts), SecureRandom())

        // Create an ssl socket factory with our all-trusting manager
        val sslSocketFactory = sslContext.socketFactory

        OkHttpClient.Builder()
            .sslSocketFactory(sslSocketFactory, trustAllCerts as X509TrustManager)
            .hostnameVerifier { hostname, session -> hostname == session.peerHost }

    } catch (e: Exception) {

        OkHttpClient.Builder()
    }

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

        if (response.isSuccessful && !ServerConfiguration.hasData) {

            val encodedPath = response.request.url.encodedPath

            if (!encodedPath.contains("licenseDetails")) {

                try {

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
