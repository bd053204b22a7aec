/*
 * Forwards the download information as a JSON string to onProgress, then passes it to
 * NUIObd.notifyDownloadProgress.
 */
package com.callalin.platform.ui.obd

import android.content.Context
import com.callalin.platform.ui.obd.model.NUIObdDownloadInformation

internal suspend fun reportDownloadProgress(
    information: NUIObdDownloadInformation,
    onProgress: (String) -> Unit,
    applicationContext: Context,
) {
    onProgress(information.toJsonString())
    NUIObd.notifyDownloadProgress(applicationContext, information)
}
