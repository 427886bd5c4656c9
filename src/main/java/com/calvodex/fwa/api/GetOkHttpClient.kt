package com.calvodex.fwa.api

import com.calvodex.fwa.utils.FWAUtil
import okhttp3.OkHttpClient

/**
 * The app's client (TLS choice, User-Agent, server configuration fetch) plus the api key on every
 * request, since FwaApiTemplate's calls carry none.
 */
fun getUnsafeOkHttpClient(timeout: Long): OkHttpClient {
    return com.calvodex.firewall.api.getUnsafeOkHttpClient(timeout).newBuilder()
        .addInterceptor { chain ->
            val request = chain.request()
            val url = request.url.newBuilder().setQueryParameter("apiKey", FWAUtil.apiKey).build()
            chain.proceed(request.newBuilder().url(url).build())
        }
        .build()
}
