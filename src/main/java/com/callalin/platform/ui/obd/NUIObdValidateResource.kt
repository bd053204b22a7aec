/*
 * Checks that the local copies of the requested resource groups match the live manifest. It
 * deletes files that differ and records which groups are current. invoke reads
 * NUIObd.gameInformation and fetches the live manifest, then has the local manifest walk the
 * groups. The per-file callback flags files that are missing or differ, and forwards progress.
 * onComplete stamps the version on groups still Latest, saves the local manifest and reports once.
 * Every outcome passes through resultWrapper, which logs the function result, with an error object
 * on failure, before calling onResult.
 */
package com.callalin.platform.ui.obd

import android.content.Context
import com.callalin.core_ktx.core.extensions.base64DecodeStr
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.OBD
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.platform.ui.R
import com.callalin.platform.ui.model.toUIError
import com.callalin.platform.ui.obd.NUIObd.ResourceStatus
import com.callalin.platform.ui.obd.file.NUIObdFile
import com.callalin.platform.ui.obd.log.NUIObdPlexLog
import com.callalin.platform.ui.util.NUILocaleManager

/**
 * onProgress receives (current, total), swapping the (total, current) order that restoreManifest's
 * callback supplies.
 */
internal class NUIObdValidateResource(
    private val onResult: (Int, String) -> Unit,
    private val applicationContext: Context,
    private val groups: Array<String>,
    private val onProgress: (Int, Int) -> Unit
) {

    suspend operator fun invoke() {
        // Wraps onResult so that every exit path logs a result first; only non-success codes
        // attach an error entry.
        val resultWrapper: (Int, String) -> Unit = { resultCode, resultMessage ->
            NUIObd.functionResultPlexLog(NUIObdPlexLog.PlexLogFunction.ValidateResource) { json ->
                if (resultCode != NUIObdErrorCode.Success.code) {
                    json.put("error", NUIObdPlexLog.Error(resultCode, resultMessage).toJsonObject())
                }
            }
            onResult(resultCode, resultMessage)
        }

        val response = NUIObd.gameInformation
        // Without game information there is no setup URL or manifest name to fetch, so validation
        // stops with Uninitialized.
        if (response == null) {
            ToyLog.e(OBD.OBD, "Game information has not been initialized.")
            val message = NUILocaleManager.localizedContext(applicationContext)
                .getString(R.string.npres_common_api_integration_error)
            resultWrapper(NUIObdErrorCode.Uninitialized.code, message)
            return
        }

        NUIObd.getLocalManifest(applicationContext)
        val result = NUIObd.getManifest(
            applicationContext = applicationContext,
            baseUrl = response.setupFileUrl,
            manifestFileName = response.manifestName,
            manifestKey = response.manifestKey
        )

        result.onSuccess { liveManifest ->
            val resourcePath = NUIObdFile.getSystemPath(applicationContext, NUIObdFile.Companion.Path.RESOURCE)
            // Captured and overwritten by the per-file callback. After any bad file they stay
            // ValidateResourceFailed, so one failure makes the whole result fail.
            var errorCode = NUIObdErrorCode.Success.code
            var errorMessage = ""

            // Starts each requested group known to the live manifest as Latest and always adds
            // "default". Example: groups ["a", "x"] with live keys ["a"] give {a: Latest, default:
            // Latest}.
            var currentStatuses = groups.associateWith { ResourceStatus.Latest }
                .filter { it.key in liveManifest.subGroupsKeys }
                .toMutableMap().also { it["default"] = ResourceStatus.Latest }

            ToyLog.dd("Validate group set : $groups")
            NUIObd.localManifest.restoreManifest(
                applicationContext,
                liveManifest,
                groups,
                onProgress = { total: Int, current: Int, encodedPath: String, status: Boolean, groupName: String ->
                    val localStatus = if (!status) {

                        // A file missing locally marks its group UpdateNeeded without deleting
                        // anything.
                        ToyLog.dd("Resource does not exist locally : ${encodedPath.base64DecodeStr()}($encodedPath)")

                        errorCode = NUIObdErrorCode.ValidateResourceFailed.code
                        errorMessage = NUILocaleManager.localizedContext(applicationContext)
                            .getString(R.string.npres_integrity_check_corrupted_file_detected)
                        ResourceStatus.UpdateNeeded
                    } else {
                        // Entries are compared by their objects. Two null entries count as equal,
                        // so that file stays Latest.
                        val liveSignature = liveManifest.getFileEntry(groupName, encodedPath)
                        val localSignature = NUIObd.localManifest.getFileEntry(groupName, encodedPath)

                        if (liveSignature?.objects != localSignature?.objects) {
                            ToyLog.dd("Validation status is corrupted : ${encodedPath.base64DecodeStr()}($encodedPath)")
                            val resourceFilePath = encodedPath.base64DecodeStr()
                            // The file and its manifest entry are both removed, so the local
                            // manifest stops listing a file that is no longer on disk.
                            NUIObdFile(resourcePath, resourceFilePath).deleteSafely()
                            NUIObd.localManifest.deleteFileEntry(encodedPath)

                            errorCode = NUIObdErrorCode.ValidateResourceFailed.code
                            errorMessage = NUILocaleManager.localizedContext(applicationContext)
                                .getString(R.string.npres_integrity_check_corrupted_file_detected)
                            ResourceStatus.UpdateNeeded
                        } else {
                            ResourceStatus.Latest
                        }
                    }

                    if (localStatus != ResourceStatus.Latest) {
                        // Files without a sub group are tracked under the "default" key
                        val resultSubGroupKey = groupName
                            .takeIf(String::isNotEmpty)
                            ?: "default"
                        // Once a group has one bad file it stays UpdateNeeded, because later good
                        // files never write Latest back.
                        currentStatuses[resultSubGroupKey] = localStatus
                    }

                    onProgress(current, total)
                },
                onComplete = {
                    currentStatuses = currentStatuses
                        .filter { it.value == ResourceStatus.Latest }
                        .toMutableMap()
                    currentStatuses.keys.forEach { groupName ->
                        if (groupName == "default") {
                            // Only groups still Latest get a version. For "default" the manifest
                            // name is stored on the local manifest itself, and for every other
                            // group it is stored as that group's version.
                            NUIObd.localManifest.manifestName = response.manifestName
                        } else {
                            NUIObd.localManifest.setSubGroupVersion(
                                groupName = groupName,
                                version = response.manifestName
                            )
                        }
                    }

                    NUIObd.localManifest.save(applicationContext)
                    resultWrapper(errorCode, errorMessage)
                }
            )
        }.onFailure {
            // A failed live-manifest fetch reports the converted network error. No file is checked
            // or deleted, and the local manifest is not saved.
            val error = (it as NXPError).toUIError()
            resultWrapper(error.code, error.message)
        }
    }
}
