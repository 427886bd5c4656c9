/*
 * Hook for adding logging to a client builder; as written, it leaves the builder unchanged.
 */
package com.calvodex.firewall.api

import okhttp3.OkHttpClient

object LoggingInterceptor {

    fun addLoggingIfNeeded(httpClient: OkHttpClient.Builder) {
    }
}
