package com.callalin.core_ktx.core.networking

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import androidx.annotation.VisibleForTesting

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.constant.NXPLogFeature
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.networking.interfaces.NXPCacheable
import com.callalin.core_ktx.core.networking.interfaces.NXPCustomDeserializeField
import com.callalin.core_ktx.core.networking.interfaces.NXPRequest
import com.callalin.core_ktx.core.networking.interfaces.NXPResponse
import com.callalin.core_ktx.core.networking.interfaces.asOKHttpCall
import com.callalin.core_ktx.core.networking.rpcs.NXPEmptyResponse

import java.io.IOException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * NXP 기반의 네트워크 통신을 처리하는 클래스
 *
 * 이 클래스는 OkHttp 를 사용하여 HTTP 요청을 처리합니다.
 * 또한, 요청 실패시 재시도 로직을 지원하며, 콜백을 통해 클라이언트에 결과를 전달합니다.
 */
abstract class NXPNetworkManager {

    internal open val deserializeRule: NXPCustomDeserializeField = DeserializeRule()

    /**
     * 비동기로 HTTP 요청을 실행합니다.
     *
     * 요청이 실패하면 재시도를 수행하며, 최대 재시도 횟수에 도달할 때까지 반복합니다.
     * 응답 데이터를 [handleResponse]로 처리하여 콜백을 통해 클라이언트에게 결과를 전달합니다.
     *
     * @param nxpRequest 요청 객체
     * @param responseType 응답 데이터를 직렬화할 클래스 타입
     * @param callback 응답 결과 전달 콜백
     */
    internal open fun <T : NXPResponse> enqueue(
        nxpRequest: NXPRequest,
        responseType: Class<T>,
        callback: NXPNetworkCallback<T>
    ) {
        // This counter is captured by the callback below and shared across every retry of this
        // request. With retryCount 2 there are at most 3 attempts before onFailure is reported.
        var currentTryCount = 0

        // Step1. call 생성
        val okHttpCall = nxpRequest.asOKHttpCall()

        // Step2. Cache가 있을 경우 Cache 데이터 리턴
        if (nxpRequest is NXPCacheable) {
            // On a cache hit the network call is never sent. The cached value is delivered on the
            // main thread and the method returns.
            nxpRequest.getCachedResponse()?.let { cachedResponse ->
                try {
                    val typedResponse = responseType.cast(cachedResponse)
                    CoroutineScope(Dispatchers.Main).launch {
                        callback.onSuccess(typedResponse)
                    }
                    return
                } catch (e: Exception) {
                    // If the cached value cannot be delivered, it is dropped and the request falls
                    // through to the network.
                    nxpRequest.removeCacheResponse()
                    ToyLog.e(DefaultCategory.COMMON, "Cached response type mismatch or error. ${e.stackTraceToString()}")
                }
            }
        }

        // Step3. request 전송
        okHttpCall.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // 실패 시 retry 진행
                if (nxpRequest.retryCount > currentTryCount) {
                    currentTryCount += 1
                    ToyLog.e(
                        DefaultCategory.NONE,
                        "### ${nxpRequest::class.java.simpleName} is error occur, start retry($currentTryCount)"
                    )
                    // An OkHttp Call can run only once, so each retry enqueues a clone with this
                    // same callback. That way currentTryCount carries over between attempts.
                    call.clone().enqueue(this)
                } else {
                    CoroutineScope(Dispatchers.Main).launch {
                        callback.onFailure(createConnectionError(nxpRequest, e))
                    }
                }
            }

