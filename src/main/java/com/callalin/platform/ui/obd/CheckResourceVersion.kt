/*
 * Decides whether the requested resource sub groups need downloading by fetching game information,
 * loading the local manifest and fetching the remote manifest it names. The manifest name is
 * compared first, then each requested sub group, and the first mismatch whose files need an update
 * ends the check with UpdateNeeded. Mismatches that need no update are absorbed by writing the
 * remote name into the local manifest and saving it. Every outcome goes through finalCallback,
 * which writes a Plex log before calling onResult.
 */
package com.callalin.platform.ui.obd

import android.content.Context
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.obd.response.toJsonObject
import com.callalin.platform.ui.obd.NUIObd.ResourceStatus
import com.callalin.platform.ui.obd.log.NUIObdPlexLog

internal suspend fun checkResourceVersion(
    groups: Array<String>,
    applicationContext: Context,
    onResult: (Int, Int, String) -> Unit,
) {
    ToyLog.dd("[CheckResourceVersion] Group information : $groups")
    ToyLog.dd("[CheckResourceVersion] Request ${NUIObd.applicationId} game information.")
    val gameInformationResult =
        NUIObd.getGameInformation(
            applicationContext = applicationContext,
            applicationId = NUIObd.applicationId,
            environment = NUIObd.environment,
            webToken = NUIObd.webToken,
        )
    // Null when the game information request failed.
    val gameInformation = gameInformationResult.getOrNull()
    // The success body dereferences gameInformation. This holds because success codes are only
    // passed from the branch reached after the remote manifest, and so the game information, was
    // obtained.
    val finalCallback = { resourceStatus: ResourceStatus, errorCode: Int, errorText: String ->
        // Plex Log
        NUIObd.functionResultPlexLog(
            function = NUIObdPlexLog.PlexLogFunction.CheckResourceVersion,
            onBody = {
                if (errorCode == NUIObdErrorCode.Success.code) {
                    it.put("resource_status", resourceStatus.toString())
                    it.put("local_resource_version", NUIObd.localManifest.convertSubGroupMapToList())
                    it.put("game_info", gameInformation!!.toJsonObject())
                } else {
                    it.put("error", NUIObdPlexLog.Error(errorCode, errorText).toJsonObject())
                }
            },
        )
        onResult(resourceStatus.status, errorCode, errorText)
    }

    val remoteManifestResult =
        gameInformation?.let {
            // Its return value is discarded; the comparisons below read NUIObd.localManifest.
            NUIObd.getLocalManifest(applicationContext)
            NUIObd.getManifest(
                applicationContext = applicationContext,
                baseUrl = it.setupFileUrl,
                manifestFileName = it.manifestName,
                manifestKey = it.manifestKey,
            )
        } ?: run {
            // The game information error becomes the manifest failure, so one error branch covers
            // both requests.
            Result.failure(gameInformationResult.exceptionOrNull()!!)
        }

    when {
        remoteManifestResult.isSuccess -> {
            val remoteManifest = remoteManifestResult.getOrThrow()
            val remoteManifestName = gameInformation!!.manifestName
            val localManifest = NUIObd.localManifest
            // Differing names alone do not force a download; the file lists decide.
            if (localManifest.manifestName != remoteManifestName) {
                if (NUIObd.isResourceUpdateNeeded(remoteManifest.files, localManifest.files)) {
                    finalCallback(ResourceStatus.UpdateNeeded, NUIObdErrorCode.Success.code, "")
                    return
                } else {
                    // Adopting the remote name means the next check skips the file comparison.
                    localManifest.manifestName = remoteManifestName
                    localManifest.save(applicationContext)
                }
            }
            // Requested groups absent from the remote manifest are skipped, so with no groups, or
            // with all of them current, the result is Latest. For example, with groups a and b,
            // where a's version equals the remote name and b has no local version, the check
            // returns UpdateNeeded at b.
            groups.forEach { subGroup ->
                if (subGroup in remoteManifest.subGroupsKeys) {
                    localManifest.getSubGroupVersion(subGroup)?.let {
                        if (remoteManifestName != it) {
                            if (NUIObd.isResourceUpdateNeeded(
                                    remoteManifest.subGroups?.get(subGroup),
                                    localManifest.subGroups?.get(subGroup),
                                )
                            ) {
                                finalCallback(
                                    ResourceStatus.UpdateNeeded,
                                    NUIObdErrorCode.Success.code,
                                    "",
                                )
                                return
                            } else {
                                localManifest.setSubGroupVersion(subGroup, remoteManifestName)
                                localManifest.save(applicationContext)
                            }
                        }
                    } ?: run {
                        // No local version for this sub group, so it has to be downloaded.
                        finalCallback(ResourceStatus.UpdateNeeded, NUIObdErrorCode.Success.code, "")
                        return
                    }
                }
            }
            finalCallback(ResourceStatus.Latest, NUIObdErrorCode.Success.code, "")
        }
        else -> {
            val error = remoteManifestResult.exceptionOrNull() as NXPError
            // A null error text is reported as an empty string.
            finalCallback(ResourceStatus.ERROR, error.errorCode, error.errorText ?: "")
        }
    }
}
