/*
 * Holds a manifest of file entries, keyed by encoded file names, in a top-level map and in
 * per-group maps, along with size totals and per-group version strings, and saves itself as UTF-8
 * JSON. Lookups and updates choose the map by whether the group name is empty, so callers use the
 * same methods for both. restoreManifest rebuilds the entries from a live manifest: it resets this
 * object, creates an entry for each listed file found on disk, reports progress for every file,
 * then marks the manifest as locally created and saves it. Saves from all instances share one
 * lock.
 */
package com.callalin.platform.ui.obd.manifest

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.callalin.core_ktx.core.extensions.base64DecodeStr
import com.callalin.core_ktx.core.extensions.base64EncodeStr
import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.ui.obd.file.NUIObdFile
import java.io.IOException
import java.io.OutputStreamWriter
import java.util.concurrent.ConcurrentHashMap

/**
 *  Manifest classes
 */
@ExcludeFromDocs
internal class NUIObdManifestInfo {
    @SerializedName("manifest_name")
    var manifestName: String = ""

    @SerializedName("is_local_created")
    var isLocalCreated: Boolean = false
    /**
     * With no SerializedName, Gson writes this field, and files below, under the field name
     * itself.
     */
    var version: String = "1.0"

    @SerializedName("sub_groups_version")
    val subGroupsVersion = mutableMapOf<String, String>()

    @SerializedName("chunk_size")
    var chunkSize: Long = 0

    @SerializedName("total_uncompressed_size")
    var totalUncompressedSize: Long = 0

    @SerializedName("total_compressed_size")
    var totalCompressedSize: Long = 0

    @SerializedName("total_sizes")
    var totalSizes: TotalSizes? = null
    /**
     * Holds the top-level entries, reached with an empty group name; stays null until the first
     * set or until initialize runs.
     */
    var files: ConcurrentHashMap<String, FileEntry>? = null

    /**
     * Maps group name to encoded file name to entry; each inner map is created on demand by
     * getOrPut.
     */
    @SerializedName("sub_groups")
    var subGroups: ConcurrentHashMap<String, ConcurrentHashMap<String, FileEntry>>? = null

    /**
     * CHUNK_SIZE is 32 * 1024 * 1024 = 33,554,432 bytes.
     */
    companion object {
        /**
         * ChunkSize: 32MB
         */
        const val CHUNK_SIZE: Long = 32L * 1024L * 1024L
        /**
         * The lock lives in the companion, so saves from different instances also run one at a
         * time, not only saves on the same object.
         */
        private val saveLock = Any()
    }

    /**
     * getFileEntry
     */
    fun getFileEntry(groupName: String, encodingName: String): FileEntry? {
        // An empty group name selects the top-level map; any other name, including one not yet
        // present, goes to subGroups.
        return if (groupName.isEmpty()) {
            getFileEntry(encodingName)
        } else {
            getGroupFileEntry(groupName, encodingName)
        }
    }

    /**
     * setFileEntry
     */
    fun setFileEntry(groupName: String, encodingName: String, fileEntry: FileEntry) {
        if (groupName.isEmpty()) {
            setFileEntry(encodingName, fileEntry)
        } else {
            setGroupFileEntry(groupName, encodingName, fileEntry)
        }
    }

    /**
     * getFileEntry
     */
    fun getFileEntry(encodingName: String): FileEntry? {
        return files?.get(encodingName)
    }

    /**
     * setFileEntry
     */
    fun setFileEntry(encodingName: String, fileEntry: FileEntry) {
        if (files == null) {
            files = ConcurrentHashMap()
        }
        files?.put(encodingName, fileEntry)
    }

    /**
     * getGroupFileEntry
     */
    fun getGroupFileEntry(groupName: String, encodingName: String): FileEntry? {
        return subGroups?.get(groupName)?.get(encodingName)
    }

    /**
     * setGroupFileEntry
     */
    fun setGroupFileEntry(groupName: String, encodingName: String, fileEntry: FileEntry) {
        if (subGroups == null) {
            subGroups = ConcurrentHashMap()
        }
        // The group's inner map is created on first insert, so callers need not create groups
        // beforehand.
        subGroups?.getOrPut(groupName) { ConcurrentHashMap() }?.put(encodingName, fileEntry)
    }

