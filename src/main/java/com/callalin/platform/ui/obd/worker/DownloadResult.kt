package com.callalin.platform.ui.obd.worker

import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.obd.worker.resource.NUIObdDownloadResourceInfo

@ExcludeFromDocs
sealed class DownloadResult {
    /**
     * The NUIError in resourcePair is nullable, so a Success can still carry an error next to its
     * string.
     */
    data class Success(
        val info: NUIObdDownloadResourceInfo, val resourcePair: Pair<String, NUIError?>
    ) : DownloadResult()
    data class Failure(val info: NUIObdDownloadResourceInfo, val cause: Throwable) : DownloadResult()
}
