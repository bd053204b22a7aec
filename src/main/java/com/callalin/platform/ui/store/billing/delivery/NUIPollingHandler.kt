/*
 * Runs a fetcher on the IO dispatcher from a coroutine launched on the main dispatcher, and feeds
 * every result to a receiver. With retryCount above zero it repeats fetches up to that count and
 * then sends a retry-limit failure; otherwise it fetches once. stop cancels the job, which is the
 * only way to end the loop early.
 */
package com.callalin.platform.ui.store.billing.delivery

import com.callalin.core_ktx.core.networking.rpcs.stamp.response.NXPStampResponseBase
import com.callalin.platform.ui.store.NUIStoreErrors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class NUIPollingHandler<T : NXPStampResponseBase>(
    private val requestFetcher: NUIPollingRequestFetcher<T>,
    private val receiver: NUIPollingReceiver<T>,
    frequencyTimeSecs: Long = 3,
    private val retryCount: Int = 0
) {
    private var pollingJob: Job? = null
    private val pollingFrequencyTimeMs = (frequencyTimeSecs * 1000)
    /**
     * A retryCount of 0 selects singlePoll, which never reports the retry-limit error.
     */
    private val isRetryTask: Boolean = retryCount > 0

    private fun dispatchReceiverResult(result: Result<T>) {
        receiver.onReceiveEvent(result)
    }

    // Fetches up to retryCount times, waiting between successful fetches, then reports the retry limit.
    private suspend fun poll() {
        var triedCount = 0
        val result = withContext(Dispatchers.IO) {
            requestFetcher.fetch()
        }
        dispatchReceiverResult(result)
        // Only successes wait; a failed fetch is followed straight away by the next one.
        if (result.isSuccess) {
            delay(pollingFrequencyTimeMs)
        }
        triedCount++

        while (triedCount < retryCount) {
            val queryResult = withContext(Dispatchers.IO) {
                requestFetcher.fetch()
            }
            dispatchReceiverResult(queryResult)
            if (queryResult.isSuccess) {
                delay(pollingFrequencyTimeMs)
            }
            triedCount++
        }
        // Reached after every loop, even when the last fetch succeeded and was followed by its
        // delay.
        dispatchReceiverResult(Result.failure(NUIStoreErrors.exceedRetryError()))
    }

    private suspend fun singlePoll() {
        val result = withContext(Dispatchers.IO) {
            requestFetcher.fetch()
        }
        dispatchReceiverResult(result)
    }

    fun start(delayMillis: Long = 0) {
        // The scope is not tied to the caller, so the job keeps running until stop is called or
        // polling ends.
        pollingJob = CoroutineScope(Dispatchers.Main).launch {
            delay(delayMillis)
            if (isRetryTask) {
                poll()
            } else {
                singlePoll()
            }
        }
    }

    fun stop() {
        pollingJob?.cancel()
        pollingJob = null
    }

}
