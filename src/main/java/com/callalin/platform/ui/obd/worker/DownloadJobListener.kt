package com.callalin.platform.ui.obd.worker

/**
 * Receives each object's outcome from NUIObdDownloadJob.
 */
internal interface DownloadJobListener {
    fun onProgress(result: DownloadJobResult)
}
