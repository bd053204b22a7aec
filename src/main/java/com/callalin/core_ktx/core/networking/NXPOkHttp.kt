/*
 * Holds one OkHttpClient, built on first use. Its shared dispatcher caps concurrency at 64
 * requests and 20 per host, its pool keeps up to 10 idle connections for 5 minutes, and BASIC
 * logging is routed to ToyLog.
 */
package com.callalin.core_ktx.core.networking

import com.callalin.core_ktx.core.log.ToyLog
import okhttp3.ConnectionPool
import okhttp3.Dispatcher
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import java.util.concurrent.TimeUnit

object NXPOkHttp {

    private val networkLogger = HttpLoggingInterceptor { message ->
        ToyLog.dd("### HttpLoggingInterceptor : $message")
    }.apply {
        level = HttpLoggingInterceptor.Level.BASIC
    }

    private val dispatcher: Dispatcher = Dispatcher().apply {
        maxRequests = 64
        maxRequestsPerHost = 20
    }

    val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectionPool(ConnectionPool(10, 5, TimeUnit.MINUTES))
            .dispatcher(dispatcher)
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(networkLogger)
            .retryOnConnectionFailure(false)
            .build()
    }
}
