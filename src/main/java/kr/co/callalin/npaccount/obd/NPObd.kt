/*
 * Wraps the NUIObd calls behind one entry point that gates each call through NUIObdStateMachine
 * and hands results to listeners on the main thread. Each method first asks the state machine to
 * begin its step, sometimes with a required prior state. If that fails, it logs the error, reports
 * it (to the listener when there is one) and returns without calling NUIObd. On success it
 * delegates to NUIObd, and the completion callback either advances the state (success), calls
 * rollback, or calls reset. The success transitions set the call order: initialize yields
 * Initialize, checkBuildVersion needs Initialize and yields CheckBuildVersion, checkResource needs
 * that and yields CheckResource, and downloadResource needs CheckResource and returns to
 * CheckBuildVersion.
 */
package kr.co.callalin.npaccount.obd

import android.content.Context
import android.content.Intent
import com.google.gson.reflect.TypeToken
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.log.model.OBD
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.ui.obd.NUIObd
import com.callalin.platform.ui.obd.NUIObdErrorCode
import com.callalin.platform.ui.obd.NUIObdStateMachine
import com.callalin.platform.ui.obd.log.NUIObdPlexLog
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kr.co.callalin.npaccount.obd.listener.NPObdCheckBuildVersionResultListener
import kr.co.callalin.npaccount.obd.listener.NPObdCheckResourceProgressListener
import kr.co.callalin.npaccount.obd.listener.NPObdCheckResourceResultListener
import kr.co.callalin.npaccount.obd.listener.NPObdCheckResourceVersionResultListener
import kr.co.callalin.npaccount.obd.listener.NPObdDownloadResourceDownloadedListener
import kr.co.callalin.npaccount.obd.listener.NPObdDownloadResourceProgressListener
import kr.co.callalin.npaccount.obd.listener.NPObdDownloadResourceResultListener
import kr.co.callalin.npaccount.obd.listener.NPObdGetExecutionInfoResultListener
import kr.co.callalin.npaccount.obd.listener.NPObdValidateResourceProgressListener
import kr.co.callalin.npaccount.obd.result.NPObdCheckBuildVersionResult
import kr.co.callalin.npaccount.obd.result.NPObdCheckResourceResult
import kr.co.callalin.npaccount.obd.result.NPObdCheckResourceVersionResult
import kr.co.callalin.npaccount.obd.result.NPObdDownloadResourceResult
import kr.co.callalin.npaccount.obd.result.NPObdGetExecutionInfoResult
import kr.co.callalin.npaccount.obd.result.model.NPObdBuildVersionStatus
import kr.co.callalin.npaccount.obd.result.model.NPObdCheckResourceProgress
import kr.co.callalin.npaccount.obd.result.model.NPObdDownloadInformation
import kr.co.callalin.npaccount.obd.result.model.NPObdDownloadResourceDownloaded
import kr.co.callalin.npaccount.obd.result.model.NPObdDownloadResourceProgress
import kr.co.callalin.npaccount.obd.result.model.NPObdResourceStatus
import kr.co.callalin.npaccount.obd.result.model.NPObdValidateResourceProgress
import kr.co.callalin.toy.listener.NPListener

/**
 * Holds no state of its own; all step tracking is shared through NUIObdStateMachine, so calls from
 * any caller affect what the next call is allowed to do.
 */
