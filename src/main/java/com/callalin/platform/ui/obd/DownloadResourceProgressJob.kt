/*
 * Relays each progress value from the shared download flow to reportDownloadProgress; typed
 * Nothing because this collection never returns, ending only by cancellation.
 */
package com.callalin.platform.ui.obd

import android.content.Context

import com.callalin.platform.ui.obd.worker.NUIObdDownloadSharedFlow

internal suspend fun downloadResourceProgressJob(
    onProgress: (data: String) -> Unit,
    applicationContext: Context
): Nothing = NUIObdDownloadSharedFlow.onProgress.collect { reportDownloadProgress(it, onProgress, applicationContext) }
