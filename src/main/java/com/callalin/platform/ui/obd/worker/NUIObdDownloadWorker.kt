/*
 * Runs a WorkManager coroutine job that downloads, rebuilds and installs resource files. doWork
 * snapshots the pending resources, checks the network and promotes itself to a foreground service.
 * It then runs one coroutine per resource on the IO dispatcher, with at most ten running at once.
 * downloadResource turns the download job's callbacks into a suspend result. Each object is
 * inflated, hash-checked and written at its offset into a temp file. When a resource's last object
 * lands, applyResource patches or verifies the file and moves it into place, and finalize records
 * it in the local manifest. The completion and failure paths then update the shared manifest,
 * clean up the directories and report through NUIObdDownloadSharedFlow.
 */
package com.callalin.platform.ui.obd.worker

import android.system.ErrnoException
import android.system.OsConstants
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.pm.ServiceInfo
import android.os.Build
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.callalin.core.util.NXApplicationUtil
import com.callalin.core_ktx.core.android.NXPDevice
import com.callalin.core_ktx.core.extensions.base64DecodeStr
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.platform.ui.R
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.obd.NUIObd
import com.callalin.platform.ui.obd.NUIObdErrorCode
import com.callalin.platform.ui.obd.file.NUIObdFile
import com.callalin.platform.ui.obd.log.NUIObdNXLog
import com.callalin.platform.ui.obd.model.NUIObdDownloadResult
import com.callalin.platform.ui.obd.worker.resource.NUIObdDownloadResourceInfo
import com.callalin.platform.ui.util.NUILocaleManager
import java.io.IOException
import java.util.concurrent.CancellationException
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import kotlinx.coroutines.withContext