object NPObd {
    /**
     * build version 을 check 하는 함수다.
     *
     * @param applicationContext application context
     * @param listener result callback
     */
    fun checkBuildVersion(
        applicationContext: Context,
        listener: NPObdCheckBuildVersionResultListener
    ) {
        // Logs the call before the state check, so calls that are later rejected are still
        // recorded.
        NUIObd.functionCallPlexLog(NUIObdPlexLog.PlexLogFunction.CheckBuildVersion)

        // Requires the Initialize state, so initialize must have completed with a success code
        // before this can run.
        val state =
            NUIObdStateMachine.begin(step = NUIObdStateMachine.Step.CHECK_BUILD_VERSION, required = NUIObdStateMachine.State.Initialize)

        // Any code other than Success aborts here; state.detail goes only to the debug log, while
        // the listener gets state.code and state.message.
        if (state.code != NUIObdErrorCode.Success.code) {
            val message = "OBD State Error : ${state.detail}"
            ToyLog.d(OBD.OBD, message)
            NUIObd.functionResultErrorPlexLog(NUIObdPlexLog.PlexLogFunction.CheckBuildVersion, state)

            // MainScope dispatches through Dispatchers.Main, so even when called on the main
            // thread the error reaches the listener only after this method has returned.
            MainScope().launch {
                listener.onResult(
                    NPObdCheckBuildVersionResult(
                        errorCode = state.code,
                        errorText = state.message
                    )
                )
            }
            // Returning here keeps NUIObd from running and leaves the state machine untouched by
            // the success or reset paths below.
            return
        }

        // Unlike checkResource, the state change below runs directly on whatever thread NUIObd
        // uses for this callback, and only the listener call is posted to the main thread.
        NUIObd.checkBuildVersion(applicationContext) { resultCode, resultMessage ->
            if (resultCode == NPObdBuildVersionStatus.Error.status)
                // Only the Error status resets; every other status code records CheckBuildVersion,
                // which is the state checkResource requires.
                NUIObdStateMachine.reset()
            else
                NUIObdStateMachine.success(NUIObdStateMachine.Step.CHECK_BUILD_VERSION, NUIObdStateMachine.State.CheckBuildVersion)

            // The state is updated before the result is posted, so a listener that immediately
            // calls checkResource passes its begin check. This result carries no errorCode even
            // when the status is Error; the status is in buildVersionStatus.
            MainScope().launch {
                listener.onResult(
                    NPObdCheckBuildVersionResult(
                        result = NPObdCheckBuildVersionResult.ResultSet(
                            buildVersionStatus = NPObdBuildVersionStatus.valueOrDefault(resultCode),
                            message = resultMessage,
                        )
                    )
                )
            }
        }
    }

    /**
     * Resource 를 check 하는 함수다.
     *
     * @param applicationContext application context
     * @param groups check 하고 싶은 upload group
     * @param progressListener check progress
     * @param resultListener result callback
     */
    fun checkResource(
        applicationContext: Context,
        groups: Array<String> = arrayOf(),
        progressListener: NPObdCheckResourceProgressListener?,
        resultListener: NPObdCheckResourceResultListener
    ) {
        // groups defaults to an empty array and is forwarded unchanged to both the log and NUIObd.
        NUIObd.functionCallPlexLog(NUIObdPlexLog.PlexLogFunction.CheckResource, groups = groups)

        // Requires CheckBuildVersion, which is set only by a checkBuildVersion result other than
        // Error, or by a completed downloadResource.
        val state =
            NUIObdStateMachine.begin(step = NUIObdStateMachine.Step.CHECK_RESOURCE, required = NUIObdStateMachine.State.CheckBuildVersion)

        if (state.code != NUIObdErrorCode.Success.code) {
            val message = "OBD State Error : ${state.detail}"
            ToyLog.d(OBD.OBD, message)
            NUIObd.functionResultErrorPlexLog(NUIObdPlexLog.PlexLogFunction.CheckResource, state)

            MainScope().launch {
                resultListener.onResult(
                    NPObdCheckResourceResult(
                        errorCode = state.code,
                        errorText = state.message
                    )
                )
            }
            return
        }

        // The onProgress lambda calls progressListener directly rather than through MainScope, so
        // progress arrives on NUIObd's callback thread; a null progressListener just drops the
        // updates.
        NUIObd.checkResource(
            applicationContext = applicationContext,
            groups = groups,
            onProgress = { completeCount, totalCount ->
                progressListener?.onProgress(
                    NPObdCheckResourceProgress(
                        verifiedCount = completeCount,
                        totalCount = totalCount
                    )
                )
            },
            onComplete = { resourceStatus,downloadInfoString,resultCode, resultMessage ->
                MainScope().launch {
                    // On success this records CheckResource, the state downloadResource requires.
                    // On failure it calls reset, so this call records no CheckResource.
                    if (resultCode == NUIObdErrorCode.Success.code)
                        NUIObdStateMachine.success(NUIObdStateMachine.Step.CHECK_RESOURCE, NUIObdStateMachine.State.CheckResource)
                    else
                        NUIObdStateMachine.reset()

                    // The listener always gets resultCode and resultMessage. The result set is
                    // built only when resultCode is Success; otherwise it is null.
                    resultListener.onResult(
                        NPObdCheckResourceResult(
                            errorCode = resultCode,
                            errorText = resultMessage,
                            result = if (resultCode == NUIObdErrorCode.Success.code) {
                                NPObdCheckResourceResult.ResultSet(
                                    resourceStatus = NPObdResourceStatus.valueOrDefault(resourceStatus),
                                    downloadInformation = try {
                                        NXPJsonUtil.serializeNullsGson.fromJson<NPObdDownloadInformation>(
                                            downloadInfoString,
                                            object : TypeToken<NPObdDownloadInformation>() {}.type
                                        )
                                    } catch (e: Exception) {
                                        // Logs the raw string next to the exception so the failed
                                        // payload can be inspected; parsing failure does not
                                        // change resultCode.
                                        ToyLog.e(DefaultCategory.COMMON, "NXPJsonUtil.fromObject exception $e\n originalJsonString:$downloadInfoString")
                                        null
                                    } ?: NPObdDownloadInformation()
                                )
                            } else null,
                        )
                    )
                }
            })
    }

