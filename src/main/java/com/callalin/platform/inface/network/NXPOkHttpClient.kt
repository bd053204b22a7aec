/*
 * Builds OkHttp clients with a 60-second connect timeout, no retry on connection failure and
 * header-level logging sent to NXPInfaceLog.dd. When an NXPRequest is given, build also adds an
 * interceptor that copies that request's headers onto each outgoing request.
 */
package com.callalin.platform.inface.network

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import com.callalin.platform.inface.log.NXPInfaceLog
import okhttp3.logging.HttpLoggingInterceptor
import java.util.concurrent.TimeUnit

class NXPOkHttpClient(val request: NXPRequest? = null) : OkHttpClient() {

    private val networkLogger: HttpLoggingInterceptor = HttpLoggingInterceptor {
        NXPInfaceLog.dd("LivestreamOkHttpClient HttpLoggingInterceptor : $it")
    }.apply {
        // HEADERS logs request and response lines with their headers, but not bodies.
        this.setLevel(HttpLoggingInterceptor.Level.HEADERS)
    }

    /**
     * The builder starts from this client's own default settings.
     */
    private val builder = newBuilder()
        .connectTimeout(60, TimeUnit.SECONDS)
        .retryOnConnectionFailure(false)
        .addInterceptor(networkLogger)


    internal fun build(): OkHttpClient {
        request?.let {
            builder.addInterceptor(
                Interceptor { chain ->
                    val requestBuilder = chain.request().newBuilder()

                    // The map is read each time a request passes through, so later changes to
                    // headers take effect. addHeader appends rather than replaces, so a name
                    // already on the request keeps both values.
                    it.headers?.entries?.forEach {
                        requestBuilder.addHeader(it.key, it.value)
                    }

                    chain.proceed(requestBuilder.build())
                }
            )
        }

        return builder.build()
    }
}
