/*
 * Stores SDK exceptions and request-failure messages by appending them to a file in app storage,
 * then reads them back in chunks, turns them into exception logs and posts them to the log domain.
 * All appends, reads and deletions of the file run under LOCK, so writes never interleave with
 * reading or deleting. Request-failure writes are capped by currentExceptionCount, and
 * postExceptionLogs resets that count after each successful post. Sending goes
 * createExceptionLogs, then readException, then parseExceptionChunk, and posts logs in order. It
 * stops at the first failure, so unsent content stays in the file for a later call.
 */
package com.callalin.datasdk.exception

import android.os.Looper
import android.util.Log

import com.callalin.datasdk.core.NPAContextManager
import com.callalin.datasdk.core.NPALogInfo
import com.callalin.datasdk.core.NPALogSendWorker
import com.callalin.datasdk.core.NPATimeManager
import com.callalin.datasdk.feature.offline.NPAOfflineInfo
import com.callalin.datasdk.log.NXDExceptionLog
import com.callalin.datasdk.network.NPANetwork
import com.callalin.datasdk.network.NPAResponse
import com.callalin.datasdk.util.NXDConvertUtil
import com.callalin.datasdk.util.NXDEmptyUtil
import com.callalin.datasdk.util.NXDFileManager
import com.callalin.datasdk.util.NXDLogger
import com.callalin.datasdk.util.NXDStringUtil

object NXDExceptionManager {
    private val LOCK = Any()
    /**
     * Counts request-failure writes since the last successful post and is guarded by LOCK; once it
     * reaches EXCEPTION_LIMIT_COUNT, further messages are dropped.
     */
    private var currentExceptionCount = 0

    const val ERROR_BODY_MAX_LEN = 1024

    const val EXCEPTION_FILE_PACKAGE_NAME = "/analytics_subdata/exception"
    const val EXCEPTION_FILE_NAME = "nexonanalytics_exception.txt"
    const val EXCEPTION_ARRAY_KEY = "crashdumps"

    // log key
    const val EXCEPTION_MESSAGE_KEY = "exceptionmessage"
    const val EXCEPTION_STACKTRACE_KEY = "stacktrace"
    const val EXCEPTION_OCCURREDTIME_KEY = "occurredtime"
    const val EXCEPTION_TIMESYNC_KEY = "exceptiontimesync"
    const val EXCEPTION_SDKPLAYTIME_KEY = "sdkplaytime"

    const val META_KEY_UNCAUGHT_EXCEPTION_ON = "com.callalin.platform.AnalyticsUncaughtExceptionOn"
    const val EXCEPTION_LIMIT_COUNT = 10

    /**
     * Must already be true when registerUncaughtExceptionHandler is called, or no handler is
     * installed for that thread.
     */
    var isUncaughtExceptionOn = false
    /**
     * Only the installed handler sets this to true, and nothing in this object clears it.
     */
    var isOccurrenceUncaughtException = false
        private set

    @Suppress("UNCHECKED_CAST")
    fun postExceptionLogs() {
        val exceptionLogs = createExceptionLogs()
        // Null covers both an absent or unreadable file and a first chunk that cannot be used.
        if (exceptionLogs == null) {
            NXDLogger.i("The exception log does not exist.")
            return
        }

        for (exceptionLog in exceptionLogs) {
            if (exceptionLog.createLog()) {
                val createLogTime =
                    exceptionLog.createLogTime + NPATimeManager.getInstance().timeDiff
                val countryName = NPALogInfo.getInstance().countryName
                val timeSync = NPATimeManager.getInstance().isTimeSync

                exceptionLog.log["countryname"] = countryName
                exceptionLog.log["timesync"] = timeSync
                val currentTime = NXDConvertUtil.convertToTimeString(createLogTime)
                exceptionLog.log["createdate"] = currentTime

                val logString = NXDConvertUtil.convertMapToString(exceptionLog.log)
                if (NPANetwork.getInstance()
                        .postNxLog(logString, NPALogSendWorker.getDomain())
                ) {
                    synchronized(
                        LOCK
                    ) {
                        currentExceptionCount = 0
                    }//이벤트 post 성공 시, count 초기화
                    // The deletion size is the number of crashdump entries in the sent body; if
                    // the key is missing or is not a list, nothing is deleted.
                    val crashdumps = exceptionLog.logBody[EXCEPTION_ARRAY_KEY] as? List<*>
                    crashdumps?.let {
                        deleteExceptionMessage(crashdumps.size)
                    }
                } else {
                    NXDLogger.e("postExceptionLogs(), send failed. keep the chunk for retry")
                    // Returning here leaves this chunk and all later ones in the file for the next
                    // call.
                    return
                }
            } else {
                NXDLogger.e("postExceptionLogs(), failed to build a log. keep the chunk")
                return
            }
        }
    }