    /**
     * Resource 의 version 만 확인 하는 함수이다.
     *
     * @param applicationContext    application context
     * @param groups                check 하고 싶은 upload group
     * @param listener              result callback
     */
    fun checkResourceVersion(
        applicationContext: Context,
        groups: Array<String> = arrayOf(),
        listener: NPObdCheckResourceVersionResultListener
    ) {
        // groups defaults to an empty array and is forwarded unchanged to both the log and NUIObd.
        NUIObd.functionCallPlexLog(NUIObdPlexLog.PlexLogFunction.CheckResourceVersion, groups = groups)

        // Requires only Initialize, so this can run without checkBuildVersion having passed first.
        val state =
            NUIObdStateMachine.begin(
                step = NUIObdStateMachine.Step.CHECK_RESOURCE_VERSION,
                required = NUIObdStateMachine.State.Initialize
            )

        if (state.code != NUIObdErrorCode.Success.code) {
            val message = "OBD State Error : ${state.detail}"
            ToyLog.d(OBD.OBD, message)
            NUIObd.functionResultErrorPlexLog(NUIObdPlexLog.PlexLogFunction.CheckResourceVersion, state)

            MainScope().launch {
                listener.onResult(
                    NPObdCheckResourceVersionResult(
                        errorCode = state.code,
                        errorText = state.message
                    )
                )
            }
            return
        }

        NUIObd.checkResourceVersion(
            applicationContext = applicationContext,
            groups = groups,
            onComplete = { resourceStatus, resultCode, resultMessage ->
                MainScope().launch {
                    val resultSet = if (resultCode == NUIObdErrorCode.Success.code) {
                        // On success this calls rollback rather than success, so no new state is
                        // recorded for this step, unlike checkResource which records
                        // CheckResource.
                        NUIObdStateMachine.rollback()

                        NPObdCheckResourceVersionResult.ResultSet(
                            resourceStatus = NPObdResourceStatus.valueOrDefault(resourceStatus)
                        )
                    } else {
                        // Failure resets the state machine and leaves the result set null. The
                        // listener still gets resultCode and resultMessage.
                        NUIObdStateMachine.reset()
                        null
                    }

                    listener.onResult(
                        NPObdCheckResourceVersionResult(
                            errorCode = resultCode,
                            errorText = resultMessage,
                            result = resultSet,
                        )
                    )
                }
            }
        )
    }

