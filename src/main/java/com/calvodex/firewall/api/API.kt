package com.calvodex.firewall.api

import com.calvodex.fwa.utils.FWAUtil
import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory

object API {

    lateinit var service: ApiTemplate
    lateinit var fileDownloaderService: ApiTemplate

    val apiKey: String
        get() = FWAUtil.apiKey

    fun initialize() {
        service = getService(FWAUtil.serverTimeout).create(ApiTemplate::class.java)
        // Same endpoints with a tenfold timeout for file downloads
        fileDownloaderService = getService(FWAUtil.serverTimeout * 10).create(ApiTemplate::class.java)
    }

    private fun getService(timeout: Long): Retrofit {
        return Retrofit.Builder()
            .baseUrl(FWAUtil.serverBaseURL)
            .addConverterFactory(ScalarsConverterFactory.create())
            .client(getUnsafeOkHttpClient(timeout))
            .build()
    }
}
