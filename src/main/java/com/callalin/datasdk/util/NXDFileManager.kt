/*
 * Manages log and exception files under the app's private files directory: appends comma-separated
 * records line by line, overwrites whole files, reads them back whole or as size-bounded JSON
 * array chunks, and drops lines already handled. The shared instance from getInstance also keeps a
 * running, block-rounded disk total for files under /analytics_subdata/nxlog/; readFileSize seeds
 * it once by walking that directory, and later overwrites and deletes adjust it only while offline
 * mode is on. Paths are built by appending the given name straight onto filesDir, so names must
 * start with a separator. Most operations log failures and return null, false or 0 instead of
 * throwing.
 */
package com.callalin.datasdk.util

import android.content.Context
import com.callalin.datasdk.feature.offline.NPAOfflineInfo
import java.io.BufferedInputStream
import java.io.BufferedWriter
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileReader
import java.io.FileWriter
import java.io.IOException

class NXDFileManager private constructor() {

    /**
     * Set by the first readFileSize call; the directory is never rescanned, so from then on the
     * total changes only through add and remove.
     */
    private var firstLoadTotalLogFile = false
    /**
     * Sum of block-rounded sizes; read and changed only in synchronized instance methods, which
     * share this instance's monitor.
     */
    private var totalLogFileSize = 0L

    @Synchronized
    private fun addTotalLogFileSize(logFileSize: Long){
        totalLogFileSize += logFileSize
    }

    /**
     * Recurses into subfolders and rounds each file up to whole 4096-byte blocks, so the sum
     * reflects space taken on disk; a plain file or an unlistable folder gives 0.
     */
    private fun getDiskSize(folder: File): Long {
        var size = 0L
        if (folder.isDirectory) {
            folder.listFiles()?.forEach {
                size += if (it.isDirectory) {
                    getDiskSize(it)
                } else {
                    blockRoundedSize(it.length())
                }
            }
        }
        return size
    }

    @Synchronized
    private fun removeTotalLogFileSize(logFileSize: Long){
        totalLogFileSize -= logFileSize
    }

    /**
     * The date part is the UTC day of logTime, e.g. seqNo 7, sessionId "abc", logTime 0 give
     * "1970-01-01_abc_7_nxlog".
     */
    fun createNxLogFileName(seqNo: Long, sessionId: String, logTime: Long): String {
        return NXDStringUtil.formatWithUSLocale(
            "%s_%s_%d_nxlog",
            NXDConvertUtil.convertToSimpleDateString(logTime),
            sessionId,
            seqNo
        )
    }

    fun deleteFile(context: Context?, fileName: String): Boolean {
        if (context == null) {
            NXDLogger.e("NPAExceptionFileManager deleteFile(), context is null")
            return false
        }

        // No separator is inserted, so fileName must begin with '/', e.g.
        // "/analytics_subdata/nxlog/x".
        val myFile = File("${context.filesDir.absolutePath}$fileName")
        if (!myFile.exists()) {
            NXDLogger.d("deleteFile, file not exists!")
            return false
        }

        // The size is read before deleting, and rounded the same way as when it was added, so the
        // total drops by the amount it rose.
        if (NPAOfflineInfo.getInstance().isOfflineModeOn && isUnderLogFileDirectory(fileName)) {
            removeTotalLogFileSize(blockRoundedSize(myFile.length()))
        }

        return myFile.delete()
    }