    fun tryWriteRequestFailErrorException(errorMessage: String): Boolean {
        // Offline mode rejects the message before the count is checked, so it does not use up the
        // limit.
        if (NPAOfflineInfo.getInstance().isOfflineModeOn) {
            NXDLogger.i("tryWriteRequestFailErrorException(), Offline mode is turned on")
            return false
        }
        synchronized(LOCK) {
            // Example: after ten writes with no successful post in between, the eleventh call
            // returns false until postExceptionLogs resets the count to zero.
            if (currentExceptionCount >= EXCEPTION_LIMIT_COUNT) {
                NXDLogger.i("tryWriteRequestFailErrorException(), The count exceeded the limit")
                return false
            }
            currentExceptionCount++

            writeRequestFailErrorException(errorMessage)
        }
        NXDLogger.d("tryWriteRequestFailErrorException(), $errorMessage")
        return true
    }

    fun registerUncaughtExceptionHandler(thread: Thread) {
        // The main thread is never wrapped; only other threads get the logging handler.
        if (thread == Looper.getMainLooper().thread) {
            NXDLogger.i("Fail Register Uncaught Exception Handler, thread name: " + thread.name)
        } else if (!isUncaughtExceptionOn) {
            NXDLogger.i("Uncaught Exception Log is OFF, in registerUncaughtExceptionHandler")
        } else {
            // The existing handler is captured so the new one can still pass the throwable on to
            // it after writing.
            val logUncaughtExceptionHandler = thread.uncaughtExceptionHandler

            Thread.UncaughtExceptionHandler { _, throwable ->
                isOccurrenceUncaughtException = true
                // The write finishes before the previous handler is called.
                writeUncaughtException(throwable)

                logUncaughtExceptionHandler?.uncaughtException(thread, throwable)
            }.also { thread.uncaughtExceptionHandler = it }
            NXDLogger.i("Set Register Uncaught Exception Handler, thread name: " + thread.name)
        }
    }

    fun createExceptionLogs(): List<NXDExceptionLog>? {
        val exceptionMessages = readException()

        // A null read deletes the file, but an empty list leaves the file untouched.
        if (exceptionMessages == null) {
            NXDLogger.i("createExceptionLogs(), missing or unreadable file. clear the file")
            clearException()
            return null
        } else if (exceptionMessages.isEmpty()) {
            NXDLogger.i("Exception Log is empty!")
            return null
        }

        // Example: with chunks [A, B, C] where B fails to parse, the result is only A's log.
        val exceptionLogs: List<NXDExceptionLog>? =
            exceptionMessages.asSequence()
                .map {
                    // The first chunk that fails to parse, parses to an empty list, or fails
                    // createLogBody ends the list; it and later chunks stay in the file.
                    parseExceptionChunk(it)
                }
                .takeWhile { it != null }
                .map { chunk ->
                    NXDExceptionLog().apply {
                        exceptionInfo = chunk as MutableList<MutableMap<String, Any>>
                    }
                }
                .takeWhile { it.createLogBody() }
                .toList()
                .ifEmpty { null }

        if (exceptionLogs == null) {
            NXDLogger.e("createExceptionLogs(), unusable leading chunk. keep the file")
            return null
        }

        return exceptionLogs
    }

    private fun parseExceptionChunk(chunk: String): List<Map<String, Any>>? {
        return try {
            // An empty JSON list is turned into null, so it ends the chunk sequence just like a
            // parse error.
            NXDConvertUtil.fromListJson(chunk)?.takeIf { it.isNotEmpty() }
        } catch (e: Exception) {
            NXDLogger.e("parseExceptionChunk(), $e, chunk:$chunk")
            null
        }
    }

    fun deleteExceptionMessage(exceptionCount: Int): Int {
        synchronized(LOCK) {
            // Deleting and then checking for zero length under one lock keeps an append from
            // landing between the two steps.
            val context = NPAContextManager.getInstance().context
            val exceptionFile = "$EXCEPTION_FILE_PACKAGE_NAME/$EXCEPTION_FILE_NAME"
            val result =
                NXDFileManager.getInstance().deleteFileContent(context, exceptionFile, exceptionCount)
            NXDLogger.d("File Content Delete Count : $result")
            // Removes the file when the deletion left it empty.
            NXDFileManager.getInstance().deleteFileForZeroLength(context, exceptionFile)
            return result
        }
    }

    fun createDatabaseException(e: Exception): NXDDatabaseException {
        // Only the message and the stack trace are copied; the original exception is not set as
        // the cause.
        val databaseException = NXDDatabaseException(e.message)
        databaseException.stackTrace = e.stackTrace
        return databaseException
    }

