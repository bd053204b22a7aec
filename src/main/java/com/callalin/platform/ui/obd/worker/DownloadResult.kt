package com.callalin.platform.ui.obd.worker

import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import com.callalin.platform.ui.obd.worker.resource.NUIObdDownloadResourceInfo

@ExcludeFromDocs
sealed class DownloadResult {
    /**
     * resourcePair is the resource's name and its path in the resource directory.
     */
    data class Success(
        val info: NUIObdDownloadResourceInfo, val resourcePair: Pair<String, String>
    ) : DownloadResult()
    data class Failure(val info: NUIObdDownloadResourceInfo, val cause: Throwable) : DownloadResult()
}
