/*
 * NUIObdFile extends java.io.File with offset-based reads and writes, in-place and temp-file
 * overwrites, replay of a binary delta, zlib inflation that returns a SHA-1 of the output, and
 * SHA-1 hashing of the file in 32 MiB chunks. Each I/O method opens and closes its own
 * RandomAccessFile or stream, so no handle is kept between calls and the only state an instance
 * holds is its path. Chunk hashing runs in layers: getObjectCount sets the number of chunks,
 * getObjectHash hashes one chunk, getObjectHashList collects them in order, and objectsHash hashes
 * the joined list. The companion builds directory paths under the app's external files directory
 * and checks free space there.
 */
package com.callalin.platform.ui.obd.file

import android.content.Context
import android.os.Environment
import android.os.StatFs
import android.system.ErrnoException
import android.system.Os
import com.callalin.core_ktx.core.extensions.toHexString
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.OBD
import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import com.callalin.platform.ui.obd.manifest.sha1HexString
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.io.RandomAccessFile
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.zip.Inflater
import java.io.FileNotFoundException

@ExcludeFromDocs
class NUIObdFile : File {

    /**
     * Copy takes bytes from the resource file at an offset read from the delta. Add takes literal
     * bytes that come next in the delta stream itself.
     */
    private enum class TypeList {
        Copy, Add
    }

    companion object {
        private const val LOG_PATH = "/OBDPlexLog"
        private const val OBD_ROOT_PATH = "/OBD"
        private const val RESOURCE_PATH = "/OBD/Resource"
        private const val MANIFEST_PATH = "/OBD/Manifest"
        private const val TEMP_PATH = "/OBD/Temp"
        private const val TEMP_DOWNLOAD = "/OBD/Download"
        private const val PUB_ROOT_PATH = "/PUB"
        private const val PUB_RESOURCE_PATH = "/PUB/Resource"

        /**
         * Walks depth first, so directories add only the files beneath them and not their own
         * paths. A directory whose listFiles() returns null adds nothing. Relative paths are
         * resolved against rootPath, so root /a and file /a/b/c.txt give b/c.txt.
         */
        private fun walkFileList(
            includeRoot: Boolean,
            rootPath: String,
            file: File
        ): List<String> {
            val list = ArrayList<String>()

            val listFiles = file.listFiles() ?: return emptyList()

            for (item in listFiles) {
                if (item.isDirectory) {
                    val filePaths = walkFileList(includeRoot, rootPath, item)
                    list.addAll(filePaths)
                } else {
                    list.addAll(
                        if (includeRoot) listOf(item.path) else listOf(
                            item.relativeTo(File(rootPath)).path
                        )
                    )
                }
            }

            return list
        }

        /*
         * Recursively lists the files under rootPath; paths are relative to rootPath unless includeRoot is set.
         */
        fun getFileList(rootPath: String, includeRoot: Boolean = false): List<String> {
            val rootFile = File(rootPath)
            return if (rootFile.exists() && rootFile.isDirectory) {
                walkFileList(includeRoot, rootPath, rootFile)
            } else {
                emptyList()
            }
        }

        /**
         * Returns 0 when there is no external files directory, so a space check done through
         * isEnoughSpaceAvailable fails instead of throwing.
         */
        fun getSpaceAvailable(applicationContext: Context): Long {
            val path = applicationContext.getExternalFilesDir(null)
            if (path == null) {
                ToyLog.e(OBD.OBD, "Not found external files directory")
                return 0L
            }

            val bytesAvailable: Long = StatFs(path.path).availableBytes
            return bytesAvailable
        }

        /**
         * Each suffix is appended to the external files directory path by getSystemPath.
         */
        enum class Path(val suffix: String) {
            OBD_ROOT(OBD_ROOT_PATH),
            RESOURCE(RESOURCE_PATH),
            MANIFEST(MANIFEST_PATH),
            TEMP(TEMP_PATH),
            DOWNLOAD(TEMP_DOWNLOAD),
            LOG(LOG_PATH),
            PUB_ROOT(PUB_ROOT_PATH),
            PUB_RESOURCE(PUB_RESOURCE_PATH)
        }

        fun getSystemPath(applicationContext: Context, path: Path): String {
            // If the external files directory is unavailable, the result is the bare suffix, such
            // as /OBD/Temp.
            val basePath = applicationContext.getExternalFilesDir(null)?.path ?: ""
            return basePath + path.suffix
        }

        fun isEnoughSpaceAvailable(
            applicationContext: Context,
            requiredBytes: Long,
            bufferFactor: Float
        ): Boolean {
            val bytesAvailable: Long = getSpaceAvailable(applicationContext)
            // The comparison is strict, so requiredBytes 100 with bufferFactor 1.5 needs more than
            // 150 bytes free. The product is computed as a Float before toLong.
            return bytesAvailable > (requiredBytes * bufferFactor).toLong()
        }
    }

