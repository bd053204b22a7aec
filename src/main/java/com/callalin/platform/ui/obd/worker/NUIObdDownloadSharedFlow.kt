/*
 * Carries download progress and events from the worker to the rest of the library. Progress goes
 * out on a hot shared flow that keeps no history. Per-file and result events go into an unlimited
 * channel. Byte and file counters sit in atomics, so concurrent download callbacks can update
 * them. A gate flag stops progress and per-file events once a result is sent. Call initialize
 * before a new run to reset the gate, the counters and the channel.
 */
package com.callalin.platform.ui.obd.worker

import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import com.callalin.platform.ui.obd.NUIObd
import com.callalin.platform.ui.obd.model.NUIObdDownloadInformation
import com.callalin.platform.ui.obd.model.NUIObdDownloadResult
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong

/**
 * Worker와 NUIObd 간 다운로드 진행 상황 및 이벤트를 전달하는 객체
 */
@ExcludeFromDocs
internal object NUIObdDownloadSharedFlow {
    /**
     * With no replay and one extra buffer slot, tryEmit drops an update when there is no
     * subscriber or when the slot is still full.
     */
    private val _onProgress = MutableSharedFlow<NUIObdDownloadInformation>(
        replay = 0,
        extraBufferCapacity = 1,
    )
    val onProgress = _onProgress.asSharedFlow()

    /**
     * Volatile because initialize swaps in a new channel that other threads then read through
     * events.
     */
    @Volatile
    private var _events = Channel<DownloadEvent>(Channel.UNLIMITED)

    val downloadedBytes = AtomicLong(0)
    val downloadedFileCount = AtomicInteger(0)

    /**
     * Cleared by emitResult and set again only by initialize, so calls that race past the result
     * are dropped.
     */
    private val isEmitAllowed = AtomicBoolean(true)

    sealed interface DownloadEvent {
        data class Downloaded(
            val fileName: String,
            val filePath: String,
        ) : DownloadEvent

        data class Result(val result: NUIObdDownloadResult) : DownloadEvent
    }

    fun emitDownloaded(
        fileName: String,
        path: String,
    ) {
        if (isEmitAllowed.get()) {
            _events.trySend(DownloadEvent.Downloaded(fileName, path))
        }
    }

    fun emitProgress(
        size: Long,
        incrementFileCount: Boolean,
    ) {
        if (isEmitAllowed.get()) {
            // The counters advance before tryEmit, so totals stay correct even when this update is
            // dropped. Example: 100 bytes already counted plus size 50 with incrementFileCount
            // true gives 150 bytes and the file count goes from 2 to 3.
            _onProgress.tryEmit(
                NUIObdDownloadInformation(
                    downloadedBytes = downloadedBytes.addAndGet(size),
                    totalBytes = NUIObd.downloadInformation.totalBytes,
                    downloadedFileCount =
                        when {
                            incrementFileCount -> {
                                downloadedFileCount.incrementAndGet()
                            }

                            else -> {
                                downloadedFileCount.get()
                            }
                        },
                    totalFileCount = NUIObd.downloadInformation.totalFileCount,
                ),
            )
        }
    }

    fun emitResult(downloadResult: NUIObdDownloadResult) {
        // The gate closes before the result is queued, so the Result event is the last thing
        // collectors see.
        isEmitAllowed.set(false)
        _onProgress.resetReplayCache() // 무조건 마지막 이벤트 전달하고 clear 시킨다.
        _events.trySend(DownloadEvent.Result(downloadResult))
    }

    /**
     * Returns whichever channel is current, so a receiver taken before initialize keeps reading
     * the old one.
     */
    val events: ReceiveChannel<DownloadEvent>
        get() = _events

    // 이벤트 채널과 다운로드 집계 상태를 초기화한다.
    fun initialize() {
        _events = Channel(Channel.UNLIMITED)
        downloadedBytes.set(0)
        downloadedFileCount.set(0)
        isEmitAllowed.set(true)
    }
}
