/*
 * Coordinates patching of on-device resources against a server manifest, holding all session state
 * in this singleton's fields. Before resources can be checked, gameInformation must be set and
 * checkBuildVersion must have run, because checkResource and downloadResource refuse to proceed
 * while gameInformation is null or the build status is ERROR or UPDATE_NEEDED. checkResource
 * fetches the live, local and diff manifests, then runs every live file through analyzeResource to
 * fill downloadResources and finishes in CheckResourceOnComplete. downloadResource checks free
 * space against the totals and hands the work to a unique WorkManager job.
 */
package com.callalin.platform.ui.obd

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import com.callalin.core.android.NXPActivityLifecycleCallbackAdapter
import com.callalin.core.android.NXPActivityLifecycleCallbackManager
import com.callalin.core.android.NXPApplicationLifeCycleManager
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.util.NXPackageUtil
import com.callalin.core.util.NXToyApplicationInfoUtil
import com.callalin.core_ktx.core.extensions.base64DecodeStr
import com.callalin.core_ktx.core.extensions.base64EncodeStr
import com.callalin.core_ktx.core.extensions.isDigitsOnly
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.OBD
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.obd.response.NXPGetGameInformationResponse
import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.core_ktx.obd.NXPObd
import com.callalin.platform.ui.R
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.obd.file.NUIObdFile
import com.callalin.platform.ui.obd.file.NUIObdFile.Companion.Path
import com.callalin.platform.ui.obd.file.NUIObdFile.Companion.getFileList
import com.callalin.platform.ui.obd.file.NUIObdFile.Companion.getSystemPath
import com.callalin.platform.ui.obd.log.NUIObdNXLog
import com.callalin.platform.ui.obd.log.NUIObdPlexLog
import com.callalin.platform.ui.obd.manifest.FileEntry
import com.callalin.platform.ui.obd.manifest.NUIObdManifestCipher
import com.callalin.platform.ui.obd.manifest.NUIObdManifestInfo
import com.callalin.platform.ui.obd.model.NUIObdDownloadInformation
import com.callalin.platform.ui.obd.worker.NUIObdDispatchLocalPushWorker
import com.callalin.platform.ui.obd.worker.NUIObdDownloadSharedFlow
import com.callalin.platform.ui.obd.worker.NUIObdDownloadWorker
import com.callalin.platform.ui.obd.worker.NUIObdNotify
import com.callalin.platform.ui.obd.worker.NUIObdTaskSwipeDetectorService
import com.callalin.platform.ui.obd.worker.resource.NUIObdDownloadResourceInfo
import com.callalin.platform.ui.obd.worker.resource.NUIObdResourceObject
import com.callalin.platform.ui.util.NUILocaleManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import org.json.JSONObject
import kotlinx.coroutines.coroutineScope

@ExcludeFromDocs
object NUIObd {

    /**
     * Unique-work name for the download job; it is used both when enqueueing and when cancelling
     * on application start or when an activity finishes.
     */
    private const val GS_DOWNLOAD_WORKER = "GSDownloadWorker"
    /**
     * Tag attached to both the download request and the Wi-Fi reminder request.
     */
    private const val GS_ONE_BUILD_DEPLOY = "GSOneBuildDeploy"
    /**
     * Unique-work name for the Wi-Fi reminder, which is cancelled as soon as a download starts.
     */
    private const val GS_WIFI_CONNECT_NOTIFY_WORKER = "GSWifiConnectNotifyWorker"

    /**
     * Coroutine collecting download progress; it is cancelled before a new one is launched, so
     * only one collector runs at a time.
     */
    private var sharedFlowCollectJob: Job? = null
    /**
     * Time of the last progress notification, used to throttle updates to one per 1200 ms.
     */
    private var notifyProgressTime = 0L

    /**
     * Its status ints reach callers through checkBuildVersion; ERROR is also the state before any
     * check, and both ERROR and UPDATE_NEEDED block checking and downloading.
     */
    internal enum class BuildVersionStatus(val status: Int) {
        ERROR(-1),
        LATEST(0),
        UPDATE_NEEDED(1),
        UPDATE_AVAILABLE(2)
    }

    /**
     * The status ints here are what checkResource reports to callers through onResult.
     */
    enum class ResourceStatus(val status: Int) {
        ERROR(-1),
        Latest(0),
        UpdateNeeded(1)
    }

    @Volatile
    internal var isApplicationFinishing: Boolean = false

    /**
     * Null until getManifestInformation downloads the live manifest; analyzeResource returns ERROR
     * while it is null.
     */
    @JvmField internal var liveManifest: NUIObdManifestInfo? = null
    /**
     * Replaced wholesale by getLocalManifest, edited in place during analysis, and persisted by
     * CheckResourceOnComplete.
     */
    @JvmField internal var localManifest: NUIObdManifestInfo = NUIObdManifestInfo()
    /**
     * Diff manifests keyed by group name, with "default" for the base set; a null value means the
     * server had no diff for that pair.
     */
    private val diffManifestMap = mutableMapOf<String, NUIObdManifestInfo?>()

    /**
     * Filled by analyzeResource. Its emptiness decides whether the scan reports UpdateNeeded, and
     * whether downloadResource proceeds.
     */
    @JvmField internal val downloadResources = mutableListOf<NUIObdDownloadResourceInfo>()
    /**
     * Local files absent from the live manifest, collected at the end of a scan.
     */
    @JvmField internal val deleteResources = mutableListOf<NUIObdDownloadResourceInfo>()
    /**
     * Byte and file totals for the pending download; reset at the start of each scan.
     */
    @JvmField internal var downloadInformation = NUIObdDownloadInformation()
    /**
     * Groups requested in the last scan, cleared when a new scan starts.
     */
    @JvmField internal var downloadGroups: MutableSet<String> = mutableSetOf()

    internal var gameInformation: NXPGetGameInformationResponse? = null
    internal var applicationId = ""
    internal var environment = ""
    /**
     * Set from the deep link in handleIntent; environment is also passed to every log call.
     */
    internal var webToken = ""
    internal var buildVersionStatus: BuildVersionStatus = BuildVersionStatus.ERROR

    /**
     * Runs on first access to the object, registering the lifecycle hooks once.
     */
    init {
        NXPApplicationLifeCycleManager.getInstance().addApplicationLifecycleCallbacks { application ->
            ToyLog.dd("NUIObd ApplicationLifecycleCallbacks, application: $application")
            // WorkManager.getInstance throws if WorkManager is not yet initialized, so leftover
            // download work is cancelled only when it is.
            if (WorkManager.isInitialized()) {
                workerCancel(application.applicationContext, GS_DOWNLOAD_WORKER, false)
            }
            NUIObdStateMachine.setApplicationContext(application.applicationContext)
            NUIObdPlexLog.retransmitPlexLog(application.applicationContext)
        }

        NXPActivityLifecycleCallbackManager.getInstance()
            .addActivityLifecycleCallbacks(object : NXPActivityLifecycleCallbackAdapter() {
                override fun onActivityStarted(activity: Activity) {
                    ToyLog.d(OBD.OBD, "onActivityStarted activity:$activity")
                    // Each started activity is checked for the deep link, so environment and token
                    // follow the latest one.
                    handleIntent(activity.intent)
                }

                override fun onActivityDestroyed(activity: Activity) {
                    // Only a finishing activity cancels the download, passing true so that
                    // isApplicationFinishing is raised.
                    if(activity.isFinishing) {
                        ToyLog.dd("onActivityDestroyed activity finishing!!")
                        workerCancel(activity.applicationContext, GS_DOWNLOAD_WORKER, true)
                    }
                }
            })
    }