    /**
     * Builds one IOException that holds the message, the cause and a snapshot of the source,
     * target and parent state. Gathering the snapshot is wrapped in runCatching, so a failure
     * there becomes text in the message instead of replacing the original error.
     */
    private fun moveFailure(message: String, target: File, cause: Throwable? = null): IOException {
        val diag = runCatching {
            val targetParent = target.parentFile
            "source(path=$path, exists=${exists()}, length=${length()}, usableSpace=${parentFile?.usableSpace})" +
                    ", target(path=${target.path}, exists=${target.exists()}, isDirectory=${target.isDirectory})" +
                    ", targetParent(exists=${targetParent?.exists()}, canWrite=${targetParent?.canWrite()}, usableSpace=${targetParent?.usableSpace})" +
                    ", storageState=${Environment.getExternalStorageState(target)}"
        }.getOrElse { "Failed to collect diagnostics : $it" }

        return IOException("$message${cause?.let { " : $it" } ?: ""}, $diag", cause)
    }

    /**
     * With isCreate, missing parent directories are created and then an empty file. Callers need
     * to check exists() afterwards, because failures leave no other trace.
     */
    constructor(pathName: String, isCreate: Boolean = false) : super(pathName) {
        if (!exists() && isCreate) {
            try {
                val dir = parentFile
                if (dir == null) {
                    ToyLog.e(OBD.OBD, "Parent directory path is missing or invalid.")
                } else if (dir.ensureDirectory()) {
                    createNewFile()
                }
            } catch (e: Throwable) {
                // Creation failures are ignored; the file simply stays absent.
            }
        }
    }

    constructor(parent: String, child: String, isCreate: Boolean = false) : super(parent, child) {
        if (!exists() && isCreate) {
            try {
                val dir = parentFile
                if (dir == null) {
                    ToyLog.e(OBD.OBD, "Parent directory path is missing or invalid.")
                } else if (dir.ensureDirectory()) {
                    createNewFile()
                }
            } catch (e: Throwable) {
                // Creation failures are ignored; the file simply stays absent.
            }
        }
    }

    /**
     * Only shrinks the file. An offset at or past the current length leaves it unchanged.
     */
    @Throws(IOException::class)
    fun truncate(offset: Long) {
        val randomAccessFile = RandomAccessFile(this, "rw")

        randomAccessFile.use {
            if (it.length() > offset) {
                it.setLength(offset)
            }
        }

    }