            override fun onResponse(call: Call, response: Response) {
                val result = handleResponse(response, responseType, nxpRequest)
                // The status code is read before close, and handleResponse has already run, so the
                // body is consumed before the response is released.
                val logResponseBody = response.code.toString()
                response.close()

                // OkHttp runs callbacks on its own threads, so results are moved to the main
                // thread before the client sees them.
                CoroutineScope(Dispatchers.Main).launch {
                    result.onSuccess {
                        // The cache is saved before the client callback runs, so a request started
                        // from inside onSuccess can already hit it.
                        saveCacheIfNeeded(nxpRequest, it)
                        callback.onSuccess(it)
                    }.onFailure {
                        val error = it as NXPError
                        val errorMessage: MutableMap<NXPLogFeature, String> = mutableMapOf(
                            NXPLogFeature.ErrorCode to it.errorCode.toString(),
                            NXPLogFeature.ErrorText to (error.errorText ?: ""),
                            NXPLogFeature.HttpResponseCode to logResponseBody,
                        )
                        ToyLog.e(DefaultCategory.COMMON, "[${nxpRequest.baseUrl}${nxpRequest.path}] Failed.", errorMessage)
                        callback.onFailure(error)
                    }
                }
            }
        })
    }

    /**
     * suspend 함수로 HTTP 요청을 처리합니다.
     *
     * 코루틴을 기반으로 비동기 작업을 수행하며, 요청 실패 시 재시도를 수행합니다.
     *
     * @param nxpRequest 요청 객체
     * @param responseType 응답 데이터를 직렬화할 클래스 타입
     * @return 성공 시 직렬화된 응답 데이터, 실패 시 NXPError 반환
     */
    internal open suspend fun <T : NXPResponse> execute(
        nxpRequest: NXPRequest,
        responseType: Class<T>,
    ): Result<T> = withContext(Dispatchers.IO) {
        // Cache가 있을 경우 Cache 데이터 리턴
        if (nxpRequest is NXPCacheable) {
            nxpRequest.getCachedResponse()?.let { cachedResponse ->
                runCatching { responseType.cast(cachedResponse) }
                    .onSuccess { return@withContext Result.success(it) }
                    .onFailure {
                        nxpRequest.removeCacheResponse()
                        ToyLog.e(DefaultCategory.COMMON, "Cached response type mismatch or error. ${it.stackTraceToString()}")
                    }
            }
        }

        var httpCall: Call = nxpRequest.asOKHttpCall()
        var lastException: IOException? = null

        var attempt = 0
        // Runs retryCount + 1 times. For example, retryCount 2 gives attempts 0, 1 and 2.
        while (attempt <= nxpRequest.retryCount) {
            try {
                // use closes the response even on the early return. Only IOException leads to a
                // retry, and an HTTP error response is returned at once.
                return@withContext httpCall.execute().use { response ->
                    val logResponseBody = response.code.toString()
                    val result = handleResponse(response, responseType, nxpRequest)
                    result.onSuccess {
                        saveCacheIfNeeded(nxpRequest, it)
                    }
                    result.onFailure {
                        val error = it as NXPError
                        val errorMessage: MutableMap<NXPLogFeature, String> = mutableMapOf(
                            NXPLogFeature.ErrorCode to it.errorCode.toString(),
                            NXPLogFeature.ErrorText to (error.errorText ?: ""),
                            NXPLogFeature.HttpResponseCode to logResponseBody,
                        )
                        ToyLog.e(DefaultCategory.COMMON, "[${nxpRequest.baseUrl}${nxpRequest.path}] Failed.", errorMessage)
                    }
                    return@withContext result
                }
            } catch (e: IOException) {
                lastException = e
                ToyLog.e(DefaultCategory.NONE, "### ${nxpRequest::class.java.simpleName} is error occur, start retry(${attempt + 1})")
            }
            // 재시도 전에 call 초기화
            if (attempt < nxpRequest.retryCount) {
                // A finished Call cannot be executed again, so a fresh clone is made only when
                // another attempt follows.
                httpCall = httpCall.clone()
            }
            attempt++
        }

        // lastException is null only if the loop never ran, which happens when retryCount is
        // negative.
        return@withContext Result.failure(createConnectionError(
            nxpRequest,
            lastException ?: IOException("Request failed after all retries.")
        ))
    }

    /**
     * 응답 데이터를 직렬화하는 핸들러 함수
     *
     * @param response HTTP 응답 객체
     * @param responseType 직렬화할 클래스 타입
     * @param request 요청 객체
     * @return 직렬화된 데이터 또는 NXPError
     */
    abstract fun <T : NXPResponse> handleResponse(
        response: Response,
        responseType: Class<T>,
        request: NXPRequest
    ): Result<T>

    open fun <T : NXPResponse> saveCacheIfNeeded(nxpRequest: NXPRequest, responses: T?) {
        // A null response is never cached.
        if (nxpRequest is NXPCacheable && responses != null) {
            nxpRequest.saveCacheIfNeeded(responses)
        }
    }

    companion object {
        /**
         * @param bytes
         * @param reqWidth scale width. If you want to apply original size, please value to 0
         * @param reqHeight scale height. If you want to apply original size, please value to 0
         *
         * @return decoded [Bitmap]
         */
        @VisibleForTesting
        internal fun decodeSampledBitmap(bytes: ByteArray, reqWidth: Int, reqHeight: Int): Bitmap? {
            // Zero or a negative size on either side skips sampling and decodes at full size.
            return if (reqWidth <= 0 || reqHeight <= 0) {
                BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            } else {
                BitmapFactory.Options().run {
                    // The bounds-only pass fills outWidth and outHeight without allocating pixels.
                    inJustDecodeBounds = true
                    BitmapFactory.decodeByteArray(bytes, 0, bytes.size, this)

                    inSampleSize = calculateInSampleSize(this, reqWidth, reqHeight)
                    inJustDecodeBounds = false
                    BitmapFactory.decodeByteArray(bytes, 0, bytes.size, this)
                }
            }
        }

        private fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
            val height: Int = options.outHeight
            val width: Int = options.outWidth
            var inSampleSize = 1

            if (height > reqHeight || width > reqWidth) {
                val halfHeight: Int = height / 2
                val halfWidth: Int = width / 2

                // Doubles while both halved sides still reach the request, so the result is a
                // power of two and never smaller than asked. For example, 4000x3000 with 500x500
                // gives 4, which decodes to 1000x750.
                while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                    inSampleSize *= 2
                }
            }

            return inSampleSize
        }

        /**
         * Suspend 함수로 네트워크에서 이미지를 다운로드하고 비트맵으로 디코딩하는 함수입니다.
         * 이 함수는 비동기 작업을 위해 Dispatchers.IO를 사용하여 IO 스레드에서 실행되며,
         * 다운로드 및 디코딩 작업은 성공 시 [Result.success]로, 실패 시 [Result.failure]로 결과를 반환합니다.
         *
         * @param url 다운로드할 이미지의 URL
         * @param reqWidth 비트맵 디코딩 시 원하는 너비 (기본값: 0, 원본 사이즈 유지)
         * @param reqHeight 비트맵 디코딩 시 원하는 높이 (기본값: 0, 원본 사이즈 유지)
         * @return 성공 시 [Bitmap] 비트맵을 반환하는 [Result.success]
         *
         * 예시 사용법:
         * ```
         * downloadBitmap("https://example.com/image.jpg").onSuccess { bitmap ->
         *     // 이미지 표시
         * }.onFailure { exception ->
         *     // 예외 처리
         * }
         * ```
         */
        suspend fun downloadBitmap(url: String, reqWidth: Int = 0, reqHeight: Int = 0): Result<Bitmap> = try {
            val imageDownloadClient = OkHttpClient()
            val request = Request.Builder().url(url).build()
            withContext(Dispatchers.IO) {
                val response = imageDownloadClient.newCall(request).execute()
                if (response.isSuccessful) {
                    // A missing body and undecodable bytes both end as an IOException, so the
                    // caller always gets a failure rather than null.
                    response.body?.bytes()?.let { bytes ->
                        decodeSampledBitmap(bytes, reqWidth, reqHeight)?.let { bitmap ->
                            return@withContext Result.success(bitmap)
                        } ?: throw IOException("Bitmap decoding failed")
                    } ?: throw IOException("Bitmap decoding failed")
                } else {
                    response.close()
                    throw IOException(response.message)
                }
            }
        } catch (e: IOException) {
            Result.failure(e)
        } catch (e: IllegalArgumentException) {
            Result.failure(e)
        }

        /**
         * @param url 업로드 URL
         * @param data 업로드할 데이터
         * @param contentType 콘텐츠 타입 (ex. "image/png", "image/jpeg")
         */
        suspend fun uploadData(url: String, data: ByteArray, contentType: String, retryCount: Int = 2): Result<Boolean> {
            return withContext(Dispatchers.IO) {
                // An unparsable content type becomes null, so the body is sent without a media
                // type.
                val requestBody = data.toRequestBody(contentType.toMediaTypeOrNull())
                val request = Request.Builder().url(url).post(requestBody).build()
                var httpCall: Call = NXPOkHttp.client.newCall(request)
                var lastException: IOException? = null

                (0..retryCount).forEach { attempt ->
                    try {
                        httpCall.execute().use { response ->
                            return@withContext if (response.code in 200..299) {
                                Result.success(true)
                            } else {
                                Result.failure(getErrorCodeByHttpStatus(response.code, NXPEmptyResponse::class.java))
                            }
                        }
                    } catch (e: IOException) {
                        lastException = e
                        ToyLog.e(DefaultCategory.NONE, "### uploadData is error occur, start retry(${attempt + 1})")
                    }
                    // 재시도 전에 call 초기화
                    if (attempt < retryCount) {
                        httpCall = httpCall.clone()
                    }
                }
                // The fallback exception is used only when the loop never ran, which happens when
                // retryCount is negative.
                Result.failure(createConnectionError(url, lastException ?: IOException("Upload failed after all retries.")))
            }
        }
    }
}