    /**
     * Rewrites the file without its first exceptionCount non-empty lines and returns how many were
     * dropped, or 0 on any failure.
     */
    fun deleteFileContent(context: Context?, fileName: String, exceptionCount: Int): Int {
        if (context == null) {
            NXDLogger.e("NPAExceptionFileManager deleteFileContent(), context is null")
            return 0
        }

        val originFile = File("${context.filesDir.absolutePath}$fileName")
        if (!originFile.exists()) {
            NXDLogger.d("file not exists!")
            return 0
        }

        val dataBuilder = StringBuilder()
        var isFirst = true
        var lineCounter = 0
        try {
            FileReader(originFile).buffered().useLines { lines ->
                lines.forEach { line ->
                    if (line.isEmpty()) return@forEach

                    // Blank lines are never counted and never kept.
                    if (lineCounter < exceptionCount) {
                        lineCounter++
                        return@forEach
                    }

                    var processedLine = line
                    // The first kept line becomes the first record, so its separator comma goes,
                    // matching writeAppendableFile, which writes no comma before a file's first
                    // record.
                    if (isFirst) {
                        if (processedLine.startsWith(",")) {
                            processedLine = processedLine.substring(1)
                        }
                        isFirst = false
                    }

                    dataBuilder.append(processedLine).append("\n")
                }
            }
        } catch (e: Exception) {
            NXDLogger.e("deleteFileContent() read failed, $e")
            return 0
        }

        // 임시 파일에 쓴 뒤 원본 파일로 교체
        val tempFile = File(originFile.absolutePath + TEMP_FILE_SUFFIX)
        try {
            // Writing to a sibling temp file first leaves the original intact if this write fails.
            FileWriter(tempFile).use { it.write(dataBuilder.toString()) }
        } catch (e: Exception) {
            NXDLogger.e("deleteFileContent() write failed, $e")
            tempFile.delete()
            return 0
        }

        // If the rename fails, the original keeps all its lines and the caller gets 0.
        if (!tempFile.renameTo(originFile)) {
            NXDLogger.e("deleteFileContent() replace failed. keep the original file")
            tempFile.delete()
            return 0
        }

        // Can be less than exceptionCount when the file held fewer lines; e.g. 5 lines and
        // exceptionCount 3 leave 2 lines and return 3.
        return lineCounter
    }

    /**
     * Deletes only a file that exists and is empty; any other case returns false.
     */
    fun deleteFileForZeroLength(context: Context?, fileName: String): Boolean {
        if (context == null) {
            NXDLogger.e("NPAExceptionFileManager deleteFileForZeroLength(), context is null")
            return false
        }

        val myFile = File("${context.filesDir.absolutePath}$fileName")
        if (myFile.exists()) {
            if (myFile.length() == 0L) {
                return myFile.delete()
            }
        }

        return false
    }

    fun loadTotalFileSize(context: Context?): Long {
        // Cached log-folder total plus the block-rounded size of the "nxlog" database file.
        return readFileSize(context) + readDBFileSize(context)
    }

    // SQLite DB 파일의 디스크 크기 (블록 단위)
    fun readDBFileSize(context: Context?): Long {
        if (context == null) {
            NXDLogger.e("NPAExceptionFileManager readDBFileSize(), context is null")
            return 0L
        }
        val dbFile = context.getDatabasePath("nxlog")
        if (!dbFile.exists()) return 0L
        return blockRoundedSize(dbFile.length())
    }

    // 파일 전체 읽기
    fun readFileByEntire(context: Context?, fileName: String): String? {
        if (context == null) {
            NXDLogger.e("NPAExceptionFileManager readFile(), context is null")
            return null
        }
        val myFile = File("${context.filesDir.absolutePath}$fileName")

        if (!myFile.exists()) {
            NXDLogger.d("readFile, file not exists!")
            return null
        }

        // The buffer is sized from the length at call time.
        val fileSize = myFile.length().toInt()
        val buffer = ByteArray(fileSize)

        var content: String? = null
        try {
            BufferedInputStream(FileInputStream(myFile)).use { stream ->
                var bytesRead = 0
                // read may return fewer bytes than asked, so the loop runs until the buffer is
                // full or the stream ends; if the file shrank, only the bytes read are decoded.
                while (bytesRead < fileSize) {
                    val read = stream.read(buffer, bytesRead, fileSize - bytesRead)
                    if (read < 0) break
                    bytesRead += read
                }
                content = String(buffer, 0, bytesRead, Charsets.UTF_8)
            }
        } catch (e: Exception) {
            NXDLogger.e("Read File, $e")
        }

        return content
    }

