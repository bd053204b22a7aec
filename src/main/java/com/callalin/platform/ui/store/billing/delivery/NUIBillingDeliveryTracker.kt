/*
 * Waits for a stamp's delivery to settle by polling its status, and turns the outcome into one
 * suspended result. start suspends the caller, registers for process lifecycle events and starts a
 * polling handler that calls fetch and hands each response to onReceiveEvent. In-progress statuses
 * let polling continue. A final status, a failed fetch, the retry limit or the app going to
 * background all go through dispatchResult, which stops polling, unregisters the observer and
 * resumes the caller once.
 */
package com.callalin.platform.ui.store.billing.delivery

import com.callalin.core.android.NXPProcessLifecycleCallbackManager
import com.callalin.core.android.NXPProcessLifecycleObserver
import com.callalin.core_ktx.core.log.model.Store
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApiService
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampStatus
import com.callalin.core_ktx.core.networking.rpcs.stamp.response.NXPStampStatusResponse
import com.callalin.platform.ui.store.NUIStore
import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.NUIStoreLog.StoreFeatureKey
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

internal class NUIBillingDeliveryTracker(private val stampId: String):
    NUIPollingRequestFetcher<NXPStampStatusResponse>,
    NUIPollingReceiver<NXPStampStatusResponse>,
    NXPProcessLifecycleObserver {

    // MARK: - Internal variables
    private var pollingHandler: NUIPollingHandler<NXPStampStatusResponse>? = null
    /**
     * Set by start and cleared before resuming, so the caller is resumed at most once; later
     * dispatches only stop tracking.
     */
    private var trackerContinuation: Continuation<Pair<NXPStampStatus, NUIStoreError?>>? = null

    private fun dispatchResult(
        status: NXPStampStatus,
        error: NUIStoreError?,
    ) {
        // Stopping first cancels the polling job, which is usually the coroutine calling in here
        // through onReceiveEvent, so the poll loop ends at its next cancellable suspension instead
        // of fetching again.
        stop()
        NUIStoreLog.dd("[stamp delivery] dispatch result...")
        trackerContinuation?.let {
            trackerContinuation = null
            val result = status to error
            it.resume(result)
        }
    }

    private fun stop() {
        NUIStoreLog.dd("[stamp delivery] stop tracking...")
        NXPProcessLifecycleCallbackManager.getInstance().removeProcessLifecycleObserver(this)
        pollingHandler?.stop()
        pollingHandler = null
    }

    /**
     * The result pairs the final status with an error, which is null only for Finished. With
     * frequency 2 and retryCount 5, the first fetch runs after 2000 ms and successful fetches are
     * 2000 ms apart. After five fetches the handler reports its retry-limit failure, which
     * resolves as Unknown.
     */
    suspend fun start(): Pair<NXPStampStatus, NUIStoreError?> = suspendCoroutine { continuation ->
        NUIStoreLog.dd("[stamp delivery] start tracking...")
        NXPProcessLifecycleCallbackManager.getInstance().addProcessLifecycleObserver(this)
        trackerContinuation = continuation
        pollingHandler = NUIPollingHandler(this, this, 2, 5)
        pollingHandler?.start(2000)
    }

    override suspend fun fetch(): Result<NXPStampStatusResponse> {
        val request = NXPStampApi.Sdk(
            NXPStampApi.SdkApi.StampStatus(
                ticket = NUIStore.ticket,
                stampId = stampId,
            )
        )

        val result = NXPStampApiService().stampStatus(request)
        return result.onSuccess {
            NUIStoreLog.dd("[stamp/status - success] responseObject:$it")
        }.onFailure {
            // Failures are treated as NXPError and logged, then the fold replaces them with
            // NUIStoreErrors.stampError for the receiver.
            val error = (it as NXPError)
            NUIStoreLog.e(
                Store.DELIVERY,
                "[stamp/status - fail]",
                mapOf(
                    StoreFeatureKey.StoreError to error.toJsonString().toString(),
                )
            )
        }.fold(
            onSuccess = {
                Result.success(it)
            },
            onFailure = {
                Result.failure(NUIStoreErrors.stampError(it as NXPError))
            }
        )
    }

    override fun onResume() {
        NUIStoreLog.dd("[stamp delivery] onResume...")
    }

    /**
     * Going to background ends tracking at once with Unknown and a force-stop error, rather than
     * pausing the poll.
     */
    override fun onPause() {
        NUIStoreLog.dd("[stamp delivery] onPause...")
        dispatchResult(
            status = NXPStampStatus.Unknown,
            error = NUIStoreErrors.innerCheckDeliveryForceStopError("Did enter background.")
        )
    }

    override fun onReceiveEvent(result: Result<NXPStampStatusResponse>) {
        result.onSuccess {
            // Verified and DeliveryFailed count as in progress and leave the handler to poll
            // again; any status other than these and Finished ends tracking with an invalid-status
            // error.
            when (val status = NXPStampStatus.convertIntToStatus(it.txStatus)) {
                NXPStampStatus.Verified,
                NXPStampStatus.DeliveryFailed -> {
                    NUIStoreLog.dd("[stamp delivery] continue...")
                }
                NXPStampStatus.Finished -> {
                    NUIStoreLog.dd("[stamp delivery] finished...")
                    dispatchResult(
                        status = status,
                        error = null
                    )
                }
                else -> {
                    dispatchResult(
                        status = status,
                        error = NUIStoreErrors.innerInvalidDeliveryStatusError(status.rawValue)
                    )
                }
            }
        }

        // Any failed fetch ends tracking immediately, so the handler's retries only repeat across
        // in-progress statuses.
        result.onFailure {
            dispatchResult(
                status = NXPStampStatus.Unknown,
                error = it as NUIStoreError
            )
        }
    }
}