    private fun handleIntent(intent: Intent?) {
        if (intent == null) {
            return
        }

        ToyLog.d(OBD.OBD, "handleIntent intent:$intent")

        val uri = intent.data
        // Only links whose host is "path" carry settings; a matching link with a missing parameter
        // overwrites the old value with an empty string.
        if (uri == null || uri.host != "path") {
            return
        }

        environment = uri.getQueryParameter("server") ?: ""
        webToken = uri.getQueryParameter("token") ?: ""
    }

    /**
     * Resets per-session results; localManifest, downloadGroups, environment and webToken are left
     * as they are.
     */
    internal fun initializeProperty() {
        applicationId = ""
        gameInformation = null
        buildVersionStatus = BuildVersionStatus.ERROR
        liveManifest = null
        diffManifestMap.clear()
        downloadResources.clear()
        deleteResources.clear()
        downloadInformation = NUIObdDownloadInformation()
    }

    internal fun addDeleteResource(fileName: String) {
        ToyLog.dd("Add delete resource : $fileName")
        // Keeps both the plain file name and its base64 form, matching how download entries name
        // files.
        deleteResources.add(NUIObdDownloadResourceInfo(resourceName = fileName, resourceEncodingName = fileName.base64EncodeStr()))
    }

    /**
     * Queues one file for download. For each object, downloadSize is the full object size minus
     * the bytes already in its partial .compressed temp file; e.g. an object of 1000 with 400
     * bytes on disk needs 600. When resuming a delta, the delta objects are sized the same way as
     * deltaInfo, but only if the installed base file exists. gameInformation must be non-null
     * here.
     */
    private fun addDownloadResource(
        applicationContext: Context,
        resourceFile: String,
        entryInfo: FileEntry,
        multiDownloadGroup: String = "",
        resumeDownload: Boolean = false,
        entryInfoTemp: FileEntry? = null
    ) {
        // Object map keys are object indices held as strings, so they convert straight to index.
        val objects = entryInfo.objects.map {
            NUIObdResourceObject(
                objectSize = entryInfo.objectSizes[it.key]?.toInt() ?: 0,
                downloadSize = (entryInfo.objectSizes[it.key]?.toInt() ?: 0) - getDownloadedResourceSize(applicationContext, resourceFile, it.key, it.value),
                index = it.key.toInt(),
                hash = it.value
            )
        }

        var objectsTemp: List<NUIObdResourceObject>? = null
        // deltaInfo stays null unless analyzeResource found remaining diff objects.
        if (resumeDownload && entryInfoTemp != null) {
            val rootPath = getSystemPath(applicationContext, Path.RESOURCE)
            val deltaPatchFilePath = resourceFile.base64DecodeStr()
            if (NUIObdFile(rootPath, deltaPatchFilePath).exists()) {
                objectsTemp = entryInfoTemp.objects.map {
                    NUIObdResourceObject(
                        objectSize = entryInfoTemp.objectSizes[it.key]?.toInt() ?: 0,
                        downloadSize = (entryInfoTemp.objectSizes[it.key]?.toInt() ?: 0) - getDownloadedResourceSize(applicationContext, resourceFile, it.key, it.value),
                        index = it.key.toInt(),
                        hash = it.value
                    )
                }
            }
        }

        downloadResources.add(
            NUIObdDownloadResourceInfo(
                url = gameInformation!!.setupFileUrl,
                resourceEncodingName = resourceFile,
                verificationHash = entryInfo.hash,
                resourceName = resourceFile.base64DecodeStr(),
                diffReleaseHash = entryInfoTemp?.hash ?: "",
                groupName = multiDownloadGroup,
                objects = objects,
                deltaInfo = objectsTemp
            )
        )
    }

