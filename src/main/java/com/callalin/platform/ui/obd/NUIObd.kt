package com.callalin.platform.ui.obd

import android.content.Context
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.OBD
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.platform.ui.R
import com.callalin.platform.ui.obd.log.NUIObdPlexLog
import com.callalin.platform.ui.obd.model.NUIObdDownloadInformation
import com.callalin.platform.ui.util.NUILocaleManager
import kotlinx.coroutines.coroutineScope

/**
 * Singleton; the check functions share and reset its download state, so one check at a time is
 * assumed.
 */
object NUIObd {
    /**
     * This function checks the resource status.
     * @param groups Obd sub-groups
     * If you want to check all resources, please don't send any group.
     * @param applicationContext An application context.
     * @param onResult Receives the resource status, the download information, the error code and the error description.
     * @param onProgress A callback function for checking the resource status.
     */
    suspend fun checkResource(
        groups: Array<String>,
        applicationContext: Context,
        onResult: (status: String, downloadInfo: String, error: Int, error_description: String) -> Unit,
        onProgress: (total: Int, checked: Int) -> Unit
    ) {
        coroutineScope<Unit> {
            ToyLog.dd("[CheckResource] Group information : $groups")

            // Logs and reports every outcome. Versions and download info are logged only on
            // success, otherwise only the error code and text.
            val obdRslt = { status: ResourceStatus, downloadInfo: NUIObdDownloadInformation, error: Int, errorDescription: String ->
                functionResultPlexLog(NUIObdPlexLog.PlexLogFunction.CheckResource) { logJson ->
                    if (error == NUIObdErrorCode.Success.code) {
                        logJson.put("resource_status", status.toString())
                        logJson.put("download_info", downloadInfo.toJsonObject())
                        logJson.put("local_resource_version", localManifest.convertSubGroupMapToList())
                        logJson.put("live_resource_version", gameInformation?.manifestName ?: "")
                    } else {
                        logJson.put("error", NUIObdPlexLog.Error(error, errorDescription).toJsonObject())
                    }
                }
                onResult(status.status, downloadInfo.toJsonString(), error, errorDescription)
            }

            // Migration must succeed before anything is compared; failure ends the check with
            // MigrationFailure.
            if (migration(applicationContext).not()) {
                val errorDesc = NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_resource_patch_status_check_failed)
                obdRslt(ResourceStatus.ERROR, downloadInformation, NUIObdErrorCode.MigrationFailure.code, errorDesc)
                return@coroutineScope
            }

            // Non-null copy of the game information, used for the rest of the check.
            val gameInformation = gameInformation ?: run {
                ToyLog.e(OBD.OBD, "Game information has not been initialized.")
                val errorDesc = NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_common_api_integration_error)
                obdRslt(ResourceStatus.ERROR, downloadInformation, NUIObdErrorCode.Uninitialized.code, errorDesc)
                return@coroutineScope
            }

            // Both ERROR and UPDATE_NEEDED stop the check, since resources are not checked against
            // an outdated build.
            if (buildVersionStatus == BuildVersionStatus.ERROR || buildVersionStatus == BuildVersionStatus.UPDATE_NEEDED) {
                val errorDesc = NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_update_required_common)
                obdRslt(ResourceStatus.ERROR, downloadInformation, NUIObdErrorCode.BuildUpdateNeeded.code, errorDesc)
                return@coroutineScope
            }

            // Clears results of any earlier check. The early exits above run before this, so they
            // report the previous download information.
            downloadGroups.clear()
            downloadResources.clear()
            deleteResources.clear()
            downloadInformation = NUIObdDownloadInformation()

            val result = getManifestInformation(
                applicationContext,
                gameInformation,
                groups
            ).fold({
                // A successful manifest fetch that leaves no live manifest is still reported as
                // LiveManifestFailed.
                val live = liveManifest ?: return@fold Result.failure<ResourceStatus>(
                    NXPError(
                        NUIObdErrorCode.LiveManifestFailed.code,
                        NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_common_error_unknown)
                    )
                )
                checkResource(
                    applicationContext,
                    live,
                    gameInformation.manifestName,
                    groups
                ) { total, checked ->
                    onProgress(total, checked)
                }
            }, {
                // Manifest fetch errors pass through unchanged.
                Result.failure<ResourceStatus>(it)
            })

            result.onSuccess {
                obdRslt(it, downloadInformation, NUIObdErrorCode.Success.code, "")
            }

            result.onFailure {
                val e = it as NXPError
                // A null errorText is reported as an empty description.
                obdRslt(ResourceStatus.ERROR, downloadInformation, e.errorCode, e.errorText ?: "")
            }
        }
    }
}
