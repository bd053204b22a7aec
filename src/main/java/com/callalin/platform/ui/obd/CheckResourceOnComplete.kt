/*
 * Final step of a resource scan, run once every file has been reported. It queues local files that
 * the live manifest no longer lists for deletion. It records the live manifest name for the base
 * set and for each group that stayed Latest, then saves the local manifest. It totals the pending
 * download and resumes the waiting coroutine with UpdateNeeded or Latest.
 */
package com.callalin.platform.ui.obd

import android.content.Context
import com.callalin.platform.ui.obd.manifest.NUIObdManifestInfo
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class CheckResourceOnComplete(
    private val localFileList: List<String>,
    private val groupResourceStatus: MutableMap<String, NUIObd.ResourceStatus>,
    private val applicationContext: Context,
    private val groups: Array<String>,
    private val continuation: CancellableContinuation<Result<NUIObd.ResourceStatus>>,
    private val liveManifest: NUIObdManifestInfo,
    private val liveManifestName: String
) : () -> Unit {
    override fun invoke() {
        localFileList.forEach {
            // 내부에서 최신 매니패스트 정보를 가지고 비교를 진행중
            if (liveManifest.exists(it).not()) {
                NUIObd.addDeleteResource(it)
            }
        }

        // Only groups that CheckResourceOnProgress never downgraded count as up to date, so a
        // group with any stale file keeps its old recorded version.
        val successGroup = groupResourceStatus.mapNotNull {
            if (it.value == NUIObd.ResourceStatus.Latest) {
                it.key to it.value
            } else {
                null
            }
        }.toMap()

        successGroup.keys.forEach {
            if (it == "default") {
                NUIObd.localManifest.manifestName = liveManifestName
            } else {
                NUIObd.localManifest.setSubGroupVersion(it, liveManifestName)
            }
        }

        NUIObd.localManifest.save(applicationContext)
        val result = if (NUIObd.downloadResources.isNotEmpty()) {
            NUIObd.ResourceStatus.UpdateNeeded
        } else {
            NUIObd.ResourceStatus.Latest
        }

        // update download information
        NUIObd.downloadInformation.downloadedBytes = 0
        // Per resource, the delta bytes are counted whenever any remain, otherwise the full object
        // bytes; e.g. objects 300+200 with delta 50 count 50.
        NUIObd.downloadInformation.totalBytes = NUIObd.downloadResources.sumOf { resource ->
            (resource.objects.sumOf { it.downloadSize.toLong() }).run {
                val size2 = resource.deltaInfo?.sumOf { it.downloadSize.toLong() } ?: 0L
                if (size2 > 0) {
                    size2
                } else {
                    this
                }
            }
        }
        NUIObd.downloadInformation.downloadedFileCount = 0
        NUIObd.downloadInformation.totalFileCount = NUIObd.downloadResources.size

        // Every requested group is added, including ones the live manifest lacks.
        NUIObd.downloadGroups.addAll(groups)
        continuation.resume(Result.success(result))
    }
}