    /**
     * Decides one file's fate and returns ERROR, Latest or UpdateNeeded. After a path check and a
     * live entry lookup, the local manifest entry is reconciled with the file on disk. If the file
     * is missing, the whole live entry is queued. If the file exists with different objects, a
     * diff is tried first; otherwise unchanged objects are reused and only the rest are queued.
     * Equal objects mean Latest. This method has side effects on localManifest and
     * downloadResources.
     */
    internal fun analyzeResource(
        applicationContext: Context,
        resourceFile: String,
        fileExists: Boolean,
        multiDownloadGroup: String
    ): ResourceStatus {
        if (liveManifest == null) {
            return ResourceStatus.ERROR
        }
        // Rejects names that decode to a location outside the resource root, such as a name
        // containing "../".
        if (!isInsideDirectory(getSystemPath(applicationContext, Path.RESOURCE), resourceFile.base64DecodeStr())) {
            ToyLog.dd("Resource path is outside of the resource folder : $resourceFile")
            return ResourceStatus.ERROR
        }
        var entryInfoTemp: FileEntry? = null
        val diffManifest = diffManifestMap[multiDownloadGroup]
        var liveEntryInfo = liveManifest!!.getFileEntry(multiDownloadGroup, resourceFile)

        // A file missing from the live manifest for this group is an error, not a deletion;
        // deletions are handled at the end of the scan.
        if (liveEntryInfo == null) {
            val name = multiDownloadGroup.ifEmpty { "default" }
            ToyLog.dd("Not found live file entry : $resourceFile(group = $name)")
            return ResourceStatus.ERROR
        }

        var localEntryInfo = localManifest.getFileEntry(multiDownloadGroup, resourceFile)
        var localEntryCreated = false
        // If a file is on disk but missing from the local manifest, an entry is built from the
        // file's contents. The flag stops the drift check below from re-examining it.
        if (fileExists && localEntryInfo == null) {
            ToyLog.dd("[analyzeResource] The resource exists locally, but there is no information in LocalManifest.")
            val rootPath = getSystemPath(applicationContext, Path.RESOURCE)
            localManifest.createFileEntry("$rootPath/${resourceFile.base64DecodeStr()}") {
                localManifest.setFileEntry(multiDownloadGroup, resourceFile, it)
                localEntryInfo = it
            }
            localEntryCreated = true
        }

        val currentLocalEntryInfo = localEntryInfo
        // Drift check for an entry that existed before: when its object list differs from the live
        // one, the file's real hash decides whether the manifest is out of date.
        if (!localEntryCreated && fileExists && currentLocalEntryInfo != null && liveEntryInfo.objects != currentLocalEntryInfo.objects) {
            val rootPath = getSystemPath(applicationContext, Path.RESOURCE)
            val fileName = resourceFile.base64DecodeStr()
            val localFile = NUIObdFile(rootPath, fileName)
            val fileLength = localFile.length()
            // A file whose size matches the local entry but not the live one keeps the recorded hash instead of being rehashed.
            val localHash = if (fileLength == currentLocalEntryInfo.uncompressedSize && fileLength != liveEntryInfo.uncompressedSize) {
                currentLocalEntryInfo.hash
            } else {
                localFile.objectsHash
            }
            // The file already matches the live release, so the live entry is adopted and the
            // object comparison below yields Latest.
            if (localHash == liveEntryInfo.hash) {
                ToyLog.dd("[analyzeResource] The resource has already been patched, but LocalManifest is stale : $fileName")
                localManifest.setFileEntry(multiDownloadGroup, resourceFile, liveEntryInfo)
                localEntryInfo = liveEntryInfo
            } else if (localHash != currentLocalEntryInfo.hash) {
                ToyLog.dd("[analyzeResource] LocalManifest is stale. Rebuild entry from local file : $fileName")
                localManifest.createFileEntry("$rootPath/$fileName") {
                    localManifest.setFileEntry(multiDownloadGroup, resourceFile, it)
                    localEntryInfo = it
                }
            }
        }

        // When the file does not exist, liveEntryInfo keeps all its objects and the whole file is
        // queued.
        if (fileExists) {
            if (liveEntryInfo.objects != localEntryInfo?.objects) {
                val diffEntryInfo = diffManifest?.getFileEntry(resourceFile)
                if (diffEntryInfo != null) {
                    // A non-null result means delta objects are still missing, or that delta
                    // assembly failed and the full diff entry came back.
                    entryInfoTemp = checkDownloadedResource(applicationContext, resourceFile, diffEntryInfo, liveEntryInfo.hash, true)
                }

                if (entryInfoTemp != null) {
                    // The file will be rebuilt from the delta, so only the live size and hash are
                    // kept and the delta objects travel as deltaInfo.
                    liveEntryInfo = FileEntry(
                        uncompressedSize = liveEntryInfo.uncompressedSize,
                        hash = liveEntryInfo.hash
                    )
                } else {
                    // Unchanged objects are staged from the installed file first, so
                    // checkDownloadedResource counts them as present and returns null once nothing
                    // remains.
                    copyResourceObject(applicationContext, resourceFile, liveEntryInfo, localEntryInfo)
                    liveEntryInfo = checkDownloadedResource(applicationContext, resourceFile, liveEntryInfo, liveEntryInfo.hash)
                }
            } else {
                // Identical object lists mean nothing to download.
                liveEntryInfo = null
            }
        }

        liveEntryInfo?.let {
            addDownloadResource(
                applicationContext,
                resourceFile,
                it,
                multiDownloadGroup,
                entryInfoTemp != null,
                entryInfoTemp
            )
        }

        // Latest means either nothing was queued or the file was completed from already-present
        // data.
        return if (liveEntryInfo == null) ResourceStatus.Latest else ResourceStatus.UpdateNeeded
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the prefix test. The root itself is
     * rejected, and any exception counts as outside.
     */
    private fun isInsideDirectory(rootPath: String, fileName: String): Boolean {
        return runCatching {
            val base = File(rootPath).canonicalFile
            val target = File(base, fileName).canonicalFile
            target != base && target.toPath().startsWith(base.toPath())
        }.getOrDefault(false)
    }

    /**
     * Shared by the live and diff manifest downloads: it decrypts when the cipher detects
     * encryption, then parses UTF-8 JSON. Any failure, including a null parse, becomes
     * LiveManifestFailed.
     */
    private fun byteStreamToManifest(
        applicationContext: Context,
        byteStream: ByteArrayOutputStream,
        manifestKey: String?
    ): Result<NUIObdManifestInfo> {
        // A lambda, so the localized message is looked up only on a failure path.
        val failure = {
            Result.failure<NUIObdManifestInfo>(
                NXPError(
                    NUIObdErrorCode.LiveManifestFailed.code,
                    NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_common_error_unknown)
                )
            )
        }

        var dataByte: ByteArray = byteStream.toByteArray()
        if (NUIObdManifestCipher.isEncrypted(dataByte)) {
            if (manifestKey.isNullOrEmpty()) {
                ToyLog.dd("[Manifest] Encrypted manifest, but manifest_key is empty.")
                return failure()
            }

            // Decryption exceptions are caught so that a bad key yields a failure result instead
            // of a crash.
            val decryptResult = runCatching {
                NUIObdManifestCipher.decrypt(dataByte, manifestKey)
            }
            decryptResult.onFailure {
                ToyLog.dd("[Manifest] Failed to decrypt manifest : $it")
                return failure()
            }
            dataByte = decryptResult.getOrThrow()
        }

        var manifest: NUIObdManifestInfo? = null
        InputStreamReader(ByteArrayInputStream(dataByte), Charsets.UTF_8).use {
            manifest = NXPJsonUtil.fromJson(it, NUIObdManifestInfo::class.java)
        }

        return manifest?.let { Result.success(it) } ?: failure()
    }

    /**
     * Bridges the callback-driven scan into a suspension that resumes only when
     * CheckResourceOnComplete runs. A local manifest without the created-locally flag is rebuilt
     * by restoreManifest, which drives the same callbacks. Otherwise base files are reported
     * first, then each requested group in order, and completion is called directly.
     */
    private suspend fun checkResource(
        applicationContext: Context,
        liveManifest: NUIObdManifestInfo,
        liveManifestName: String,
        multiDownloadGroup: Array<String>,
        progressListener: (Int, Int) -> Unit
    ): Result<ResourceStatus> = suspendCancellableCoroutine { continuation ->
        val rootPath = getSystemPath(applicationContext, Path.RESOURCE)
        val localDownloadedResourceList = getFileList(rootPath).toMutableList()

        // Keeps requested groups that the live manifest knows, plus "default", all starting as
        // Latest. For example, groups ["a","z"] with live group "a" give {a, default}.
        val validGroups = multiDownloadGroup.associateWith {
            ResourceStatus.Latest
        }.filter {
            liveManifest.subGroupsKeys.contains(it.key)
        }.toMutableMap().apply {
            this["default"] = ResourceStatus.Latest
        }

        val onProgress = CheckResourceOnProgress(applicationContext, validGroups, progressListener)
        val onComplete = CheckResourceOnComplete(
            localDownloadedResourceList, validGroups, applicationContext, multiDownloadGroup,
            continuation, liveManifest, liveManifestName
        )

        if (!localManifest.isLocalCreated) {
            localManifest.restoreManifest(
                applicationContext,
                liveManifest,
                multiDownloadGroup,
                onProgress,
                onComplete
            )
        } else {
            // The total covers base files plus files of the requested groups, e.g. 10 base files
            // and groups of 3 and 2 give 15.
            val resourceCount = (liveManifest.files?.size ?: 0) +
                    (liveManifest.subGroups
                        ?.filterKeys { multiDownloadGroup.contains(it) }
                        ?.values?.sumOf { it.size } ?: 0)

            var currentCount = 0
            liveManifest.files?.forEach { (resourceName, _) ->
                val fileName = resourceName.base64DecodeStr()
                currentCount++
                val isDownloaded = NUIObdFile("$rootPath/$fileName").exists()
                // Base files use an empty group name, which CheckResourceOnProgress stores as
                // "default".
                onProgress(resourceCount, currentCount, resourceName, isDownloaded, "")
            }

            multiDownloadGroup.forEach { groupName ->
                val resources = liveManifest.subGroups?.get(groupName) ?: return@forEach
                resources.forEach { (resourceName, _) ->
                    val fileName = resourceName.base64DecodeStr()
                    currentCount++
                    val isDownloaded = NUIObdFile("$rootPath/$fileName").exists()
                    onProgress(resourceCount, currentCount, resourceName, isDownloaded, groupName)
                }
            }
            // Completes the scan synchronously on this path.
            onComplete()
        }
    }