    /**
     * 실제로 다운로드 하는 함수이다. 먼저 checkResource 한 후에 downloadResource 를 진행해야 한다.
     *
     * @param applicationContext application context
     * @param progressListener progress callback
     * @param downloadedListener one file download complete
     * @param resultListener result callback
     */
    fun downloadResource(
        applicationContext: Context,
        progressListener: NPObdDownloadResourceProgressListener?,
        downloadedListener: NPObdDownloadResourceDownloadedListener?,
        resultListener: NPObdDownloadResourceResultListener
    ) {
        // Logs the call before the state check, so rejected calls are still recorded.
        NUIObd.functionCallPlexLog(NUIObdPlexLog.PlexLogFunction.DownloadResource)

        // Requires CheckResource, so checkResource must have completed with Success since the last
        // download or reset.
        val state =
            NUIObdStateMachine.begin(step = NUIObdStateMachine.Step.DOWNLOAD_RESOURCE, required = NUIObdStateMachine.State.CheckResource)

        if (state.code != NUIObdErrorCode.Success.code) {
            val message = "OBD State Error : ${state.detail}"
            ToyLog.d(OBD.OBD, message)
            NUIObd.functionResultErrorPlexLog(NUIObdPlexLog.PlexLogFunction.DownloadResource, state)

            MainScope().launch {
                resultListener.onResult(
                    NPObdDownloadResourceResult(
                        errorCode = state.code,
                        errorText = state.message
                    )
                )
            }
            return
        }

        // Only the onComplete and onError lambdas are posted to the main thread. onProgress and
        // onDownloaded call their nullable listeners directly on NUIObd's callback thread.
        NUIObd.downloadResource(
            applicationContext = applicationContext,
            onProgress = { downloadInformationString ->
                progressListener?.onProgress(
                    NPObdDownloadResourceProgress(
                        downloadInformation = try {
                            // Each progress event is parsed on its own. A malformed string is
                            // logged and replaced by a default NPObdDownloadInformation, so one
                            // bad event does not stop the later updates.
                            NXPJsonUtil.serializeNullsGson.fromJson<NPObdDownloadInformation>(
                                downloadInformationString,
                                object : TypeToken<NPObdDownloadInformation>() {}.type
                            )
                        } catch (e: Exception) {
                            ToyLog.e(DefaultCategory.COMMON, "NXPJsonUtil.fromObject exception $e\n originalJsonString:$downloadInformationString")
                            null
                        } ?: NPObdDownloadInformation()
                    )
                )
            },
            onDownloaded = { fileName, filePath ->
                downloadedListener?.onDownloaded(
                    NPObdDownloadResourceDownloaded(fileName, filePath)
                )
            },
            onComplete = { resourceMap, version ->
                MainScope().launch {
                    // A finished download moves the state back to CheckBuildVersion, so another
                    // download needs a fresh checkResource first.
                    NUIObdStateMachine.success(NUIObdStateMachine.Step.DOWNLOAD_RESOURCE, NUIObdStateMachine.State.CheckBuildVersion)
                    // A null version from NUIObd becomes an empty string in the result;
                    // resourceMap is passed through as the files field.
                    resultListener.onResult(
                        NPObdDownloadResourceResult(
                            result = NPObdDownloadResourceResult.ResultSet(
                                files = resourceMap,
                                version = version.orEmpty(),
                            )
                        )
                    )
                }
            },
            onError = { error ->
                MainScope().launch {
                    // Any error resets the state machine before the listener is told, carrying
                    // only the error's code and message.
                    NUIObdStateMachine.reset()
                    resultListener.onResult(
                        NPObdDownloadResourceResult(
                            errorCode = error.code,
                            errorText = error.message
                        )
                    )
                }
            }
        )
    }

    /**
     * OBD 실행 정보를 가져오는 함수이다.
     *
     * @param applicationContext application context
     * @param listener result callback
     */
    fun getExecutionInfo(
        applicationContext: Context,
        listener: NPObdGetExecutionInfoResultListener
    ) {
        // Unlike most methods here, this writes no function-call or error plex log, only the debug
        // log on state failure.
        val state =
            NUIObdStateMachine.begin(
                step = NUIObdStateMachine.Step.GET_EXECUTION_INFO,
                required = NUIObdStateMachine.State.Initialize
            )

        if (state.code != NUIObdErrorCode.Success.code) {
            val message = "OBD State Error : ${state.detail}"
            ToyLog.d(OBD.OBD, message)

            MainScope().launch {
                listener.onResult(
                    NPObdGetExecutionInfoResult(
                        errorCode = state.code,
                        errorText = state.message
                    )
                )
            }
            return
        }

        NUIObd.getExecutionInfo(
            applicationContext = applicationContext,
            listener = { resultCode, resultMessage, executionInfo ->
                MainScope().launch {
                    // Success calls rollback and wraps executionInfo as it is. Failure resets and
                    // leaves the result null. Either way the listener gets resultCode and
                    // resultMessage, after the state is updated.
                    val resultSet = if (resultCode == NUIObdErrorCode.Success.code) {
                        NUIObdStateMachine.rollback()
                        NPObdGetExecutionInfoResult.ResultSet(
                            executionInfo = executionInfo
                        )
                    } else {
                        NUIObdStateMachine.reset()
                        null
                    }

                    listener.onResult(
                        NPObdGetExecutionInfoResult(
                            errorCode = resultCode,
                            errorText = resultMessage,
                            result = resultSet,
                        )
                    )
                }
            }
        )
    }

