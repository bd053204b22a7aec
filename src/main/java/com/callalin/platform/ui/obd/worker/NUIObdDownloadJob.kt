/*
 * Downloads resource objects in parallel into temp files and reports each outcome to the listener
 * carried by its request. start arms the job and launches ten IO workers that drain
 * requestChannel, submit enqueues one DownloadRequest per object, and shutdown closes the channel
 * and cancels the shared scope. Each worker builds the object URL and calls downloadWithRetry,
 * which waits for the network to come back after network errors. That calls download, which wraps
 * the callback-based NXPObd transfer in a cancellable suspension and appends to a ".compressed"
 * temp file. Byte progress goes to NUIObdDownloadSharedFlow, and a shared success counter fixes
 * downloadDuration once totalDownloadCount objects have succeeded.
 */
package com.callalin.platform.ui.obd.worker

import android.content.Context
import com.callalin.core_ktx.core.android.NXPDevice
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.OBD
import com.callalin.core_ktx.obd.NXPObd
import com.callalin.platform.ui.R
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.obd.NUIObd
import com.callalin.platform.ui.obd.NUIObdErrorCode
import com.callalin.platform.ui.obd.file.NUIObdFile
import com.callalin.platform.ui.obd.worker.resource.NUIObdResourceObject
import com.callalin.platform.ui.util.NUILocaleManager
import java.io.RandomAccessFile
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * isActive guards the lifecycle: submit before start or after shutdown is dropped with a log. A
 * start after shutdown does no work, because scope stays cancelled and requestChannel stays
 * closed.
 */