    /**
     * Stages each object whose hash is the same in the live and local entries by copying its byte
     * range from the installed file into the download file at the same offset, in 0x10000-byte
     * reads. Changed objects are left for download.
     */
    private fun copyResourceObject(
        applicationContext: Context,
        resourceFile: String,
        liveEntryInfo: FileEntry?,
        localEntryInfo: FileEntry?
    ) {
        // Nothing can be reused without both entries.
        if (liveEntryInfo == null || localEntryInfo == null) return

        val resourcePath = getSystemPath(applicationContext, Path.RESOURCE)
        val obdPath = getSystemPath(applicationContext, Path.DOWNLOAD)
        val fromFilePath = resourceFile.base64DecodeStr()
        val fromFile = NUIObdFile(resourcePath, fromFilePath)
        if(!fromFile.exists()) { return }
        val toFile = NUIObdFile(obdPath, resourceFile, true)

        liveEntryInfo.objects.forEach { (objectIndex, objectHash) ->
            if (localEntryInfo.objects[objectIndex] == objectHash) {
                // Objects occupy fixed slots of 0x2000000 bytes, so index 2 starts at byte
                // 0x4000000 in both files.
                val offset = objectIndex.toInt() * 0x2000000L
                val fileLength = fromFile.length()
                if (offset < fileLength) {
                    // The last slot can be short: with a file length of 0x4800000, index 2 copies
                    // min(0x2000000, 0x800000) = 0x800000 bytes.
                    val size = minOf(0x2000000L, fileLength - offset)
                    ToyLog.dd("Copy to $objectHash object($size)")
                    val bufferSize = 0x10000L
                    var copied = 0
                    while (copied < size) {
                        val position = offset + copied
                        try {
                            val buffer = fromFile.read(position, bufferSize)
                            // An empty read ends the loop so that a short file cannot spin
                            // forever.
                            if (buffer.isEmpty()) break
                            toFile.write(position, buffer, buffer.size)
                            copied += buffer.size
                        } catch (e: IOException) {
                            e.printStackTrace()
                            functionErrorPlexLog(throwable = e)
                            break
                        }
                    }
                }
            }
        }
    }

    /**
     * Works out which objects of entryInfo are already available: slots in the staging file with
     * matching hashes, plus finished temp files named resource.index.hash. Returns null when the
     * file is complete, verified and moved into the resource directory. Returns entryInfo
     * unchanged when assembly, verification or the move fails. Otherwise it returns an entry
     * listing only the missing objects.
     */
    private fun checkDownloadedResource(
        applicationContext: Context,
        resourceFile: String,
        entryInfo: FileEntry,
        resourceHash: String,
        resourceDelta: Boolean = false
    ): FileEntry? {
        // Copies, so that removals leave the caller's entry untouched.
        val remainObjects = mutableMapOf<String, String>().apply { putAll(entryInfo.objects) }
        val remainObjectSizes = mutableMapOf<String, Long>().apply { putAll(entryInfo.objectSizes) }

        val obdPath = getSystemPath(applicationContext, Path.DOWNLOAD)
        val toFile = NUIObdFile(obdPath, resourceFile)

        if (toFile.exists()) {
            // Each slot of the staging file is hashed in index order and compared with the
            // expected hash.
            toFile.getObjectHashList().forEachIndexed { index, objectHash ->
                if (entryInfo.objects[index.toString()] == objectHash) {
                    ToyLog.dd("Objects already downloaded(from TempDownloadedResource) : $objectHash")
                    remainObjects.remove(index.toString())
                    remainObjectSizes.remove(index.toString())
                }
            }
        }

        val tempPath = getSystemPath(applicationContext, Path.TEMP)

        // Temp names split on dots into resource, index and object hash; the first part must equal
        // the encoded resource name, and names with too few parts throw and are skipped by
        // runCatching.
        getFileList(tempPath, false).forEach {
            runCatching {
                val temp = it.split(".")
                val fileHash = temp[0]
                val fileIndex = temp[1]
                val objectHash = temp[2]
                if (fileHash != resourceFile) return@runCatching

                if (it.substringAfterLast('.', "") == "compressed") {
                    val compressedFile = NUIObdFile(tempPath, it)
                    // A compressed file is handled only when its length equals the expected size
                    // of an object still missing; shorter partial files and files for objects
                    // already found stay in place.
                    if (remainObjectSizes[fileIndex] == compressedFile.length()) {
                        val decompressedFile = NUIObdFile(tempPath, "$fileHash.$fileIndex.$objectHash.decompressed", true)
                        // inflate returns the hash of the decompressed data, which must equal the
                        // hash in the file name before the data is written into its slot.
                        if (compressedFile.inflate(decompressedFile) == objectHash) {
                            ToyLog.dd("Objects already downloaded(from .compressed) : $objectHash")
                            toFile.write(fileIndex.toInt() * 0x2000000L, decompressedFile)
                            remainObjects.remove(fileIndex)
                            remainObjectSizes.remove(fileIndex)
                        } else {
                            ToyLog.dd("Hash verification of already downloaded object failed. ($fileHash.$fileIndex.$objectHash")
                        }
                        // Both temp files are deleted whether verification passed or failed, so a
                        // bad object is downloaded again.
                        compressedFile.deleteSafely()
                        decompressedFile.deleteSafely()
                    }
                } else {
                    val tempFile = NUIObdFile(tempPath, it)
                    // An uncompressed temp file holds a single object, so the hash of slot 0 is
                    // compared.
                    if (tempFile.getObjectHash(0) == objectHash) {
                        ToyLog.dd("Objects already downloaded & inflate : $objectHash")
                        toFile.write(fileIndex.toInt() * 0x2000000L, tempFile)
                        remainObjects.remove(fileIndex)
                        remainObjectSizes.remove(fileIndex)
                    } else {
                        ToyLog.dd("Hash verification of already downloaded object failed. ($fileHash.$fileIndex.$objectHash")
                    }
                    tempFile.deleteSafely()
                }
            }
        }

        // Every object is present, so the complete file can be assembled and verified.
        if (remainObjects.isEmpty()) {
            val rootPath = getSystemPath(applicationContext, Path.RESOURCE)
            val toFileHash = resourceFile.base64DecodeStr()

            ToyLog.dd("This resource has already been downloaded - $toFileHash($resourceFile)")
            // For a delta, the staged data is applied to the installed file to produce the patched
            // result. A missing base file or a failed patch discards the staging file and returns
            // the whole diff entry.
            val hashTargetFile = if (resourceDelta) {
                val fromFile = NUIObdFile(rootPath, toFileHash)
                val patchedTar = NUIObdFile(obdPath, toFileHash, true)
                if (!fromFile.exists() || !patchedTar.applyDelta(fromFile, toFile)) {
                    toFile.deleteSafely()
                    return entryInfo
                }
                patchedTar
            } else {
                toFile
            }

            // The whole-file hash must match the live hash before the file replaces anything in
            // the resource directory.
            if (hashTargetFile.objectsHash == resourceHash) {
                val moveResult = runCatching { hashTargetFile.moveTo("$rootPath/$toFileHash") }
                moveResult.onFailure { ToyLog.e(OBD.OBD, "Failed to move downloaded resource : $it") }
                if (moveResult.isSuccess) {
                    return null
                }
            }

            // On any failure both staged files are removed and the full entry is returned, so the
            // file is fetched again.
            ToyLog.dd("Full resource hash verification or file move failed.")
            toFile.deleteSafely()
            hashTargetFile.deleteSafely()
            return entryInfo
        }

        // Only missing objects and their sizes remain; the sizes and hash are kept for
        // verification.
        return FileEntry(remainObjects, remainObjectSizes, entryInfo.uncompressedSize, entryInfo.compressedSize, entryInfo.hash)
    }