    /**
     * Replays deltaFile against resourceFile and appends the result to this file. Returns false
     * when input is short, a write fails, or anything throws. Each header byte uses bits 6-7 for
     * the type (0 means Copy, any other value means Add), bits 4-5 for the offset width and bits
     * 2-3 for the length width, each chosen from {1,2,4,8}. Bits 0-1 are unused. For example, 0x14
     * is a Copy with a 2-byte offset and a 2-byte length.
     */
    fun applyDelta(resourceFile: NUIObdFile, deltaFile: NUIObdFile): Boolean {
        // Reads the bytes as little-endian, so 0x34 0x12 gives 0x1234. If the delta ends early,
        // readFully throws, and the outer runCatching turns that into false.
        fun readToLong(file: RandomAccessFile, readSize: Int): Long {
            require(readSize in 1..8) { "readSize must be between 1 and 8" }

            val bytes = ByteArray(readSize)
            file.readFully(bytes)

            var result = 0L

            for (i in bytes.indices) {
                result = result or ((bytes[i].toLong() and 0xFF) shl (i * 8))
            }

            return result
        }

        val result = runCatching {
            RandomAccessFile(deltaFile, "r").use { delta ->
                RandomAccessFile(resourceFile, "r").use { old ->
                    RandomAccessFile(this, "rw").use { new ->

                        new.seek(new.length())

                        val ableSizeList = intArrayOf(1, 2, 4, 8)
                        val maxChunkSize = 32 * 1024 * 1024
                        var isMakeFileSuccess = true

                        while (isMakeFileSuccess && delta.filePointer < delta.length()) {
                            val header = delta.read()
                            if (header < 0) break

                            // Add records never read an offset field. Their length field is
                            // followed directly by the literal bytes.
                            val offsetSize = ableSizeList[(header ushr 4) and 0x03]
                            val lengthSize = ableSizeList[(header ushr 2) and 0x03]
                            val typeList = if ((header ushr 6) == 0) TypeList.Copy else TypeList.Add

                            val source = when (typeList) {
                                TypeList.Copy -> {
                                    old.seek(readToLong(delta, offsetSize))
                                    old
                                }

                                TypeList.Add -> {
                                    delta
                                }
                            }

                            var remaining = readToLong(delta, lengthSize)

                            while (remaining > 0) {
                                // Capping each buffer at 32 MiB limits memory use for long
                                // records. A 70 MiB record is copied as 32 + 32 + 6 MiB.
                                val chunk = minOf(remaining, maxChunkSize.toLong()).toInt()

                                val buffer = ByteArray(chunk)
                                var read = 0
                                while (read < chunk) {
                                    val readSize = source.read(buffer, read, chunk - read)
                                    if (readSize < 0) break
                                    read += readSize
                                }
                                // A source that ends before the declared length stops the whole
                                // replay with false. Bytes already appended stay in the file.
                                if (read < chunk) {
                                    isMakeFileSuccess = false
                                    break
                                }

                                try {
                                    new.write(buffer, 0, read)
                                    remaining -= chunk.toLong()
                                } catch(e: java.io.IOException) {
                                    isMakeFileSuccess = false
                                    break
                                }
                            }
                        }

                        isMakeFileSuccess
                    }
                }
            }
        }.getOrDefault(false)

        return result
    }

    @Throws(IOException::class)
    fun write(offset: Long, data: String) {

        // Kotlin's toByteArray() encodes as UTF-8 here.
        val dataBytes = data.toByteArray()
        write(offset, dataBytes, dataBytes.size)
    }

    @Throws(IOException::class)
    fun write(offset: Long, buffer: ByteArray, len: Int) {
        val randomAccessFile = RandomAccessFile(this, "rw")

        randomAccessFile.use {
            it.seek(offset)
            it.write(buffer, 0, len)
        }
    }

    @Throws(IOException::class)
    fun write(offset: Long, sourceFile: NUIObdFile) {

        val fileLength = sourceFile.length()
        val cacheSize = 65536L
        var filePos = 0L

        while (true) {
            val readSize = if (filePos < fileLength)
                minOf(cacheSize, fileLength - filePos)
            else
                0
            val dbuf = sourceFile.read(filePos, readSize)
            if (dbuf.isEmpty()) {
                break
            }

            write(offset + filePos, dbuf, dbuf.size)

            filePos += dbuf.size
            if (filePos >= fileLength) {
                break
            }
        }

    }

    /**
     * Truncates and rewrites the file in place, then calls fd.sync() so the bytes reach storage
     * before true is returned. A failure partway can leave the file partly written.
     */
    fun overwrite(buffer: ByteArray): Boolean {
        return runCatching {
            if (!exists()) createNewFile()

            // The return inside runCatching leaves overwrite directly, because runCatching is
            // inline. This covers a path that could not be created or that names a directory.
            if (!exists() || !isFile) return false
            FileOutputStream(this, false).use { outputStream ->
                outputStream.write(buffer)
                outputStream.flush()
                outputStream.fd.sync()
            }

            true
        }.getOrDefault(false)
    }