    /**
     * Checks whether the base64-encoded file name is in the files or in any sub-group
     */
    fun exists(fileName: String): Boolean {
        // Keys are stored in encoded form, so the plain name is encoded before the lookup; the
        // returns inside let and forEach leave exists itself, because these lambdas are inline.
        val hashFilename = fileName.base64EncodeStr()
        files?.let { filesMap ->
            if (filesMap.containsKey(hashFilename)) {
                return true
            }
        }
        subGroups?.let { subGroupsMap ->
            subGroupsMap.forEach { (_, subGroupFiles) ->
                if (subGroupFiles.containsKey(hashFilename)) {
                    return true
                }
            }
        }

        return false
    }

    /**
     * save
     */
    fun save(applicationContext: Context) {
        val manifestPath = NUIObdFile.getSystemPath(applicationContext, NUIObdFile.Companion.Path.MANIFEST)
        save(manifestPath, "localManifest")
    }

    /**
     * save
     */
    fun save(path: String, fileName: String) {
        synchronized(saveLock) {
            NUIObdFile(path, fileName, true).overwrite { outputStream ->
                val writer = OutputStreamWriter(outputStream, Charsets.UTF_8)
                // A false result from toJson becomes an IOException, so the failure reaches the
                // caller of save instead of passing silently.
                if (!NXPJsonUtil.toJson(this, writer)) {
                    throw IOException("Failed to serialize manifest to JSON: $fileName")
                }
                // The writer buffers output; flushing pushes the JSON into the stream before the
                // overwrite block ends.
                writer.flush()
            }
        }
    }

    /**
     * initialize
     */
    private fun initialize(groups: Array<String>) {
        isLocalCreated = false
        manifestName = ""
        // Only the listed groups lose their versions and entries, and other groups keep theirs;
        // top-level files are always cleared.
        subGroupsVersion.keys.removeAll(groups.toList())
        chunkSize = 0
        totalUncompressedSize = 0
        totalCompressedSize = 0
        version = "1.0"
        totalSizes = null

        if (files == null) {
            files = ConcurrentHashMap()
        }
        if (subGroups == null) {
            subGroups = ConcurrentHashMap()
        }

        files?.clear()
        subGroups?.keys?.removeAll(groups.toList())
    }

    /**
     *  restore Manifest
     */
    fun restoreManifest(
        applicationContext: Context,
        liveManifest: NUIObdManifestInfo,
        groups: Array<String>,
        onProgress: (Int, Int, String, Boolean, String) -> Unit,
        onComplete: (() -> Unit)? = null,
    ) {
        initialize(groups)
        val resourcePath = NUIObdFile.getSystemPath(applicationContext, NUIObdFile.Companion.Path.RESOURCE)

        // Count total files for progress
        var counter = 0
        // Example: 3 top-level files, with groups ["a"], where live group "a" has 2 files and "b"
        // has 4, gives a total of 5; "b" is not counted because it was not requested.
        val gameFileCount = liveManifest.files?.size ?: 0
        val subGroupFileCount = liveManifest.subGroups
            ?.filterKeys { subGroup ->
                groups.indexOf(subGroup) != -1
            }
            ?.let { groupFileCount ->
                var count = 0
                groupFileCount.forEach { (_, hashedFileNames) ->
                    count += hashedFileNames.size
                }
                count
            } ?: 0
        val totalFileCount = gameFileCount + subGroupFileCount

        // Update game byte file
        liveManifest.files?.forEach { hashedFileName ->
            val encodedFileName = hashedFileName.key.base64DecodeStr()
            val filePath = "${resourcePath}/${encodedFileName}"
            val file = NUIObdFile(filePath)
            // The counter advances for every listed file, found or not; a missing file gets a
            // false flag and no entry.
            if (file.exists()) {
                // createFileEntry adds the file length to totalUncompressedSize, which initialize
                // zeroed, so after a restore the total covers only files that were found.
                createFileEntry("${resourcePath}/${encodedFileName}") { fileEntry ->
                    files?.put(hashedFileName.key, fileEntry)
                    // The last argument is the group name; top-level files report an empty string.
                    onProgress(totalFileCount, ++counter, hashedFileName.key, true, "")
                }
            } else {
                onProgress(totalFileCount, ++counter, hashedFileName.key, false, "")
            }
        }

        // For sub-group
        groups.forEach { subGroup ->
            liveManifest.subGroups?.get(subGroup)?.let { hashedFileNames ->
                hashedFileNames.forEach { hashedFileName ->
                    val encodedFileName = hashedFileName.key.base64DecodeStr()
                    val filePath = "${resourcePath}/${encodedFileName}"
                    val file = NUIObdFile(filePath)
                    if (file.exists()) {
                        createFileEntry("${resourcePath}/${encodedFileName}") { fileEntry ->
                            subGroups?.getOrPut(subGroup) { ConcurrentHashMap() }?.put(hashedFileName.key, fileEntry)
                            onProgress(
                                totalFileCount,
                                ++counter,
                                hashedFileName.key,
                                true,
                                subGroup,
                            )
                        }
                    } else {
                        onProgress(
                            totalFileCount,
                            ++counter,
                            hashedFileName.key,
                            false,
                            subGroup,
                        )
                    }
                }
            }
        }

        // The flag is set and the manifest saved only after every file is processed; onComplete
        // runs after save returns, so an exception from save skips it.
        isLocalCreated = true
        save(applicationContext)
        onComplete?.invoke()
    }

