package com.callalin.platform.inface.network

import b9.Interceptor
import b9.OkHttpClient
import com.callalin.platform.inface.log.NXPInfaceLog
import p9.HttpLoggingInterceptor
import java.util.concurrent.TimeUnit

/**
 * With a null request no header interceptor is added, so only the shared builder settings apply.
 */
class NXPOkHttpClient(val request: NXPRequest? = null) : OkHttpClient() {

    private val networkLogger: HttpLoggingInterceptor = HttpLoggingInterceptor {
        NXPInfaceLog.dd("LivestreamOkHttpClient HttpLoggingInterceptor : $it")
    }.apply {
        this.d(HttpLoggingInterceptor.Level.HEADERS)
    }

    private val builder = newBuilder()
        .c(60, TimeUnit.SECONDS)
        .M(false)
        .a(networkLogger)


    internal fun build(): OkHttpClient {
        // Headers are read each time a call runs, so later changes to the request's map still
        // apply.
        request?.let {
            builder.a(
                Interceptor { chain ->
                    val requestBuilder = chain.request().newBuilder()

                    it.headers?.entries?.forEach {
                        requestBuilder.a(it.key, it.value)
                    }

                    chain.proceed(requestBuilder.build())
                }
            )
        }

        return builder.build()
    }
}