    /**
     * Writes through block into a sibling file named name.tmp, syncs it, then renames it over this
     * file. On a write failure the temp file is deleted and this file is left untouched.
     */
    fun overwrite(block: (OutputStream) -> Unit): Boolean {
        val parentDirectory = parentFile ?: return false

        if (!parentDirectory.exists()) {
            parentDirectory.mkdirs()
        }

        val tempFile = File(parentDirectory, "$name.tmp")

        val writeResult = runCatching {
            FileOutputStream(tempFile, false).use { outputStream ->
                BufferedOutputStream(outputStream).let { bufferedOutputStream ->
                    block(bufferedOutputStream)
                    bufferedOutputStream.flush()
                }
                outputStream.fd.sync()
            }
            true
        }.onFailure { exception ->
            exception.printStackTrace()
        }.getOrDefault(false)

        if (!writeResult) {
            tempFile.delete()
            return false
        }

        // If the first rename fails, the existing target is deleted and the rename is tried once
        // more. A failure after that deletion leaves neither file at this path.
        val renameResult = tempFile.renameTo(this) ||
                ((!exists() || delete()) && tempFile.renameTo(this))

        if (!renameResult) {
            tempFile.delete()
        }

        return renameResult
    }


    @Throws(IOException::class)
    fun append(buffer: ByteArray, len: Int) {
        // Writes at the current length, so each call extends the file by len bytes.
        write(length(), buffer, len)
    }

    @Throws(IOException::class)
    fun read(offset: Long, size: Long): ByteArray {
        // Clamps the request to the file's end, so length 100, offset 90, size 64 reads 10 bytes.
        // An offset at or past the end returns an empty array.
        val readSize = if (offset >= length())
            0
        else
            minOf(size, length() - offset).toInt()

        if (readSize <= 0) {
            return byteArrayOf()
        }

        val randomAccessFile = RandomAccessFile(this, "r")

        return randomAccessFile.use {
            val buff = ByteArray(readSize)
            it.seek(offset)
            it.read(buff, 0, readSize)
            buff
        }
    }

    @Throws(IOException::class)
    fun readAll(): ByteArray {
        return read(0L, length())
    }

    @Throws(NoSuchAlgorithmException::class)
    fun inflate(decompressedFile: NUIObdFile): String {

        val decompressor = Inflater(false) // nowrap = false (기본 zlib)
        val digest = MessageDigest.getInstance("SHA-1")
        val buffer = ByteArray(65536) // 64KB 버퍼

        try {
            // 압축된 데이터 읽기
            var filePos = 0L
            var dbuf = read(filePos, buffer.size.toLong())
            while (!dbuf.isEmpty()) {
                filePos += dbuf.size

                // 인플레이트 데이터 설정
                decompressor.setInput(dbuf)

                // Drains output until the inflater asks for more input. A call that yields zero
                // bytes ends the loop, as it does when the stream is finished or needs a
                // dictionary.
                while (!decompressor.needsInput()) {
                    val bytesRead = decompressor.inflate(buffer)
                    if (bytesRead > 0) {
                        // 압축 해제된 데이터 추가
                        decompressedFile.append(buffer, bytesRead)

                        // 전체 해시 계산을 위해 추가
                        digest.update(buffer, 0, bytesRead)
                    } else {
                        break
                    }
                }
                dbuf = read(filePos, buffer.size.toLong())
            }

            // 모든 데이터 처리
            while (!decompressor.finished()) {
                val bytesRead = decompressor.inflate(buffer)
                if (bytesRead > 0) {
                    decompressedFile.append(buffer, bytesRead)
                    digest.update(buffer, 0, bytesRead)
                } else {
                    break
                }
            }

            val hashBytes = digest.digest()
            return hashBytes.toHexString(true)


        } catch (e: Exception) {
            ToyLog.e(OBD.OBD, "Error inflate($name) : $e")
            return ""
        } finally {
            // end() frees the inflater's native memory on every path, including the error return.
            decompressor.end()
        }
    }

    /**
     * Chunk n covers bytes from n×32 MiB up to the next 32 MiB boundary or the file's end. In a 70
     * MiB file, index 2 hashes 6 MiB starting at 64 MiB. Returns null for an index past the end or
     * when a read fails.
     */
    fun getObjectHash(index: Int): String? {
        // Converting index to Long before multiplying avoids Int overflow: index 64 times 32 MiB
        // is 2 GiB, which is beyond Int.MAX_VALUE.
        val objPos = index.toLong() * (32 * 1024 * 1024)
        val dataSize = if (objPos >= length())
            0
        else
            minOf((32 * 1024 * 1024).toLong(), length() - objPos).toInt()

        if (dataSize <= 0) return null

        // SHA-1 해시 생성
        val digest = MessageDigest.getInstance("SHA-1")
        digest.reset()

        val readFile = RandomAccessFile(this, "r")

        var totalRead = 0
        return readFile.use {
            runCatching {
                it.seek(objPos)

                // 파일 읽기 버퍼
                val buffer = ByteArray(64 * 1024) // 64KB 버퍼

                while (totalRead < dataSize) {
                    val bytesToRead = minOf(buffer.size, dataSize - totalRead)
                    val bytesRead = readFile.read(buffer, 0, bytesToRead)

                    if (bytesRead == -1) return null

                    digest.update(buffer, 0, bytesRead)
                    totalRead += bytesRead
                }

                val hashBytes = digest.digest()
                hashBytes.toHexString(true)
            }.getOrNull()
        }
    }