    fun readException(): List<String>? {
        // The lock keeps a concurrent append or deletion from changing the file in the middle of
        // the split read.
        synchronized(LOCK) {
            val context = NPAContextManager.getInstance().context
            val exceptionFile = "$EXCEPTION_FILE_PACKAGE_NAME/$EXCEPTION_FILE_NAME"
            // chunks are split at 512 KB
            val chunks = NXDFileManager.getInstance().readFileBySplitting(
                context,
                524288L,
                exceptionFile
            )
            chunks?.let { NXDLogger.d("Success Exception File Read !") }
            return chunks
        }
    }

    fun clearException(): Boolean {
        val deleteFile: Boolean
        synchronized(LOCK) {
            deleteFile = NXDFileManager.getInstance().deleteFile(
                NPAContextManager.getInstance().context,
                EXCEPTION_FILE_PACKAGE_NAME + "/" + EXCEPTION_FILE_NAME
            )
            NXDLogger.d("File Delete Success : $deleteFile")
        }
        return deleteFile
    }

    fun writeUncaughtException(throwable: Throwable) {
        val stackTrace = Log.getStackTraceString(throwable)
        val message = throwable.toString()
        writeException(mapOf(EXCEPTION_STACKTRACE_KEY to stackTrace, EXCEPTION_MESSAGE_KEY to message))
    }

    private val occurredTime: String
        get() = NXDConvertUtil.convertToTimeString(NPATimeManager.getInstance().fixedCurrentTime).orEmpty()

    private val sdkUpTime: String
        get() = NXDStringUtil.formatWithUSLocale(
            "%.3f",
            NPATimeManager.getInstance().currentUpTimestamp / 1000.0
        )

    private fun writeException(exceptionData: Map<String, Any>) {
        val fileManager = NXDFileManager.getInstance()
        synchronized(LOCK) {
            // Works on a copy, so the caller's map is unchanged; the added keys overwrite any
            // caller entries with the same names.
            val exceptionMap = exceptionData.toMutableMap()
            exceptionMap[EXCEPTION_TIMESYNC_KEY] = NPATimeManager.getInstance().isTimeSync
            exceptionMap[EXCEPTION_OCCURREDTIME_KEY] = occurredTime
            exceptionMap[EXCEPTION_SDKPLAYTIME_KEY] = sdkUpTime
            exceptionMap["moduleVersion"] = "4.7.0"

            // Each call appends one serialized map to the exception file.
            val exceptionMessage = NXDConvertUtil.convertMapToString(exceptionMap)
            NXDLogger.d("Exception Msg : " + exceptionMessage)
            fileManager.writeAppendableFile(
                NPAContextManager.getInstance().context,
                exceptionMessage,
                EXCEPTION_FILE_PACKAGE_NAME,
                EXCEPTION_FILE_NAME
            )
            NXDLogger.i("Writing Exception, Completed!")
        }
    }

    fun createErrorMessage(error: String, response: NPAResponse) {
        val errorBody = truncateErrorBody(response.body)

        val message = StringBuilder()
        // Example: error "Request failed" with status 500 gives "Request failed. ErrorCode: 500",
        // followed by ", ErrorBody:…" when a body is present.
        message.append(NXDStringUtil.formatWithUSLocale("%s. ErrorCode: %d", error, response.statusCode))
        if (!NXDEmptyUtil.isNullOrEmpty(errorBody)) {
            message.append(NXDStringUtil.formatWithUSLocale(", ErrorBody:%s", errorBody))
        }
        // Subject to the offline check and the count cap, and the returned Boolean is ignored.
        tryWriteRequestFailErrorException(message.toString())
    }

    private fun truncateErrorBody(errorBody: String?): String? {
        var truncatedErrorBody = errorBody
        // A null body passes through, and a body of exactly 1024 characters is kept whole; a
        // 2000-character body becomes 1024 characters plus "...(truncated)", 1038 in total.
        if (errorBody != null && errorBody.length > ERROR_BODY_MAX_LEN) {
            val endIndex = ERROR_BODY_MAX_LEN
            val sb = StringBuilder()
            sb.append(errorBody.substring(0, endIndex))
            sb.append("...(truncated)")
            truncatedErrorBody = sb.toString()
        }
        return truncatedErrorBody
    }

    fun writeRequestFailErrorException(errorMessage: String) {
        // Writes without checking offline mode or the count; tryWriteRequestFailErrorException
        // calls it while already holding LOCK, which writeException takes again on the same
        // thread.
        writeException(mapOf(EXCEPTION_MESSAGE_KEY to errorMessage))
    }
}
