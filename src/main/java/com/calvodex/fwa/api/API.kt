/*
 * Builds and holds two Retrofit clients for the same FwaApiTemplate endpoints, both pointed at
 * FWAUtil.serverBaseURL and returning bodies as plain strings; initialize must run before service
 * or fileDownloaderService is read, or the lateinit access throws.
 */
package com.calvodex.fwa.api

import com.calvodex.fwa.utils.FWAUtil
import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory

object API {

    lateinit var service: FwaApiTemplate
    lateinit var fileDownloaderService: FwaApiTemplate

    val isServiceInitialized: Boolean
        get() = ::service.isInitialized

    /**
     * Reads the FWAUtil values at call time, so calling it again after the server settings change
     * rebuilds both clients.
     */
    fun initialize() {
        service = getService(
            timeout = FWAUtil.serverTimeout,
            baseUrl = FWAUtil.serverBaseURL
        ).create(FwaApiTemplate::class.java)
        // Same endpoints with a tenfold timeout for file downloads
        fileDownloaderService = getService(
            timeout = FWAUtil.serverTimeout * 10,
            baseUrl = FWAUtil.serverBaseURL
        ).create(FwaApiTemplate::class.java)
    }

    val apiKey: String
        get() = FWAUtil.apiKey

    /**
     * Each call builds a new client from getUnsafeOkHttpClient with the given timeout.
     */
    fun getService(
        timeout: Long = FWAUtil.serverTimeout,
        baseUrl: String = FWAUtil.serverBaseURL
    ): Retrofit {
        val okHttpClient = getUnsafeOkHttpClient(timeout)
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(ScalarsConverterFactory.create())
            .client(okHttpClient)
            .build()
    }
}