    /**
     * Ceiling division by 32 MiB: 70 MiB gives 3, exactly 64 MiB gives 2, and an empty file gives
     * 0.
     */
    fun getObjectCount(): Int {
        val fileSize: Long = length()
        val chunkSize: Long = (32 * 1024 * 1024).toLong()

        val value: Long = fileSize / chunkSize
        val remainder: Long = fileSize % chunkSize

        return if (remainder > 0) {
            (value + 1L).toInt()
        } else {
            (value).toInt()
        }
    }

    /**
     * Chunks whose hash comes back null are skipped, so the list can be shorter than
     * getObjectCount() and later entries move up.
     */
    fun getObjectHashList(): List<String> {
        val hashList = mutableListOf<String>()
        for (i in 0 until getObjectCount()) {
            getObjectHash(i)?.let { hash ->
                hashList.add(hash)
            }
        }

        return hashList
    }

    /**
     * Joins the chunk hex strings in index order and passes their bytes to sha1HexString. A file
     * with no chunks yields an empty string.
     */
    val objectsHash: String get() {
        val hashList = getObjectHashList()
        val hashString = hashList.joinToString("")
        return if (hashString.isNotEmpty()) {
            hashString.toByteArray().sha1HexString()
        } else {
            ""
        }
    }

    /**
     * Counts a file that is already gone after the delete attempt as success. Directories and
     * missing paths return false.
     */
    fun deleteSafely(): Boolean {
        if (!isDirectory && exists()) {
            return delete() || !exists()
        }

        return false
    }

    fun deleteDirectory(): Boolean {
        if (isDirectory && exists()) {
            // deleteRecursively can remove part of the tree and still return false.
            return deleteRecursively()
        }

        return false
    }

    @Throws(IOException::class)
    fun moveTo(newFile: String) {
        val targetFile = File(newFile)
        if (!exists() || isDirectory) {
            throw moveFailure("Source file not found", targetFile)
        }

        val parentDir = targetFile.parentFile
            ?: throw moveFailure("Invalid target path", targetFile)

        if (!parentDir.ensureDirectory()) {
            throw moveFailure("Failed to create directory", targetFile)
        }

        if (targetFile.isDirectory) {
            targetFile.deleteRecursively()
        }

        try {
            Os.rename(path, targetFile.path)
        } catch (e: ErrnoException) {
            throw moveFailure("Failed to rename", targetFile, e)
        }
    }

    /**
     * Creates the destination's parent if it is missing, then uses File.renameTo. Returns false
     * when this is not an existing directory or a step fails.
     */
    fun renameDirectory(newDirectoryName: String): Boolean {
        if (isDirectory && exists()) {
            val newDirectory = File(newDirectoryName)
            val parentDir = newDirectory.parentFile ?: return false

            if (!parentDir.exists()) {
                if (!parentDir.mkdirs()) {
                    return false
                }
            }

            return renameTo(newDirectory)
        }

        return false
    }
}

/**
 * mkdirs returns false when the directory already exists, so the isDirectory check counts an
 * existing directory as success.
 */
internal fun File.ensureDirectory(): Boolean {
    return mkdirs() || isDirectory
}

/**
 * Opens the file in mode, runs block, and closes the handle even if block throws. Opening throws
 * FileNotFoundException when the file cannot be opened in that mode.
 */
@Throws(FileNotFoundException::class)
internal inline fun <R> NUIObdFile.use(mode: String = "r", block: (RandomAccessFile) -> R): R {
    return RandomAccessFile(this, mode).use(block)
}
