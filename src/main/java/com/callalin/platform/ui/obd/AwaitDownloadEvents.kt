/*
 * Waits for the download worker's events, forwarding each downloaded file to onDownloaded until
 * the first Result event arrives, then stops progressJob and finishes the download. On success it
 * writes a Plex log, calls onSuccess with the file map and the game version, and sends a
 * completion log. On failure it passes the error to errorCallbackWithPlexLog and sends a failure
 * log. Both paths build a localized message, remove the worker's notification, and may post a
 * result notification.
 */
package com.callalin.platform.ui.obd

import android.app.NotificationManager
import android.content.Context
import com.callalin.core.util.NXApplicationUtil
import com.callalin.core_ktx.core.networking.rpcs.obd.response.NXPGetGameInformationResponse
import com.callalin.platform.ui.R
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.obd.log.NUIObdNXLog
import com.callalin.platform.ui.obd.log.NUIObdPlexLog
import com.callalin.platform.ui.obd.model.NUIObdDownloadResult
import com.callalin.platform.ui.obd.worker.NUIObdDownloadSharedFlow
import com.callalin.platform.ui.obd.worker.NUIObdDownloadSharedFlow.DownloadEvent
import com.callalin.platform.ui.obd.worker.NUIObdDownloadWorker
import com.callalin.platform.ui.util.NUILocaleManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin

internal suspend fun awaitDownloadEvents(
    onDownloaded: (String, String) -> Unit,
    progressJob: Job,
    applicationContext: Context,
    errorCallbackWithPlexLog: (NUIError) -> Unit,
    onSuccess: (Map<String, String>, String?) -> Unit,
    gameInformation: NXPGetGameInformationResponse,
) {
    // Stays null if the event source ends before any Result event arrives.
    var downloadResult: NUIObdDownloadResult? = null

    for (event in NUIObdDownloadSharedFlow.events) {
        when (event) {
            is DownloadEvent.Downloaded -> onDownloaded(event.fileName, event.filePath)
            is DownloadEvent.Result -> {
                // Stops progressJob (its collection never ends by itself) before handling the
                // result, so no progress update arrives after the final result.
                progressJob.cancelAndJoin()
                downloadResult = event.result
                break
            }
        }
    }

    // Without a result nothing is reported: no callback, log or notification.
    val finalResult = downloadResult ?: return
    // A null files map reaches onSuccess as an empty map.
    val downloadFileNameFilePathMap: Map<String, String> = finalResult.filesMap ?: emptyMap()
    val nxError = finalResult.error
    // Read once, so the completion log and the notification decision below see the same foreground
    // state.
    val outConfigurationWhenDownloadComplete = NXApplicationUtil.isRunningForeground(applicationContext)
    val notificationManager = applicationContext.getSystemService(
        Context.NOTIFICATION_SERVICE,
    ) as NotificationManager
    // Removes the worker's notification by its shared id before a result notification may be
    // posted.
    notificationManager.cancel(NUIObdDownloadWorker.NOTIFICATION_ID)
    val notificationMessage =
        when (nxError) {
            null -> {
                NUIObd.functionResultPlexLog(
                    function = NUIObdPlexLog.PlexLogFunction.DownloadResource,
                    onBody = {
                        it.put("downloaded_bytes", NUIObd.downloadInformation.totalBytes)
                        it.put("download_duration", finalResult.downloadDuration)
                        it.put("patch_duration", finalResult.resourcePatchDuration)
                        it.put("resource_version", gameInformation.manifestName)
                    },
                )
                // The version passed on comes from the game information, not from the download
                // result.
                onSuccess(downloadFileNameFilePathMap, gameInformation.version)
                NUIObdNXLog.sendDownloadCompleteLog(
                    applicationContext = applicationContext,
                    errorCode = NUIObdErrorCode.Success.code,
                    downloadedBytes = NUIObdDownloadSharedFlow.downloadedBytes.get(),
                    isAppForeground = outConfigurationWhenDownloadComplete,
                )
                NUILocaleManager.localizedContext(applicationContext).getString(
                    R.string.npres_download_complete,
                )
            }
            else -> {
                errorCallbackWithPlexLog(nxError)
                NUIObdNXLog.sendDownloadFailureLog(
                    errorCode = nxError.code,
                    downloadedBytes = NUIObdDownloadSharedFlow.downloadedBytes.get(),
                )
                NUILocaleManager.localizedContext(applicationContext).getString(
                    R.string.npres_download_failure,
                )
            }
        }
    // A result notification is posted only if the app is not finishing and either the download
    // failed or the app was not in the foreground. For example, a success while in the foreground
    // posts nothing, but a failure in the foreground does.
    if (!NUIObd.isApplicationFinishing &&
        (
            nxError != null ||
                outConfigurationWhenDownloadComplete == false
        )
    ) {
        val applicationName = NXApplicationUtil.getApplicationName(applicationContext)
        NUIObdNXLog.sendLocalPushLog(applicationName, notificationMessage)
        NUIObd.notifyDownloadResult(applicationContext, notificationMessage)
    }
}