    /**
     * Fetches a diff manifest named "live-old". A missing file yields success with null, and any
     * other download error becomes NetworkFailed.
     */
    private suspend fun getDiffManifest(
        applicationContext: Context,
        baseUrl: String,
        manifestFileName: String,
        manifestKey: String?
    ): Result<NUIObdManifestInfo?> {
        val dataByte = ByteArrayOutputStream()
        val obd = NXPObd()

        val result = obd.download("$baseUrl/$manifestFileName", 0L) { buffer, len ->
            getDiffManifestWrite(dataByte, buffer, len)
        }

        result.onSuccess {
            return byteStreamToManifest(applicationContext, dataByte, manifestKey)
        }

        // The download failure is expected to be an NXPError carrying the code tested below.
        val error = result.exceptionOrNull() as NXPError
        ToyLog.dd(error.toString())

        // A diff manifest that does not exist is not an error.
        if (error.errorCode == NUIObdErrorCode.DownloadNotFound.code) {
            return Result.success(null)
        }
        return Result.failure(
            NXPError(
                NUIObdErrorCode.NetworkFailed.code,
                NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_common_error_network),
                error.toString()
            )
        )
    }

    /**
     * Returns false instead of throwing when appending a chunk fails.
     */
    private fun getDiffManifestWrite(stream: ByteArrayOutputStream, buffer: ByteArray, len: Int): Boolean {
        return kotlin.runCatching {
            stream.write(buffer, 0, len)
            true
        }.getOrDefault(false)
    }

    /**
     * Length of an object's partial .compressed temp file, or 0 when there is none;
     * addDownloadResource subtracts it from the object size.
     */
    private fun getDownloadedResourceSize(
        applicationContext: Context,
        resourceFile: String,
        index: String,
        objectHash: String
    ): Int {
        val tempPath = getSystemPath(applicationContext, Path.TEMP)
        val compressedFile = NUIObdFile(tempPath, "$resourceFile.$index.$objectHash.compressed")
        if (compressedFile.exists()) {
            ToyLog.dd("${compressedFile.name} downloaded size : ${compressedFile.length().toInt()}")
            return compressedFile.length().toInt()
        }
        return 0
    }

    /**
     * Sends app version, version code and build id, with a code of -1 sent as null. On failure,
     * UnAuthorizedUser is passed through, and every other error becomes NetworkFailed with a
     * network message.
     */
    internal suspend fun getGameInformation(
        applicationContext: Context,
        applicationId: String,
        environment: String,
        webToken: String
    ): Result<NXPGetGameInformationResponse> {
        val obd = NXPObd()
        val versionName = kotlin.runCatching {
            NXPackageUtil.getAppVersion(applicationContext)
        }.getOrNull()
        val versionCode = NXPackageUtil.getAppVersionCode(applicationContext)
        val buildUuid = kotlin.runCatching {
            NXToyApplicationInfoUtil.getObdBuildUid(applicationContext)
        }.getOrNull()

        val result = obd.getGameInformation(
            applicationId,
            environment,
            versionName,
            if (versionCode != -1) versionCode else null,
            webToken,
            buildUuid
        )

        result.onSuccess {
            return Result.success(it as NXPGetGameInformationResponse)
        }

        val error = result.exceptionOrNull() as NXPError
        val failedResult = when (error.errorCode) {
            NUIObdErrorCode.UnAuthorizedUser.code -> {
                NXPError(
                    NUIObdErrorCode.UnAuthorizedUser.code,
                    NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_common_error_unknown)
                )
            }

            else -> {
                NXPError(
                    NUIObdErrorCode.NetworkFailed.code,
                    NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_common_error_network)
                )
            }
        }
        return Result.failure(failedResult)
    }

    /**
     * A missing or empty saved manifest, or one that parses to null, becomes a fresh empty
     * manifest; there is no failure result.
     */
    internal fun getLocalManifest(applicationContext: Context): Result<Boolean> {
        val manifestPath = getSystemPath(applicationContext, Path.MANIFEST)
        val localManifestFile = NUIObdFile(manifestPath, "localManifest", true)

        var manifest: NUIObdManifestInfo? = null
        if (localManifestFile.length() > 0) {
            localManifestFile.reader().use {
                manifest = NXPJsonUtil.fromJson(it, NUIObdManifestInfo::class.java)
            }
        }
        localManifest = manifest ?: NUIObdManifestInfo()

        return Result.success(true)
    }

    /**
     * Downloads and parses the live manifest. FileUrlFailed is passed through, and every other
     * download error becomes NetworkFailed.
     */
    internal suspend fun getManifest(
        applicationContext: Context,
        baseUrl: String,
        manifestFileName: String,
        manifestKey: String?
    ): Result<NUIObdManifestInfo> {
        val dataByte = ByteArrayOutputStream()
        val obd = NXPObd()

        val result = obd.download("$baseUrl/$manifestFileName", 0L) { buffer, len ->
            getManifestWrite(dataByte, buffer, len)
        }

        result.onSuccess {
            return byteStreamToManifest(applicationContext, dataByte, manifestKey)
        }

        val error = result.exceptionOrNull() as NXPError
        val failedResult = when (error.errorCode) {
            NUIObdErrorCode.FileUrlFailed.code -> {
                NXPError(
                    NUIObdErrorCode.FileUrlFailed.code,
                    NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_common_error_unknown)
                )
            }

            else -> {
                NXPError(
                    NUIObdErrorCode.NetworkFailed.code,
                    NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_common_error_network)
                )
            }
        }

        return Result.failure(failedResult)
    }

    private fun getManifestWrite(stream: ByteArrayOutputStream, buffer: ByteArray, len: Int): Boolean {
        return kotlin.runCatching {
            stream.write(buffer, 0, len)
            true
        }.getOrDefault(false)
    }

    /**
     * Order matters: live manifest, then local manifest, then diffs that are keyed by the local
     * names. A failed live download returns before the local manifest is read. The default diff is
     * fetched when the local base name differs from the live one; group diffs are fetched only if
     * that succeeded.
     */
    private suspend fun getManifestInformation(
        applicationContext: Context,
        gameInformation: NXPGetGameInformationResponse,
        multiDownloadGroup: Array<String>
    ): Result<Boolean> {
        val manifestFileUrl = gameInformation.setupFileUrl
        val manifestFileName = gameInformation.manifestName
        val manifestKey = gameInformation.manifestKey

        // Download the Latest Manifest
        val liveResult = getManifest(applicationContext, manifestFileUrl, manifestFileName, manifestKey)

        // Get the Latest Manifest from local
        val localResult = liveResult.fold(
            onSuccess = {
                liveManifest = it
                getLocalManifest(applicationContext)
            },
            onFailure = { Result.failure(it) }
        )
        localResult.onFailure {
            ToyLog.dd((it as NXPError).toString())
            return Result.failure(it)
        }

        // Download the Diff Manifest
        var diffResult: Result<NUIObdManifestInfo?> = Result.success(null)
        // An empty local name means nothing was installed yet, so no diff is needed. With live
        // "m3" and local "m2", "m3-m2" is requested.
        if (localManifest.manifestName.isNotEmpty() && manifestFileName != localManifest.manifestName) {
            diffResult = getDiffManifest(
                applicationContext,
                manifestFileUrl,
                "$manifestFileName-${localManifest.manifestName}",
                manifestKey
            )
            // "default" maps to the diff, or to null when the server has none.
            diffResult.onSuccess { diffManifestMap["default"] = it }
        }

        if (diffResult.isSuccess) {
            // Download the SubGroup Diff Manifest
            for (groupName in multiDownloadGroup) {
                val multiDownloadVersion = localManifest.getSubGroupVersion(groupName)
                // Groups with no recorded version, or already at the live name, need no diff.
                if (!multiDownloadVersion.isNullOrEmpty() && manifestFileName != multiDownloadVersion) {
                    diffResult = getDiffManifest(
                        applicationContext,
                        manifestFileUrl,
                        "$manifestFileName-$multiDownloadVersion",
                        manifestKey
                    )
                    diffResult.onSuccess { diffManifestMap[groupName] = it }
                    // The first failing group stops the loop, and its failure is what the method
                    // returns.
                    if (diffResult.isFailure) {
                        break
                    }
                }
            }
        }

        // The result reflects the last diff attempt; the manifests themselves are already stored
        // in fields.
        return diffResult.map { true }
    }

    /**
     * Compares only file names and whole-file hashes, not object lists. Two maps of the same size
     * with one renamed file differ because the lookup yields null.
     */
    internal fun isResourceUpdateNeeded(
        liveFiles: Map<String, FileEntry>?,
        localFiles: Map<String, FileEntry>?
    ): Boolean {
        // 1. 파일 정보가 하나라도 없으면 업데이트 필요
        if (liveFiles == null || localFiles == null) {
            return true
        }

        // 2. 파일 개수가 다르면 업데이트 필요
        if (liveFiles.size != localFiles.size) {
            return true
        }

        // 3. 파일 해시 비교
        for ((fileName, liveEntry) in liveFiles) {
            val localEntry = localFiles[fileName]
            // 로컬에 해당 파일이 없거나, 해시값이 다르면 업데이트 필요
            if (localEntry?.hash != liveEntry.hash) {
                return true
            }
        }

        // 개수, 파일 이름 및 해시가 모두 일치하므로 업데이트 불필요
        return false
    }

    /**
     * If the PUB_RESOURCE directory exists, it is renamed to the RESOURCE path and PUB_ROOT is
     * deleted; if it does not exist, there is nothing to migrate. The result is false when the
     * rename or the delete fails.
     */
    internal fun migration(applicationContext: Context): Boolean {
        val rootPath = getSystemPath(applicationContext, Path.PUB_ROOT)
        val newRootPath = getSystemPath(applicationContext, Path.PUB_RESOURCE)
        val newResourcePath = getSystemPath(applicationContext, Path.RESOURCE)
        val oldResourceFile = NUIObdFile(newRootPath)

        if (!oldResourceFile.exists()) {
            return true
        }

        if (oldResourceFile.renameDirectory(newResourcePath)) {
            val pubFile = NUIObdFile(rootPath)
            return pubFile.deleteDirectory()
        }

        ToyLog.e(OBD.OBD, "Failed to delete PUB folder.")
        return false
    }

    internal fun notifyDownloadProgress(
        applicationContext: Context,
        downloadInformation: NUIObdDownloadInformation
    ) {
        val sysTime = System.currentTimeMillis()
        // Throttle: calls within 1200 ms of the last notification are dropped.
        if (sysTime - notifyProgressTime > 1200) {
            // Progress values must fit an Int, so totals above Int.MAX_VALUE are scaled down by
            // 10000; 5,000,000,000 of which 2,500,000,000 are done becomes 250000/500000, or 50%.
            val sizeUnit = if (downloadInformation.totalBytes > Int.MAX_VALUE) 10000.0 else 1.0
            val currentProgress = (downloadInformation.downloadedBytes / sizeUnit).toInt()
            val totalProgress = (downloadInformation.totalBytes / sizeUnit).toInt()
            val progressPercent = ((currentProgress.toFloat() / totalProgress.toFloat()) * 100.0f).coerceAtMost(100.0f)

            val progressMessage = String.format(
                Locale.getDefault(),
                NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_download_progress),
                progressPercent
            )

            val manager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            // A fixed id makes each update replace the previous progress notification.
            manager.notify(
                202020,
                NUIObdNotify().getProgressNotification(applicationContext, "download_progress_channel", progressMessage, currentProgress, totalProgress)
            )

            notifyProgressTime = sysTime
        }
    }

    internal fun notifyDownloadResult(
        applicationContext: Context,
        downloadResult: String
    ) {
        val manager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // A different id from the progress notification, so the result is posted as its own
        // notification.
        manager.notify(
            202021,
            NUIObdNotify().getDownloadResultNotification(applicationContext, "download_progress_channel", downloadResult)
        )
    }

    /**
     * The mandatory version is checked before the optional one. Any status other than LATEST,
     * ERROR included, gets the update-required text, and the status is logged before onResult.
     */
    fun checkBuildVersion(
        applicationContext: Context,
        onResult: (Int, String) -> Unit
    ) {
        val currentGameInformation = gameInformation
        buildVersionStatus = if (currentGameInformation == null) {
            ToyLog.e(OBD.OBD, "Game information has not been initialized.")
            BuildVersionStatus.ERROR
        } else {
            ToyLog.dd("MandatoryVersion : ${currentGameInformation.mandatoryBuildVersion} / OptionalVersion : ${currentGameInformation.optionalBuildVersion}")
            if (isBuildUpdateNeeded(currentGameInformation.mandatoryBuildVersion)) {
                BuildVersionStatus.UPDATE_NEEDED
            } else if (isBuildUpdateNeeded(currentGameInformation.optionalBuildVersion)) {
                BuildVersionStatus.UPDATE_AVAILABLE
            } else BuildVersionStatus.LATEST
        }

        functionResultPlexLog(NUIObdPlexLog.PlexLogFunction.CheckBuildVersion) {
            it.put("build_version_status", buildVersionStatus.toString())
        }

        val description = if (buildVersionStatus != BuildVersionStatus.LATEST) {
            NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_update_required_common)
        } else {
            ""
        }
        onResult(buildVersionStatus.status, description)
    }

    /**
     * Fire-and-forget: the scope is not kept, so the caller cannot cancel the scan. It calls the
     * suspend overload with its arguments reordered.
     */
    fun checkResource(
        applicationContext: Context,
        groups: Array<String>,
        onProgress: (Int, Int) -> Unit,
        onComplete: (Int, String, Int, String) -> Unit
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            checkResource(groups, applicationContext, onComplete, onProgress)
        }
    }

    fun checkResourceVersion(
        applicationContext: Context,
        groups: Array<String>,
        onComplete: (Int, Int, String) -> Unit
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            com.callalin.platform.ui.obd.checkResourceVersion(groups, applicationContext, onComplete)
        }
    }

    /**
     * Guards run in order: game information, build status, a non-empty download list from a prior
     * scan, then free space. Each failure is logged and reported through onError. On success, the
     * reminder worker is cancelled, the progress collector is restarted, the start log is sent and
     * the download worker is enqueued.
     */
    fun downloadResource(
        applicationContext: Context,
        onProgress: (String) -> Unit,
        onDownloaded: (String, String) -> Unit,
        onComplete: (Map<String, String>, String?) -> Unit,
        onError: (NUIError) -> Unit
    ) {
        val failCallback: (NUIError) -> Unit = { error ->
            functionResultErrorPlexLog(NUIObdPlexLog.PlexLogFunction.DownloadResource, error)
            onError(error)
        }

        val currentGameInformation = gameInformation
        if (currentGameInformation == null) {
            ToyLog.e(OBD.OBD, "Game information has not been initialized.")
            val description = NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_common_api_integration_error)
            failCallback(NUIError(NUIObdErrorCode.Uninitialized.code, description))
            return
        }

        // UPDATE_AVAILABLE and LATEST both allow downloading.
        if (buildVersionStatus == BuildVersionStatus.ERROR || buildVersionStatus == BuildVersionStatus.UPDATE_NEEDED) {
            val description = NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_update_required_common)
            failCallback(NUIError(NUIObdErrorCode.BuildUpdateNeeded.code, description))
            return
        }

        // An empty list means no scan has queued anything.
        if (downloadResources.isEmpty()) {
            val description = NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_common_error_unknown)
            failCallback(NUIError(NUIObdErrorCode.DownloadManifestFailed.code, description))
            return
        }

        // Space is checked against the scan's byte total, with a ratio of 1.0 when the server
        // gives none.
        if (!NUIObdFile.isEnoughSpaceAvailable(applicationContext, downloadInformation.totalBytes, currentGameInformation.freeSpaceRatio ?: 1.0f)) {
            val description = NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_resource_patch_storage_not_enough)
            failCallback(NUIError(NUIObdErrorCode.NotEnoughStorage.code, description))
            return
        }

        workerCancel(applicationContext, GS_WIFI_CONNECT_NOTIFY_WORKER)
        // The old collector is stopped and the shared flow reset before a new collector starts, so
        // progress events are not doubled.
        sharedFlowCollectJob?.cancel("DownloadWorker finished")
        NUIObdDownloadSharedFlow.initialize()
        val lifecycleOwner = ProcessLifecycleOwner.get()
        // The collector is tied to the process lifecycle rather than to any activity.
        sharedFlowCollectJob = lifecycleOwner.lifecycleScope.launch {
            downloadResource(onProgress, applicationContext, onDownloaded, failCallback, onComplete, currentGameInformation)
        }
        NUIObdNXLog.sendDownloadStartLog(downloadInformation.totalBytes, downloadInformation.totalFileCount, NUIObdFile.getSpaceAvailable(applicationContext), downloadGroups)

        val intent = Intent(applicationContext, NUIObdTaskSwipeDetectorService::class.java)
        applicationContext.startService(intent)

        val workData = Data.Builder().putString("manifestName", currentGameInformation.manifestName).build()

        // The manifest name is passed to the worker, and retries back off linearly from 10
        // seconds.
        val workRequest = OneTimeWorkRequest.Builder(NUIObdDownloadWorker::class.java)
            .setInputData(workData)
            .addTag(GS_ONE_BUILD_DEPLOY)
            .setBackoffCriteria(BackoffPolicy.LINEAR, 10L, TimeUnit.SECONDS)
            .build()

        // With KEEP, a download already queued or running under this name is left in place and
        // this request is dropped.
        WorkManager.getInstance(applicationContext)
            .enqueueUniqueWork(GS_DOWNLOAD_WORKER, ExistingWorkPolicy.KEEP, workRequest)

        val workInfoLiveData = WorkManager.getInstance(applicationContext).getWorkInfoByIdLiveData(workRequest.id)
        // Only logs state changes, detaching once the work reaches a finished state.
        workInfoLiveData.observe(lifecycleOwner) {
            it?.let { workInfo ->
                ToyLog.dd("Download WorkInfo.State.${workInfo.state.name}")
                if (workInfo.state.isFinished) {
                    workInfoLiveData.removeObservers(lifecycleOwner)
                }
            }
        }
    }

    fun workerCancel(applicationContext: Context, tag: String = GS_DOWNLOAD_WORKER, isTaskRemoved: Boolean = false) {
        ToyLog.dd("Cancel unique work : $tag")
        // Every call, including the defaults, overwrites isApplicationFinishing.
        isApplicationFinishing = isTaskRemoved
        WorkManager.getInstance(applicationContext).cancelUniqueWork(tag)
    }

    internal fun setDownloadInformation(downloadInformation: NUIObdDownloadInformation) {
        NUIObd.downloadInformation = downloadInformation
    }

    internal fun setDownloadGroups(downloadGroups: Set<String>) {
        NUIObd.downloadGroups = downloadGroups.toMutableSet()
    }

    internal fun setLiveManifest(liveManifest: NUIObdManifestInfo?) {
        NUIObd.liveManifest = liveManifest
    }

    internal fun setLocalManifest(localManifest: NUIObdManifestInfo) {
        NUIObd.localManifest = localManifest
    }

    /**
     * The getters hand out the object's own mutable collections typed as read-only, so callers see
     * later changes.
     */
    internal fun getDownloadResources(): List<NUIObdDownloadResourceInfo> = downloadResources

    internal fun getDeleteResources(): List<NUIObdDownloadResourceInfo> = deleteResources

    internal fun getLiveManifest(): NUIObdManifestInfo? = liveManifest

    internal fun getLocalManifest(): NUIObdManifestInfo = localManifest

    internal fun getDownloadGroups(): Set<String> = downloadGroups

    internal fun getDownloadInformation(): NUIObdDownloadInformation = downloadInformation

    internal fun getDiffManifestMap(): MutableMap<String, NUIObdManifestInfo?> = diffManifestMap

    /**
     * Runs the top-level getExecutionInfo on a fresh IO scope that is not kept.
     */
    fun getExecutionInfo(
        applicationContext: Context,
        listener: (Int, String, String) -> Unit
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            com.callalin.platform.ui.obd.getExecutionInfo(applicationContext, listener)
        }
    }

    /**
     * fileName is the plain relative name; an empty name or a missing file gives null.
     */
    fun getResourcePath(applicationContext: Context, fileName: String): String? {
        val rootPath = getSystemPath(applicationContext, Path.RESOURCE)
        val localResourceFile = NUIObdFile(rootPath, fileName)
        return if (fileName.isNotEmpty() && localResourceFile.exists()) localResourceFile.path else null
    }

    /**
     * Runs the top-level initialize on a fresh IO scope that is not kept.
     */
    fun initialize(
        applicationContext: Context,
        applicationId: String,
        onComplete: (Int, String, String) -> Unit
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            com.callalin.platform.ui.obd.initialize(applicationContext, applicationId, onComplete)
        }
    }

    fun isBuildUpdateNeeded(targetVersion: String): Boolean {
        val buildVersionCode = NXToyCommonPreferenceController.getInstance().getAppVersionCode()
        // Non-digit targets never require an update. Otherwise an installed code at or below the
        // target does, e.g. code 41 with target "41" gives true and code 42 gives false.
        return targetVersion.isDigitsOnly() && buildVersionCode <= targetVersion.toInt()
    }

    fun onNewIntent(intent: Intent?) {
        ToyLog.d(OBD.OBD, "NUIObd.onNewIntent")
        handleIntent(intent)
    }

    fun openStore(applicationContext: Context) {
        val marketUrl = gameInformation?.buildUpdateUrl ?: ""
        if (marketUrl.isEmpty()) {
            ToyLog.e(OBD.OBD, "There is no market URL information in gameInformation.")
            return
        }
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl))
        // Starting an activity from an application context requires FLAG_ACTIVITY_NEW_TASK.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        applicationContext.startActivity(intent)
    }

    /**
     * Schedules a local push that waits for an unmetered network and, if possible, for a delay in
     * minutes. KEEP leaves any reminder already scheduled untouched.
     */
    fun registerForWiFiConnectedNotification(applicationContext: Context, message: String, initialDelay: Long) {
        val data = Data.Builder().apply {
            putString("pushMessage", message)
        }.build()

        val constraints = Constraints.Builder().apply {
            setRequiredNetworkType(NetworkType.UNMETERED)
        }.build()

        val workRequest = OneTimeWorkRequestBuilder<NUIObdDispatchLocalPushWorker>().run {
            setInputData(data)
            setConstraints(constraints)
            addTag(GS_ONE_BUILD_DEPLOY)
            // If setting the delay throws, the error is logged and the request is built without a
            // delay.
            runCatching { setInitialDelay(initialDelay, TimeUnit.MINUTES) }.onFailure { ToyLog.dd(it.toString()) }
            build()
        }

        WorkManager.getInstance(applicationContext)
            .enqueueUniqueWork(GS_WIFI_CONNECT_NOTIFY_WORKER, ExistingWorkPolicy.KEEP, workRequest)
    }

    /**
     * Deletes the whole OBD_ROOT tree on disk, leaving the in-memory manifests and lists
     * untouched, and logs the outcome.
     */
    fun removeAllResource(applicationContext: Context): Boolean {
        val rootPath = getSystemPath(applicationContext, Path.OBD_ROOT)
        val result = NUIObdFile(rootPath).deleteDirectory()

        functionResultPlexLog(NUIObdPlexLog.PlexLogFunction.RemoveAllResource) {
            it.put("result", result)
        }
        return result
    }

    fun validateResource(
        applicationContext: Context,
        groups: Array<String>,
        onProgress: (Int, Int) -> Unit,
        onComplete: (Int, String) -> Unit
    ) {
        // Validation runs on a fresh IO scope that is not kept.
        CoroutineScope(Dispatchers.IO).launch {
            NUIObdValidateResource(onComplete, applicationContext, groups, onProgress)()
        }
    }

    /**
     * The market id defaults to the current applicationId, and the error is logged as the
     * function's result.
     */
    internal fun functionResultErrorPlexLog(plexLogFunction: NUIObdPlexLog.PlexLogFunction, error: NUIError, marketId: String = applicationId) {
        functionResultPlexLog(plexLogFunction, marketId) {
            it.put("error", NUIObdPlexLog.Error(error.code, error.message).toJsonObject())
        }
    }

    internal fun functionResultPlexLog(function: NUIObdPlexLog.PlexLogFunction, marketId: String = applicationId, onBody: ((JSONObject) -> Unit)? = null) {
        with(NUIObdPlexLog) {
            function.result(environment, marketId) {
                onBody?.invoke(this)
            }
        }
    }

    /**
     * Logs a thrown error against the current environment and market id.
     */
    fun functionErrorPlexLog(marketId: String = applicationId, throwable: Throwable) {
        NUIObdPlexLog.error(environment, marketId, throwable)
    }

    internal fun functionCallPlexLog(plexLogFunction: NUIObdPlexLog.PlexLogFunction, marketId: String = applicationId, groups: Array<String>? = null) {
        with(NUIObdPlexLog) {
            plexLogFunction.call(environment, marketId, groups)
        }
    }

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
        onResult: (status: Int, downloadInfo: String, error: Int, error_description: String) -> Unit,
        onProgress: (total: Int, checked: Int) -> Unit
    ) {
        // coroutineScope lets each guard end the scan with return@coroutineScope after reporting.
        // Every outcome goes through obdRslt, which logs the result and passes the download
        // information as JSON to onResult.
        coroutineScope<Unit> {
            ToyLog.dd("[CheckResource] Group information : $groups")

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

            // Migration runs before anything reads the RESOURCE path, so files from the old
            // location are scanned too.
            if (migration(applicationContext).not()) {
                val errorDesc = NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_resource_patch_status_check_failed)
                obdRslt(ResourceStatus.ERROR, downloadInformation, NUIObdErrorCode.MigrationFailure.code, errorDesc)
                return@coroutineScope
            }

            // A local non-null snapshot of gameInformation is used for the rest of the scan.
            val gameInformation = gameInformation ?: run {
                ToyLog.e(OBD.OBD, "Game information has not been initialized.")
                val errorDesc = NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_common_api_integration_error)
                obdRslt(ResourceStatus.ERROR, downloadInformation, NUIObdErrorCode.Uninitialized.code, errorDesc)
                return@coroutineScope
            }

            if (buildVersionStatus == BuildVersionStatus.ERROR || buildVersionStatus == BuildVersionStatus.UPDATE_NEEDED) {
                val errorDesc = NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_update_required_common)
                obdRslt(ResourceStatus.ERROR, downloadInformation, NUIObdErrorCode.BuildUpdateNeeded.code, errorDesc)
                return@coroutineScope
            }

            // Results of the previous scan are cleared only after the guards pass, so an early
            // error reports the old download information.
            downloadGroups.clear()
            downloadResources.clear()
            deleteResources.clear()
            downloadInformation = NUIObdDownloadInformation()

            val result = getManifestInformation(
                applicationContext,
                gameInformation,
                groups
            ).fold({
                // liveManifest is set by getManifestInformation on success; the guard covers its
                // absence.
                val live = liveManifest ?: return@fold Result.failure<ResourceStatus>(
                    NXPError(
                        NUIObdErrorCode.LiveManifestFailed.code,
                        NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_common_error_unknown)
                    )
                )
                // The private five-argument overload suspends until CheckResourceOnComplete
                // resumes it.
                checkResource(
                    applicationContext,
                    live,
                    gameInformation.manifestName,
                    groups
                ) { total, checked ->
                    onProgress(total, checked)
                }
            }, {
                Result.failure<ResourceStatus>(it)
            })

            result.onSuccess {
                obdRslt(it, downloadInformation, NUIObdErrorCode.Success.code, "")
            }

            result.onFailure {
                // Failures on this path are expected to be NXPError; a null errorText is reported
                // as an empty description.
                val e = it as NXPError
                obdRslt(ResourceStatus.ERROR, downloadInformation, e.errorCode, e.errorText ?: "")
            }
        }
    }
}
