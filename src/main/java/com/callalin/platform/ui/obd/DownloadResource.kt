package com.callalin.platform.ui.obd

import android.content.Context

import com.callalin.core_ktx.core.networking.rpcs.obd.response.NXPGetGameInformationResponse

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Returns once both jobs are launched; the work runs as children of this scope, so cancelling the
 * scope stops both.
 */
internal suspend fun <U, V> CoroutineScope.downloadResource(
    onProgress: (data: NUIObdDownloadProgressData) -> Unit,
    applicationContext: Context,
    onDownloaded: (U, V) -> Unit,
    errorCallbackWithPlexLog: (NUIObdError) -> Unit,
    onSuccess: (U, V?) -> Unit,
    gameInformation: NXPGetGameInformationResponse
) {
    // Launched first so its Job can be handed to the completion step.
    val progressJob = launch(Dispatchers.Default) {
        downloadResourceProgressJob(onProgress = onProgress, applicationContext = applicationContext)
    }

    launch(Dispatchers.Default) {
        downloadResourceCompletion(
            onDownloaded = onDownloaded,
            progressJob = progressJob,
            applicationContext = applicationContext,
            errorCallback = errorCallbackWithPlexLog,
            onSuccess = onSuccess,
            gameInformation = gameInformation
        )
    }
}
