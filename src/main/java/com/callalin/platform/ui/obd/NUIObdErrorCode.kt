/*
 * Defines the integer result codes the OBD flow reports. Zero means success, and every failure
 * uses a 500xxx value. These values become NUIError codes and the result codes passed to
 * callbacks.
 */
package com.callalin.platform.ui.obd

internal enum class NUIObdErrorCode(val code: Int) {
    Success(code = 0),

    Uninitialized(code = 500001),
    LiveManifestFailed(code = 500002),
    MissingCFBuildVersion(code = 500003),

    BuildUpdateNeeded(code = 500004),

    ApiAlreadyRunning(code = 500005),

    DownloadManifestFailed(code = 500006),

    NotEnoughStorage(code = 500007),
    DownloadFailed(code = 500008),
    DownloadTimeout(code = 500009),
    DownloadDecompressedFailed(code = 500010),
    DownloadDiffFailed(code = 500011),
    DownloadNetworkError(code = 500012),
    DownloadServerError(code = 500013),

    ValidateResourceFailed(code = 500014),

    MigrationFailure(code = 500015),
    NetworkFailed(code = 500016),

    CheckBuildVersionNotCalled(code = 500017),
    CheckResourceNotCalled(code = 500018),

    FileUrlFailed(code = 500019),

    /**
     * Unknown, UnAuthorizedUser and DownloadNotFound sit outside the sequential 500001–500019 run,
     * so adding the next sequential code does not collide with them.
     */
    Unknown(code = 500999),
    UnAuthorizedUser(code = 500204),
    DownloadNotFound(code = 500404)
}