    // fileName과 limitReadByte를 전달 받아서 Json Array 형태로 분할하여 반환
    fun readFileBySplitting(context: Context?, limitReadByte: Long, fileName: String): List<String>? {
        if (context == null) {
            NXDLogger.e("NPAExceptionFileManager readFile(), context is null")
            return null
        }

        val myFile = File("${context.filesDir.absolutePath}$fileName")

        if (!myFile.exists()) {
            NXDLogger.d("file not exists!")
            return null
        }

        val contents = ArrayList<String>()
        // Lines are joined with no separator because each stored record after a file's first
        // already starts with a comma.
        val messageBuilder = StringBuilder("[")

        var currentSize = 0L
        try {
            FileReader(myFile).buffered().useLines { lines ->
                lines.forEach { line ->
                    if (line.isEmpty()) return@forEach

                    // limitReadByte is compared with the UTF-8 bytes of the lines, brackets
                    // excluded.
                    val lineByteSize = line.toByteArray(Charsets.UTF_8).size
                    var isFirstLine = messageBuilder.length == 1

                    // A chunk is closed before a line that would reach the limit, e.g. limit 100
                    // and three 40-byte lines give "[l1,l2]" (80 + 40 >= 100) and then "[l3]"; a
                    // first line longer than the limit still gets a chunk of its own.
                    if (!isFirstLine && (currentSize + lineByteSize >= limitReadByte)) {
                        messageBuilder.append("]")
                        contents.add(messageBuilder.toString())
                        messageBuilder.setLength(0)
                        messageBuilder.append("[")
                        currentSize = 0L
                        isFirstLine = true
                    }

                    var processedLine = line
                    var processedBytes = lineByteSize
                    // Empty lines were skipped above, so index 0 exists; dropping the comma keeps
                    // each chunk a valid array.
                    if (isFirstLine && processedLine[0] == ',') {
                        processedLine = processedLine.substring(1)
                        processedBytes = processedLine.toByteArray(Charsets.UTF_8).size
                    }

                    messageBuilder.append(processedLine)
                    currentSize += processedBytes
                }
            }
        } catch (e: Exception) {
            NXDLogger.e("Read File, $e")
            return null
        }

        // A file with no non-empty lines yields an empty list, not null.
        if (messageBuilder.length > 1) {
            messageBuilder.append("]")
            contents.add(messageBuilder.toString())
        }

        return contents
    }

    @Synchronized
    fun readFileSize(context: Context?): Long {
        if (context == null) {
            NXDLogger.e("NPAExceptionFileManager readFileSize(), context is null")
            return 0L
        }
        // The directory walk happens only on the first call; later calls return the running total.
        if(firstLoadTotalLogFile.not()) {
            val analyticsPath = "${context.filesDir.absolutePath}//analytics_subdata/nxlog"
            totalLogFileSize = getDiskSize(File(analyticsPath))
            firstLoadTotalLogFile = true
        }

        return totalLogFileSize
    }

    // 컨텍스트, 메시지 , 파일명 , 디렉토리 명을 전달 받아 파일 맨 마지막에 쓰기 ","로 LOG 레코드를 구분
    fun writeAppendableFile(
        context: Context?,
        message: String?,
        packageName: String,
        fileName: String
    ) {
        if (context == null) {
            NXDLogger.e("NPAExceptionFileManager writeFile(), context is null")
            return
        }

        if (message == null) {
            NXDLogger.e("NPAExceptionFileManager writeFile(), message is null")
            return
        }

        val makeDir = File("${context.filesDir.absolutePath}${packageName}")
        // package name(directory)check
        if (!makeDir.exists()) {
            NXDLogger.d("NPAExceptionFileManager writeFile(), Directory is empty. so make directory!")
            makeDir.mkdirs()
        }

        val myFile = File("${makeDir}/${fileName}")

        // Every record after the first gets a leading comma, so the file reads as array elements
        // without brackets.
        val appendComma = myFile.exists() && myFile.length() > 0

        if (appendComma) {
            // Only the existing size is checked, so the last message may carry the file past
            // 819200 bytes (800 * 1024); after that, new messages are dropped and existing ones
            // kept.
            if (myFile.length() >= NXDFileManager.LIMIT_FILE_WRITE_SIZE) {
                NXDLogger.w("Exception file reached limit size(${myFile.length()}). Skip writing to preserve existing logs.")
                return
            }
        }

        try {
            BufferedWriter(FileWriter(myFile, true)).use { writer ->
                if (appendComma) writer.append(",")
                writer.append(message)
                // The newline ends each record, which lets the readers above handle one record per
                // line.
                writer.newLine()
            }
        } catch (e: Exception) {
            NXDLogger.e("Write File, $e")
        }
    }


