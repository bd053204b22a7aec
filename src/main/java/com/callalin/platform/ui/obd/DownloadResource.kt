/*
 * Starts a resource download for one game by launching two sibling coroutines on the receiver
 * scope's Default dispatcher: one forwards progress to onProgress, the other awaits download
 * events and reports results through the other callbacks.
 */
package com.callalin.platform.ui.obd

import android.content.Context
import com.callalin.platform.ui.model.NUIError

import com.callalin.core_ktx.core.networking.rpcs.obd.response.NXPGetGameInformationResponse

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal suspend fun CoroutineScope.downloadResource(
    onProgress: (data: String) -> Unit,
    applicationContext: Context,
    onDownloaded: (String, String) -> Unit,
    errorCallbackWithPlexLog: (NUIError) -> Unit,
    onSuccess: (Map<String, String>, String?) -> Unit,
    gameInformation: NXPGetGameInformationResponse
) {
    // Kept so the event watcher receives this job's handle; launch does not suspend, so the
    // function returns once both coroutines are started.
    val progressJob = launch(Dispatchers.Default) {
        downloadResourceProgressJob(onProgress = onProgress, applicationContext = applicationContext)
    }

    launch(Dispatchers.Default) {
        awaitDownloadEvents(
            onDownloaded = onDownloaded,
            progressJob = progressJob,
            applicationContext = applicationContext,
            errorCallbackWithPlexLog = errorCallbackWithPlexLog,
            onSuccess = onSuccess,
            gameInformation = gameInformation
        )
    }
}