    /**
     * resource 가 저장된 path 를 return 해주는 함수이다.
     *
     * @param applicationContext application context
     * @param fileName file name
     *
     * @return path
     */
    fun getResourcePath(applicationContext: Context, fileName: String): String =
        NUIObd.getResourcePath(applicationContext = applicationContext, fileName = fileName).orEmpty()

    /**
     * ObD 를 사용하기 위해 initialize 를 해야된다.
     *
     * @param applicationContext    application context
     * @param applicationId         application id
     * @param listener              result callback
     */
    fun initialize(
        applicationContext: Context,
        applicationId: String,
        listener: NPListener
    ) {
        // applicationId goes into both the call log and, on state failure, the error log.
        NUIObd.functionCallPlexLog(NUIObdPlexLog.PlexLogFunction.InitializeObd, applicationId)

        // No required state is given, so whether initialize may run again is decided entirely
        // inside begin.
        val state =
            NUIObdStateMachine.begin(step = NUIObdStateMachine.Step.INITIALIZE)

        // On failure the listener gets an NXToyResult with code and message only; no detail
        // message is passed on this path.
        if (state.code != NUIObdErrorCode.Success.code) {
            val message = "OBD State Error : ${state.detail}"
            ToyLog.d(OBD.OBD, message)
            NUIObd.functionResultErrorPlexLog(NUIObdPlexLog.PlexLogFunction.InitializeObd, state, applicationId)

            MainScope().launch {
                listener.onResult(
                    NXToyResult(
                        state.code,
                        state.message
                    )
                )
            }
            return
        }

        // onComplete resets the state machine to Initialize when resultCode is Success and to New
        // otherwise. This runs on NUIObd's callback thread before the result, including
        // detailMessage, is posted to the main thread.
        NUIObd.initialize(
            applicationContext = applicationContext,
            applicationId = applicationId,
            onComplete = { resultCode, resultMessage, detailMessage ->
                NUIObdStateMachine.reset(if (resultCode == NUIObdErrorCode.Success.code) NUIObdStateMachine.State.Initialize else NUIObdStateMachine.State.New)

                MainScope().launch {
                    listener.onResult(
                        NXToyResult(
                            resultCode,
                            resultMessage,
                            detailMessage,
                        )
                    )
                }
            }
        )
    }

    /**
     * 전달받은 intent 를 OBD 에 전달해 주는 함수이다.
     *
     * @param intent intent
     */
    fun onNewIntent(intent: Intent?) {
        // Forwards the intent as given, including null, with no state check or logging.
        NUIObd.onNewIntent(intent)
    }

    /**
     * store 를 여는 함수이다.
     *
     * @param applicationContext application context
     */
    fun openStore(applicationContext: Context) {
        // Has no listener and no plex log, so a rejected call is visible only in the debug log.
        val state =
            NUIObdStateMachine.begin(step = NUIObdStateMachine.Step.OPEN_STORE)

        if (state.code != NUIObdErrorCode.Success.code) {
            val message = "OBD State Error : ${state.detail}"
            ToyLog.d(OBD.OBD, message)
            return
        }

        // openStore is called synchronously, and rollback follows right after it returns rather
        // than in any completion callback.
        NUIObd.openStore(applicationContext)
        NUIObdStateMachine.rollback()
    }