    fun writeFileByOverwrite(
        context: Context?,
        message: String?,
        packageName: String,
        fileName: String
    ): Boolean {

        if (context == null) {
            NXDLogger.e("NPAExceptionFileManager writeFile(), context is null")
            return false
        }

        // A null or empty message writes nothing and leaves any existing file.
        if (message == null || message.isEmpty()) return false

        val makeDir = File("${context.filesDir.absolutePath}$packageName")
        if (!makeDir.exists()) {
            NXDLogger.d("NPAExceptionFileManager writeFile(), Directory is empty. so make directory!")
            makeDir.mkdirs()
        }
        val myFile = File("${makeDir}/${fileName}")

        val messageByteSize = message.toByteArray(Charsets.UTF_8).size
        // A message over 819200 UTF-8 bytes is refused, and the file already at that path is
        // deleted as well.
        if(messageByteSize > NXDFileManager.LIMIT_FILE_WRITE_SIZE) {
            NXDLogger.e(
                "message size($messageByteSize) more than " +
                        "limit byte size(${NXDFileManager.LIMIT_FILE_WRITE_SIZE})"
            )

            myFile.delete()
            return false
        }

        try {
            // Without the append flag FileWriter truncates, so the file holds only this message.
            FileWriter(myFile).use { it.write(message) }
        } catch (e: Exception) {
            NXDLogger.e("Write File error, $e")
            myFile.delete()
            return false
        }

        // The check sees "$packageName/$fileName", so only a packageName starting with
        // "/analytics_subdata/nxlog/", or that exact folder, counts toward the total.
        if (NPAOfflineInfo.getInstance().isOfflineModeOn && isUnderLogFileDirectory("$packageName/$fileName")) {
            addTotalLogFileSize(blockRoundedSize(myFile.length()))
        }

        return true
    }

    companion object {
        /**
         * Created lazily by getInstance and shared by all callers.
         */
        private var INSTANCE: NXDFileManager? = null

        const val LIMIT_FILE_WRITE_SIZE = 800 * 1024
        const val LIMIT_FILE_READ_SIZE = 524288

        private const val TEMP_FILE_SUFFIX = ".tmp"

        const val BLOCK_SIZE = 4096
        /**
         * Rounds up to whole blocks, e.g. 0 gives 0, 4096 gives 4096 and 5000 gives 8192.
         */
        private fun blockRoundedSize(length: Long): Long = ((length + BLOCK_SIZE - 1) / BLOCK_SIZE) * BLOCK_SIZE
        private fun isUnderLogFileDirectory(fileName: String?): Boolean {
            // A null name counts as outside the log directory.
            return fileName?.startsWith("/analytics_subdata/nxlog/") ?: false
        }

        @JvmStatic
        fun close(c: Closeable?) {
            // Closes quietly: a null argument is ignored and an IOException is only logged.
            try {
                c?.close()
            } catch (e: IOException) {
                NXDLogger.e("close : " + e.message)
            }
        }

        @Synchronized
        @JvmStatic
        fun getInstance(): NXDFileManager {
            // Synchronized on the companion, so concurrent first calls still create one instance.
            return INSTANCE ?: NXDFileManager().also { INSTANCE = it }
        }

    }
}