class NUIObdDownloadWorker(
    applicationContext: Context,
    params: WorkerParameters
) : CoroutineWorker(applicationContext, params) {

    companion object {
        const val CHANNEL_ID = "download_progress_channel"
        const val NOTIFICATION_ID = 202020
        const val COMPLETE_NOTIFICATION_ID = 202021

        /**
         * Shared by every worker instance and appended to from parallel coroutines, hence the
         * copy-on-write list. Both processDownloadComplete and processDownloadFailure clear it.
         */
        val downloadResultList: MutableList<DownloadResult> = CopyOnWriteArrayList()
    }

    private val CHANNEL_NAME = "Download Progress"
    /**
     * Sets the semaphore permits. A permit is held until a resource is fully applied, not just
     * downloaded.
     */
    private val MAX_CONCURRENT_DOWNLOADS = 10

    /**
     * Both lateinit fields are set at the start of doWork, before any path that reads them,
     * including the early completion for an empty list.
     */
    private lateinit var downloadJob: NUIObdDownloadJob
    private lateinit var localizedContext: Context
    private var resourcePatchStartTime = 0L
    private var resourcePatchDuration = 0L
    private var liveManifestName = ""

    /**
     * For a delta, the original file must already exist in the resource directory. The patch is
     * applied into a new file in the download directory, and the temp patch is deleted whether or
     * not patching succeeds. A full download uses the assembled temp file as it is. Either way,
     * the hash check and the move come next, and the result is the pair of resource name and final
     * path.
     */
    @Throws(NUIError::class, IOException::class)
    private fun applyResource(
        isDelta: Boolean,
        resourceName: String,
        tempResourceFile: NUIObdFile,
        verificationHash: String,
    ): Pair<String, String> {

        val path = NUIObdFile.getSystemPath(applicationContext, NUIObdFile.Companion.Path.DOWNLOAD)
        val resourcePath = NUIObdFile.getSystemPath(applicationContext, NUIObdFile.Companion.Path.RESOURCE)

        ToyLog.dd("A $resourceName resource is being created. delta is $isDelta.")

        val result: NUIObdFile = if (isDelta) {
            val original = NUIObdFile(resourcePath, resourceName).let {
                if (!it.exists()) {
                    val message = "${localizedContext.getString(R.string.npres_resource_patch_diff_create_failed)}(${resourcePath}/${resourceName})"
                    throw NUIError(NUIObdErrorCode.DownloadDiffFailed.code, message)
                }

                it
            }

            val target = NUIObdFile(path, resourceName, true)

            target.apply {
                if (!applyDelta(original, tempResourceFile)) {
                    tempResourceFile.deleteSafely()

                    val message = "${localizedContext.getString(R.string.npres_resource_patch_diff_create_failed)}(${resourcePath}/${resourceName})"
                    throw NUIError(NUIObdErrorCode.DownloadDiffFailed.code, message)
                }

                tempResourceFile.deleteSafely()
            }
        } else {
            tempResourceFile
        }

        // The check runs after patching, so a delta is judged by its rebuilt output and not by the
        // patch. A mismatch deletes the file, so no bad copy reaches the resource directory.
        if (result.objectsHash != verificationHash) {
            result.deleteSafely()

            val message = localizedContext.getString(R.string.npres_resource_patch_diff_create_failed)
            val debugMessage ="Failure original file hash : (${resourcePath}/${resourceName})"
            throw NUIError(NUIObdErrorCode.DownloadDiffFailed.code, message, debugMessage)
        }

        val filePath = "${resourcePath}/${resourceName}"
        try {
            result.moveTo(filePath)

        } catch (e: Exception) {
            // An out-of-space error is rethrown unchanged, so the catch in downloadResource can
            // turn it into NotEnoughStorage. Any other move error is logged and wrapped as
            // Unknown.
            if (e.isNoSpaceException()) {
                throw e
            }

            NUIObd.functionErrorPlexLog(throwable = e)

            val message = localizedContext.getString(R.string.npres_common_error_unknown)
            val debugMessage = "Failure move to resource directory : ($filePath)"
            throw NUIError(NUIObdErrorCode.Unknown.code, message, debugMessage)
        }

        return Pair(resourceName, filePath)
    }

    /**
     * Copies the entry from the live manifest into the local one, so the resource counts as
     * current even if a later resource fails. The entry is skipped when the live manifest has
     * none. Progress gets a zero-byte call that only bumps the file count. The Downloaded event
     * carries the decoded name and the resource directory.
     */
    private fun finalize(resourceEncodingName: String, groupName: String) {
        val resourceName = resourceEncodingName.base64DecodeStr()
        val path = NUIObdFile.getSystemPath(applicationContext, NUIObdFile.Companion.Path.RESOURCE)

        ToyLog.dd("Original resource creation completed -> $resourceName")

        val fileEntry = NUIObd.liveManifest?.getFileEntry(groupName, resourceEncodingName)

        if (fileEntry != null) {
            NUIObd.localManifest.setFileEntry(groupName, resourceEncodingName, fileEntry)
        }

        NUIObdDownloadSharedFlow.emitProgress(0, true)
        NUIObdDownloadSharedFlow.emitDownloaded(resourceName, path)
    }

    /**
     * Deletes the files and manifest entries queued for removal. It then drops every local
     * subgroup that the live manifest lacks: for example, local {a, b} against live {a} removes b
     * from the manifest, its version and downloadGroups. A null live manifest means an empty list,
     * so every local subgroup is dropped. Last, it stamps the live manifest name and versions and
     * saves.
     */
    private fun performPostDownloadTasks() {
        val path = NUIObdFile.getSystemPath(applicationContext, NUIObdFile.Companion.Path.RESOURCE)

        NUIObd.deleteResources.forEach { resource ->
            NUIObdFile("$path/${resource.resourceName}").deleteSafely()
            NUIObd.localManifest.deleteFileEntry(resource.resourceEncodingName)
        }

        val liveGroups = NUIObd.liveManifest?.subGroupsKeys ?: emptyArray()

        NUIObd.localManifest.subGroupsKeys.forEach { subGroupName ->
            if (liveGroups.contains(subGroupName).not()) {
                NUIObd.localManifest.deleteSubGroup(subGroupName)
                NUIObd.localManifest.deleteSubGroupsVersion(subGroupName)
                NUIObd.downloadGroups.remove(subGroupName)
            }
        }

        NUIObd.localManifest.manifestName = liveManifestName
        NUIObd.localManifest.setSubGroupsVersion(NUIObd.downloadGroups, liveManifestName)
        NUIObd.localManifest.save(applicationContext)
    }

    /**
     * The manifest is saved before the result goes out, so listeners see the finished state.
     * Durations are whole seconds by integer division: 125400 ms gives 125.
     */
    private fun processDownloadComplete(): Result {
        performPostDownloadTasks()

        resourcePatchDuration = (System.currentTimeMillis() - resourcePatchStartTime) / 1000
        val downloadResults = downloadResultList.filterIsInstance<DownloadResult.Success>()
        val downloadDuration = downloadJob.downloadDuration
        // Maps resource name to installed path. If two successes share a name, the later one wins.
        val resources = downloadResults.associate { it.resourcePair }
        NUIObdDownloadSharedFlow.emitResult(
            NUIObdDownloadResult(
                downloadDuration = downloadDuration,
                resourcePatchDuration = resourcePatchDuration,
                filesMap = resources
            )
        )

        downloadResultList.clear()

        val tempPath = NUIObdFile.getSystemPath(applicationContext, NUIObdFile.Companion.Path.TEMP)
        val downloadPath = NUIObdFile.getSystemPath(applicationContext, NUIObdFile.Companion.Path.DOWNLOAD)

        NUIObdFile(tempPath).deleteDirectory()
        NUIObdFile(downloadPath).deleteDirectory()

        return Result.success()
    }

    /**
     * An NUIError passes through unchanged. Anything else is logged and wrapped as DownloadFailed.
     * The local manifest is saved so that resources already finalized stay recorded. Then the
     * failure result is emitted and the shared list is cleared.
     */
    private fun processDownloadFailure(throwable: Throwable): Result {
        val error = if (throwable is NUIError) {
            throwable
        } else {
            NUIObd.functionErrorPlexLog(throwable = throwable)

            val message = NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_resource_patch_download_failed)
            NUIError(NUIObdErrorCode.DownloadFailed.code, message)
        }

        if (error.code == NUIObdErrorCode.NotEnoughStorage.code) {
            val tempPath = NUIObdFile.getSystemPath(applicationContext, NUIObdFile.Companion.Path.TEMP)
            val downloadPath = NUIObdFile.getSystemPath(applicationContext, NUIObdFile.Companion.Path.DOWNLOAD)
            // only files larger than 3 MB are candidates
            val excludedSize = 3145728L

            // Frees space by deleting the smallest file above 3 MB in the temp or download
            // directory. Example: files of 1, 5 and 10 MB mean the 5 MB one is deleted. If none
            // qualifies, both directories are removed.
            val fileToDelete = listOf(
                NUIObdFile.getFileList(tempPath, true),
                NUIObdFile.getFileList(downloadPath, true)
            )
                .asSequence()
                .flatten()
                .map { path -> NUIObdFile(path) }
                .filter { it.length() > excludedSize }
                .minByOrNull { it.length() }

            if (fileToDelete != null) {
                // Converts bytes to MB with two decimals. For example, 5242880 becomes "5.00".
                val length = String.format("%.2f", fileToDelete.length() / 1048576.0)

                ToyLog.dd("[NotEnoughStorage] ---> Delete temp file ${fileToDelete.name}[$length MB]")

                fileToDelete.deleteSafely()
            } else {
                ToyLog.dd("[NotEnoughStorage] ---> Delete all(temp $ download directory)")

                NUIObdFile(tempPath).deleteDirectory()
                NUIObdFile(downloadPath).deleteDirectory()
            }
        }

        NUIObd.localManifest.save(applicationContext)

        NUIObdDownloadSharedFlow.emitResult(
            NUIObdDownloadResult(
                error = error
            )
        )

        downloadResultList.clear()
        return Result.failure()

    }


    override suspend fun doWork(): Result {
        // Works on a separate list, so removing finished items from NUIObd.downloadResources does
        // not disturb this loop.
        val resources = NUIObd.downloadResources.map { it.copy() }
        val objectsSize = resources.sumOf { it.objects.size }
        val deltaSize = resources.sumOf { it.deltaInfo?.size ?: 0 }
        // Counts objects, not bytes: the objects of every resource plus the delta objects where
        // present. Example: 5 and 3 objects with a 2-object delta gives 10.
        val totalSize = objectsSize + deltaSize
        val semaphore = Semaphore(MAX_CONCURRENT_DOWNLOADS)

        localizedContext = NUILocaleManager.localizedContext(applicationContext)
        downloadJob = NUIObdDownloadJob(applicationContext, totalSize)
        liveManifestName = inputData.getString("manifestName") ?: ""

        // With nothing to download, it still runs completion, so manifest cleanup and the result
        // event happen without a network check or a foreground notification.
        if (resources.isEmpty()) {
            return processDownloadComplete()
        }

        if (NXPDevice.isAvailableNetwork(applicationContext, 16).not()) {
            val message = localizedContext.getString(R.string.npres_common_error_network)

            return processDownloadFailure(
                NUIError(
                    NUIObdErrorCode.DownloadNetworkError.code,
                    message
                )
            )
        }

        val notificationManager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        if (notificationManager.getNotificationChannel(CHANNEL_ID) == null) {
            val channel = NotificationChannel(
                CHANNEL_ID,
                CHANNEL_NAME,
                NotificationManager.IMPORTANCE_LOW
            ).apply {
                enableLights(false)
            }

            notificationManager.createNotificationChannel(channel)
        }

        try {
            NUIObdNXLog.sendLocalPushLog(
                NXApplicationUtil.getApplicationName(applicationContext),
                localizedContext.getString(R.string.npres_download_progress)
            )

            // Removes any earlier completion notification before the progress one takes over.
            notificationManager.cancel(COMPLETE_NOTIFICATION_ID)

            // From Android Q on, the data-sync service type is passed. Older versions use the
            // two-argument form.
            val foregroundInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ForegroundInfo(
                    NOTIFICATION_ID,
                    NUIObdNotify().getForegroundNotification(applicationContext, CHANNEL_ID),
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC
                )
            } else {
                ForegroundInfo(
                    NOTIFICATION_ID,
                    NUIObdNotify().getForegroundNotification(applicationContext, CHANNEL_ID)
                )
            }

            setForeground(foregroundInfo)

        } catch (e: Exception) {
            e.printStackTrace()
            // A failure here is not an NUIError, so it is reported as DownloadFailed.
            return processDownloadFailure(throwable = e)
        }

        return withContext(Dispatchers.IO) {
            try {
                resourcePatchStartTime = System.currentTimeMillis()
                downloadJob.start()

                // Each resource waits for a permit inside its own coroutine. If any coroutine
                // throws, the withContext scope cancels the others, and awaitAll rethrows into the
                // catch below.
                @Suppress("SuspendFunctionOnCoroutineScope")
                resources.map { resource ->
                    async {
                        val resourcePair = semaphore.withPermit {
                            downloadResource(resource)
                        }

                        // Only a successful resource is removed from the shared pending list, so
                        // failed ones remain listed.
                        NUIObd.downloadResources.remove(resource)
                        downloadResultList.add(DownloadResult.Success(resource, resourcePair))
                    }
                }.awaitAll()

                processDownloadComplete()

            } catch (throwable: Throwable) {
                throwable.printStackTrace()

                // Unwraps a cancellation to its cause, so an error such as NotEnoughStorage that
                // cancelled the batch is the one reported.
                val rootCause = if (throwable is CancellationException) {
                    throwable.cause ?: throwable
                } else {
                    throwable
                }

                processDownloadFailure(rootCause)
            } finally {
                // Shuts down the download job on success and failure alike.
                downloadJob.shutdown()
            }
        }
    }

    /**
     * Downloads the resource's delta objects when it has any, otherwise its full objects.
     * Callbacks may run on other threads and in any order. The suspension resumes once: with the
     * installed pair after the last object is applied, or with the first error.
     */
    suspend fun downloadResource(resourceInfo: NUIObdDownloadResourceInfo): Pair<String, String> {
        return suspendCancellableCoroutine { continuation ->
            val downloadPath = NUIObdFile.getSystemPath(applicationContext, NUIObdFile.Companion.Path.DOWNLOAD)
            val tempResourcePath = NUIObdFile.getSystemPath(applicationContext, NUIObdFile.Companion.Path.TEMP)
            val objects = resourceInfo.deltaInfo ?: resourceInfo.objects
            val isDelta = resourceInfo.deltaInfo != null
            val tempResourceFile = NUIObdFile(downloadPath, resourceInfo.resourceEncodingName, true)
            // Counts objects that passed verification and were written. Assembly starts only when
            // this reaches objects.size.
            val downloadComplete = AtomicInteger(0)
            // Ensures that only one callback resumes the continuation, even if a success and a
            // failure race.
            val resumed = AtomicBoolean(false)

            ToyLog.dd("Request download job : ${resourceInfo.resourceName}")

            downloadJob.submit(
                objects = objects,
                baseUrl = resourceInfo.url,
                resourceEncodingName = resourceInfo.resourceEncodingName,
                isDelta = isDelta,
                releaseHash = resourceInfo.diffReleaseHash,
                listener = object : DownloadJobListener {
                    override fun onProgress(result: DownloadJobResult) {
                        when (result) {
                            is DownloadJobResult.Success -> {
                                try {
                                    // decompressed temp file
                                    val decompressedFile = NUIObdFile(
                                        tempResourcePath,
                                        result.objectFileName
                                    ).let {
                                        // A leftover file from an earlier attempt is replaced by
                                        // an empty one before inflating.
                                        if (it.exists()) {
                                            it.deleteSafely()
                                            it.createNewFile()
                                        }

                                        it
                                    }

                                    val decompressedObjectHash = result.compressedFile.inflate(decompressedFile)

                                    if (decompressedObjectHash != result.resourceObject.hash) {
                                        result.compressedFile.deleteSafely()
                                        decompressedFile.deleteSafely()

                                        throw NUIError(NUIObdErrorCode.DownloadDecompressedFailed.code, localizedContext.getString(R.string.npres_resource_patch_diff_create_failed))
                                    }

                                    // each object is a 32 MB chunk of the resource
                                    tempResourceFile.write(result.resourceObject.index * 33554432L, decompressedFile)
                                    result.compressedFile.deleteSafely()
                                    decompressedFile.deleteSafely()

                                    // incrementAndGet is atomic, so exactly one callback sees the
                                    // final count and applies the resource.
                                    if (downloadComplete.incrementAndGet() == objects.size) {
                                        ToyLog.dd("Objects download complete : ${resourceInfo.resourceEncodingName}(${objects.size})")

                                        val resourcePair = applyResource(
                                            isDelta = isDelta,
                                            resourceName = resourceInfo.resourceName,
                                            tempResourceFile = tempResourceFile,
                                            verificationHash = resourceInfo.verificationHash
                                        )

                                        finalize(resourceInfo.resourceEncodingName, resourceInfo.groupName)

                                        // Skips resuming when the coroutine was already cancelled,
                                        // for example after a sibling failed.
                                        if (continuation.isActive && resumed.compareAndSet(false, true)) {
                                            continuation.resume(resourcePair)
                                        }
                                    }

                                } catch (throwable: Throwable) {
                                    if (continuation.isActive && resumed.compareAndSet(false, true)) {
                                        // Out-of-space errors anywhere in the cause chain become
                                        // NotEnoughStorage, which makes processDownloadFailure
                                        // free disk space. Other errors are logged and passed on
                                        // as they are.
                                        val errorToReport = if (throwable.isNoSpaceException()) {
                                            val message = localizedContext.getString(R.string.npres_resource_patch_storage_not_enough)
                                            NUIError(NUIObdErrorCode.NotEnoughStorage.code, message)
                                        } else {
                                            NUIObd.functionErrorPlexLog(throwable = throwable)
                                            throwable
                                        }
                                        continuation.resumeWithException(errorToReport)
                                    }
                                }
                            }

                            is DownloadJobResult.Failure -> {
                                ToyLog.dd("DownloadJobResult.Failure ${result.error}")

                                if (continuation.isActive && resumed.compareAndSet(false, true)) {
                                    continuation.resumeWithException(result.error)
                                }
                            }
                        }
                    }
                }
            )
        }
    }
}

/**
 * Walks the cause chain recursively. For example, an IOException caused by an ErrnoException with
 * ENOSPC returns true. A chain without one ends at a null cause and returns false.
 */
fun Throwable.isNoSpaceException(): Boolean {
    if (this is ErrnoException && this.errno == OsConstants.ENOSPC) {
        return true
    }
    return cause?.isNoSpaceException() ?: false
}