    /**
     * setSubGroupsVersion
     */
    fun setSubGroupsVersion(groups: Set<String>, version: String) {
        groups.forEach { subGroup ->
            subGroupsVersion[subGroup] = version
        }
    }

    /**
     * setSubGroupVersion
     */
    fun setSubGroupVersion(groupName: String, version: String) {
        subGroupsVersion[groupName] = version
    }

    /**
     * getSubGroupVersion
     */
    fun getSubGroupVersion(groupName: String): String? {
        return subGroupsVersion[groupName]
    }

    /**
     * Get the lists of subGroup keys
     */
    val subGroupsKeys: Array<String> get() {
        // Returns a new array of the current group names, or an empty array when subGroups is
        // null.
        var keys = emptyArray<String>()
        subGroups?.let { subGroupsValue ->
            keys = subGroupsValue.keys.toTypedArray()
        }

        return keys
    }

    /**
     * Create FileEntry object
     */
    fun createFileEntry(filePath: String, listener: ((FileEntry) -> Unit)? = null) {
        val file = NUIObdFile(filePath)
        val objects = mutableMapOf<String, String>()
        // Example: object hashes ["ab","cd"] become {"0":"ab","1":"cd"}, and the entry hash is the
        // SHA-1 of the bytes of "abcd".
        file.getObjectHashList().forEachIndexed { index, hashValue ->
            objects[index.toString()] = hashValue
        }
        // The length is added to the running total even when no listener is given.
        totalUncompressedSize += file.length()
        // Entries built here carry an empty per-object size map and a compressed size of 0.
        listener?.invoke(FileEntry(objects, emptyMap(), file.length(), 0, objects.values.joinToString("").toByteArray().sha1HexString()))
    }

    /**
     * Delete FileEntry object
     */
    fun deleteFileEntry(encodingName: String) {
        // The name is removed from the top-level map and from every group, since several of them
        // may list it.
        files?.let { filesValue ->
            filesValue.remove(encodingName)
        }
        subGroups?.let { subGroupsValue ->
            subGroupsValue.forEach { (_, subGroup) ->
                subGroup.remove(encodingName)
            }
        }
    }

    /**
     * Delete the subGroup
     */
    fun deleteSubGroup(groupName: String) {
        subGroups?.let { subGroupsValue ->
            subGroupsValue.remove(groupName)
        }
    }

    /**
     * Delete the subGroupsVersion
     */
    fun deleteSubGroupsVersion(group: String) {
        subGroupsVersion.remove(group)
    }

    /**
     * Converts the sub-group versions, plus the default manifest if named, to a list of group/version maps
     */
    fun convertSubGroupMapToList(): List<Map<String, String>> {
        var defaultMap = emptyMap<String, String>()
        // The default entry is added only when a manifest name is set.
        if (manifestName.isNotEmpty()) {
            defaultMap = mapOf("default" to manifestName)
        }

        // On a key clash the right-hand map wins, so a group named "default" takes the manifest
        // name. Example: {"x":"2"} with name "m" gives [{group=x, version=2}, {group=default,
        // version=m}].
        return (subGroupsVersion.toMap() + defaultMap).map { (key, value) ->
            mapOf("group" to key, "version" to value)
        }
    }
}