    /**
     * WIFI 가 연결 되었을 때 notification 을 받기 위해 등록하는 함수이다.
     *
     * @param applicationContext    application context
     * @param message               notification message
     * @param initialDelay          initial delay
     */
    fun registerForWiFiConnectedNotification(
        applicationContext: Context,
        message: String,
        initialDelay: Long
    ) {
        // Logs the call before the state check, so rejected calls are still recorded.
        NUIObd.functionCallPlexLog(NUIObdPlexLog.PlexLogFunction.RegisterForWiFiConnectedNotification)

        val state =
            NUIObdStateMachine.begin(step = NUIObdStateMachine.Step.WIFI_CONNECTED_NOTIFICATION)

        // There is no listener, so a rejected registration shows up only in the debug log and the
        // plex error log.
        if (state.code != NUIObdErrorCode.Success.code) {
            val message = "OBD State Error : ${state.detail}"
            ToyLog.d(OBD.OBD, message)
            NUIObd.functionResultErrorPlexLog(NUIObdPlexLog.PlexLogFunction.RegisterForWiFiConnectedNotification, state)
            return
        }

        // message and initialDelay are forwarded unchanged; no other bounds check on initialDelay
        // is made here.
        NUIObd.registerForWiFiConnectedNotification(
            applicationContext = applicationContext,
            message = message,
            initialDelay = initialDelay,
        )
        // Rollback follows right after the registration call returns, not after any notification
        // is delivered.
        NUIObdStateMachine.rollback()
    }

    /**
     * 저장된 resource 를 전부 지워버리는 함수다.
     *
     * @param applicationContext application context
     *
     * @return remove success
     */
    fun removeAllResource(applicationContext: Context): Boolean {
        NUIObd.functionCallPlexLog(NUIObdPlexLog.PlexLogFunction.RemoveAllResource)

        val state =
            NUIObdStateMachine.begin(step = NUIObdStateMachine.Step.REMOVE_ALL_RESOURCE)

        // A rejected state check returns false, the same value a failed removal returns, so
        // callers cannot tell the two apart.
        if (state.code != NUIObdErrorCode.Success.code) {
            val message = "OBD State Error : ${state.detail}"
            ToyLog.d(OBD.OBD, message)
            NUIObd.functionResultErrorPlexLog(NUIObdPlexLog.PlexLogFunction.RemoveAllResource, state)
            return false
        }

        // reset runs whatever removeAllResource returned, since stored resources may be gone in
        // either case.
        val result = NUIObd.removeAllResource(applicationContext)
        NUIObdStateMachine.reset()

        // The Boolean comes straight from NUIObd.removeAllResource.
        return result
    }

    /**
     * resource 를 validate 하는 함수다.
     *
     * @param applicationContext application context
     * @param groups validate 하고 싶은 upload group
     * @param progressListener validate progress
     * @param resultListener result callback
     */
    fun validateResource(
        applicationContext: Context,
        groups: Array<String> = arrayOf(),
        progressListener: NPObdValidateResourceProgressListener?,
        resultListener: NPListener
    ) {
        // groups defaults to an empty array and is forwarded unchanged to both the log and NUIObd.
        NUIObd.functionCallPlexLog(NUIObdPlexLog.PlexLogFunction.ValidateResource, groups = groups)

        // Requires only Initialize, like checkResourceVersion, so no build-version or resource
        // check has to come first.
        val state =
            NUIObdStateMachine.begin(step = NUIObdStateMachine.Step.VALIDATE_RESOURCE, required = NUIObdStateMachine.State.Initialize)

        if (state.code != NUIObdErrorCode.Success.code) {
            val message = "OBD State Error : ${state.detail}"
            ToyLog.d(OBD.OBD, message)
            NUIObd.functionResultErrorPlexLog(NUIObdPlexLog.PlexLogFunction.ValidateResource, state)

            MainScope().launch {
                resultListener.onResult(
                    NXToyResult(
                        state.code,
                        state.message
                    )
                )
            }
            return
        }

        // Progress goes straight to the nullable progressListener on NUIObd's callback thread and
        // is not posted to the main thread.
        NUIObd.validateResource(
            applicationContext = applicationContext,
            groups = groups,
            onProgress = { completeCount, totalCount ->
                progressListener?.onProgress(
                    NPObdValidateResourceProgress(
                        verifiedCount = completeCount,
                        totalCount = totalCount
                    )
                )
            },
            onComplete = { resultCode, resultMessage ->
                MainScope().launch {
                    // Success calls rollback, so validation records no new state. Failure resets
                    // the state machine before the listener is told.
                    if (resultCode == NUIObdErrorCode.Success.code)
                        NUIObdStateMachine.rollback()
                    else
                        NUIObdStateMachine.reset()

                    // Reports through the generic NXToyResult with code and message only; there is
                    // no validate-specific result type.
                    resultListener.onResult(
                        NXToyResult(
                            resultCode,
                            resultMessage
                        )
                    )
                }
            }
        )
    }
}