internal class NUIObdDownloadJob(
    val applicationContext: Context,
    val totalDownloadCount: Int
) {
    /**
     * Parent of the ten workers and of submit's send coroutines, so cancelling it in shutdown
     * stops all of them together.
     */
    private val scope = CoroutineScope(Job() + Dispatchers.Default)
    /**
     * Unbounded, so send in submit never suspends. All workers receive from this one channel, and
     * each request is taken by exactly one worker.
     */
    val requestChannel = Channel<DownloadRequest>(Channel.UNLIMITED)
    /**
     * Changed only through compareAndSet, so concurrent start or shutdown calls take effect once.
     */
    private val isActive = AtomicBoolean(false)
    /**
     * Counts successes across all workers; only the increment that lands exactly on
     * totalDownloadCount records downloadDuration.
     */
    private val downloadCompleteCount = AtomicInteger(0)

    private var downloadStartTime:Long = 0L
    /**
     * Whole seconds from start to the last counted success; stays 0 until then.
     */
    var downloadDuration:Long = 0L
        private set

    private fun buildUrl(
        baseUrl: String,
        resourceEncodingName: String,
        objectInfo: NUIObdResourceObject,
        isDelta: Boolean,
        releaseHash: String
    ): String {
        // With baseUrl B, encoding E, index 3 and hash h, a full object gives "B/E.3.h.nxgz". A
        // delta with releaseHash r gives "B/E.3.h.r.nxdelta".
        return if (isDelta) {
            "$baseUrl/$resourceEncodingName.${objectInfo.index}.${objectInfo.hash}.$releaseHash.nxdelta"
        } else {
            "$baseUrl/$resourceEncodingName.${objectInfo.index}.${objectInfo.hash}.nxgz"
        }
    }

    //region download

    private suspend fun download(
        downloadUrl: String,
        compressedFile: NUIObdFile
    ): Boolean =
        suspendCancellableCoroutine { continuation ->
            // 1. 코루틴 내부에서 비동기 작업 시작
            val job = CoroutineScope(Dispatchers.IO).launch {
                // Bytes written since the last progress emit, not the file total. It is reset
                // after each emit so that only the unreported remainder is flushed on completion
                // or failure.
                var accumulatedSize = 0L
                var lastEmitTime = 0L

                // 2. 실제 다운로드 로직 실행
                val result = runCatching {

                    // "rw" keeps any partial file left by an earlier attempt. Writing starts at
                    // its end and the same length is sent as the start offset, so a retry resumes
                    // rather than restarts. For example, a 4,096-byte leftover makes the request
                    // begin at byte 4096.
                    RandomAccessFile(compressedFile, "rw").use { raf ->

                        val startLength = raf.length()
                        raf.seek(startLength)

                        val nxpObd = NXPObd()

                        nxpObd.download(
                            downloadUrl, startLength,

                            callback@{ buffer, len ->
                                if (this@launch.isActive) {
                                    // A write failure, such as a full disk, resumes the caller
                                    // with that exception and returns false so NXPObd stops
                                    // sending. downloadWithRetry then classifies the error.
                                    runCatching {
                                        raf.write(buffer, 0, len)
                                    }.getOrElse { e ->
                                        if (continuation.isActive) {
                                            continuation.resumeWithException(e)
                                        }

                                        return@callback false
                                    }

                                    accumulatedSize += len

                                    val now = System.currentTimeMillis()
                                    // At most one emit per 100 ms. lastEmitTime starts at 0, so
                                    // the first chunk emits at once. After an emit, chunks
                                    // arriving 40 and 90 ms later are summed and reported together
                                    // with a chunk at 120 ms.
                                    if (now - lastEmitTime >= 100) {
                                        NUIObdDownloadSharedFlow.emitProgress(accumulatedSize, false)
                                        accumulatedSize = 0

                                        lastEmitTime = now
                                    }

                                    true

                                } else {
                                    // Reached once the inner job is cancelled. It resumes with
                                    // CancellationException unless already resumed, and returns
                                    // false to end the transfer.
                                    if (continuation.isActive) {
                                        continuation.resumeWithException(CancellationException())
                                    }

                                    false
                                }
                            }

                        ).getOrThrow()

                    }
                }

                // ---------------------------------------------------------
                // 3. 결과 처리 핸들러 (람다 1줄 스타일)
                // ---------------------------------------------------------
                result.onSuccess {
                    // 아직 보고되지 않은 바이트가 있으면 마저 진행률로 보고
                    if (accumulatedSize > 0) NUIObdDownloadSharedFlow.emitProgress(accumulatedSize, false)

                    ToyLog.dd("Object download complete -> ${compressedFile.name}")


                    // Together with the isActive checks in the callback, these checks keep the
                    // continuation from being resumed twice. That case arises when a write error
                    // has already resumed it and the transfer then returns or fails.
                    if (continuation.isActive) continuation.resume(true)
                }.onFailure { e ->
                    if (accumulatedSize > 0) NUIObdDownloadSharedFlow.emitProgress(accumulatedSize, false)

                    if (continuation.isActive) continuation.resumeWithException(e)
                }
            }

            // 4. 취소 처리
            continuation.invokeOnCancellation {
                // The inner job runs in its own scope, not under the caller. This handler is
                // therefore the only link that stops the transfer when the awaiting coroutine is
                // cancelled.
                job.cancel()
            }
        }

    /**
     * Loops until download returns or an error ends it. Cancellation is rethrown as is, and lack
     * of space becomes NotEnoughStorage. Other non-network errors are logged and rethrown. Network
     * errors wait up to maxWaitTime for connectivity and retry, with no limit on how many times.
     */
    private suspend fun downloadWithRetry(
        downloadUrl: String,
        compressedFile: NUIObdFile,
        maxWaitTime: Long = 60_000,   // 네트워크 복구 최대 대기
        intervalTime: Long = 1_000   // 폴링 주기
    ): Boolean {
        while (true) {
            try {
                // 여기서 구현한 download는 suspend + 콜백을 suspendCancellableCoroutine 으로 감싼 버전이어야 함
                return download(downloadUrl, compressedFile)
            } catch (throwable: Throwable) {
                ToyLog.e(OBD.OBD, "download exception: $throwable")

                // Must come before the other checks, so that a cancellation from shutdown or the
                // caller is neither retried nor wrapped in an NUIError.
                if (throwable is CancellationException) {
                    throw throwable
                }

                if (throwable.isNoSpaceException()) {
                    throw NUIError(
                        NUIObdErrorCode.NotEnoughStorage.code,
                        NUILocaleManager.localizedContext(applicationContext)
                            .getString(R.string.npres_resource_patch_storage_not_enough),
                    )
                }

                // 네트워크 계열 에러인지 판별
                val isNetworkError = when (throwable) {
                    is java.net.SocketException        -> true
                    is java.net.SocketTimeoutException -> true
                    is javax.net.ssl.SSLException      -> true
                    is java.net.UnknownHostException   -> true
                    is java.net.ProtocolException      -> true
                    is java.io.IOException -> throwable.cause is java.io.EOFException
                    else -> false
                }

                // A plain IOException counts as a network error only when its cause is an
                // EOFException. Subclasses such as SocketTimeoutException are caught by their own
                // branch first.
                if (!isNetworkError) {
                    NUIObd.functionErrorPlexLog(throwable = throwable)
                    throw throwable
                }

                // 네트워크 에러면 한 번 쉬고
                delay(1_000)

                // 네트워크 회복될 때까지 대기 (폴링 + time out)
                val isRecovered = waitForNetworkOrTimeout(
                    maxWaitMillis = maxWaitTime,
                    intervalMillis = intervalTime
                )

                // Each recovery calls download again, which reopens the same file and continues
                // from its current length.
                if (isRecovered) {
                    // 네트워크 회복 → 다시 다운로드 시도
                    continue
                } else {
                    // 시간 내에 네트워크 못 붙음 → 여기서 종료
                    throw NUIError(
                        NUIObdErrorCode.DownloadTimeout.code,
                        NUILocaleManager.localizedContext(applicationContext)
                            .getString(R.string.npres_common_error_network),
                        throwable.toString(),
                    )
                }
            }
        }
    }


    //endregion


    //region network

    private val isAvailableNetwork: Boolean
        get() {
            // Queried anew on every read, so each poll in waitForNetworkOrTimeout sees the current
            // state.
            return NXPDevice.isAvailableNetwork(applicationContext, 16)
        }

    /**
     * Returns true as soon as the network is seen, otherwise polls every intervalMillis until
     * maxWaitMillis has passed. With the defaults (60,000 and 1,000) that is about 60 checks after
     * the first one, plus a final check.
     */
    private suspend fun waitForNetworkOrTimeout(
        maxWaitMillis: Long,
        intervalMillis: Long
    ): Boolean {
        // 이미 네트워크가 되면 즉시 true


        if (isAvailableNetwork) return true

        val endTime = System.currentTimeMillis() + maxWaitMillis

        while (System.currentTimeMillis() < endTime) {
            // 폴링 간격만큼 대기
            kotlinx.coroutines.delay(intervalMillis)

            if (isAvailableNetwork) {
                return true
            }
        }

        // 타임아웃 시에도 한 번 더 네트워크 상태 확인
        return isAvailableNetwork
    }
    //endregion




   data class DownloadRequest(
       val resourceObject: NUIObdResourceObject,
       val baseUrl: String,
       val resourceEncodingName: String,
       val isDelta: Boolean,
       val releaseHash: String,
       val listener: DownloadJobListener
   )

    fun shutdown() {
        /**
         * Closing the channel ends the workers' receive loops, and the scope cancel also stops
         * in-flight downloads and pending sends from submit. Queued requests not yet taken get no
         * listener call. A repeat call does nothing.
         */
        if (isActive.compareAndSet(true, false)) {
            ToyLog.dd("NUIDownloadJob finishing.....")
            requestChannel.close()
            scope.cancel("NUIDownloadJob is finished.")
        }
    }

    fun start(){
        // A second start while running only logs. downloadStartTime is taken here, so duration
        // includes time spent waiting for submits.
        if (isActive.compareAndSet(false, true)){
            println("NUIDownloadJob has started. Parallel download is ready.")

            downloadStartTime = System.currentTimeMillis()

            // Caps concurrent downloads at ten, one request per worker at a time.
            val parallelCount = 10

            repeat(parallelCount){
                scope.launch(Dispatchers.IO){
                    for (request in requestChannel) {

                        // Any Throwable thrown in this block is caught and becomes Failure,
                        // including a CancellationException and the NUIErrors from
                        // downloadWithRetry, so the listener is called for every request a worker
                        // takes.
                        val result: DownloadJobResult = try {
                            val url = buildUrl(
                                baseUrl = request.baseUrl,
                                resourceEncodingName = request.resourceEncodingName,
                                objectInfo = request.resourceObject,
                                isDelta = request.isDelta,
                                releaseHash = request.releaseHash
                            )

                            val tempPath =
                                NUIObdFile.getSystemPath(applicationContext, NUIObdFile.Companion.Path.TEMP)

                            // The name depends only on encoding, index and hash, for example
                            // "E.3.h.compressed". The same object, full or delta, therefore maps
                            // to the same temp file and continues any partial data there.
                            val compressedFile = NUIObdFile(
                                tempPath,
                                "${request.resourceEncodingName}.${request.resourceObject.index}.${request.resourceObject.hash}.compressed",
                                true
                            )

                            val downloadSuccess = downloadWithRetry(url, compressedFile)
                            if (downloadSuccess) {
                                val count = downloadCompleteCount.incrementAndGet()
                                // Equality rather than >= sets the duration once. For example,
                                // with totalDownloadCount 5 it is set on the fifth success, and
                                // 12,345 ms is stored as 12.
                                if (count == totalDownloadCount){
                                    downloadDuration = (System.currentTimeMillis() - downloadStartTime)/1_000
                                }

                                // objectFileName is the last URL segment, for example "E.3.h.nxgz"
                                // or "E.3.h.r.nxdelta".
                                DownloadJobResult.Success(
                                    objectFileName = url.substringAfterLast("/"),
                                    resourceObject = request.resourceObject,
                                    compressedFile = compressedFile
                                )
                            } else {
                                DownloadJobResult.Failure(
                                    NUIError(
                                        NUIObdErrorCode.DownloadFailed.code,
                                        NUILocaleManager.localizedContext(applicationContext)
                                            .getString(R.string.npres_resource_patch_download_failed),
                                    )
                                )
                            }
                        } catch (e: Throwable) {
                            DownloadJobResult.Failure(e)
                        }

                        // 3. 결과를 request에 담겨온 listener(콜백)를 통해 즉시 보고
                        request.listener.onProgress(result)
                    }
                }
            }
        } else{
            ToyLog.dd("NUIDownloadJob is already running.")
        }
    }

    fun submit(objects: List<NUIObdResourceObject>,
               baseUrl: String,
               resourceEncodingName: String,
               isDelta: Boolean,
               releaseHash: String,
               listener: DownloadJobListener
    ) {
        // Checked only at call time. A shutdown that races with this call cancels the scope, so
        // the sends below never run.
        if (!isActive.get()) {
            ToyLog.dd("The task cannot be submitted because NUIDownloadJob is not running.")
            return
        }

        // Sending from a scope coroutine keeps submit from suspending the caller. Requests from
        // one call are enqueued in list order, but the workers may finish them in any order.
        scope.launch {
            objects.forEach { resourceObject ->
                requestChannel.send(
                    NUIObdDownloadJob.DownloadRequest(
                        resourceObject          = resourceObject,
                        baseUrl                 = baseUrl,
                        resourceEncodingName    = resourceEncodingName,
                        isDelta                 = isDelta,
                        releaseHash             = releaseHash,
                        listener                = listener
                    )
                )
            }
        }
    }
}
