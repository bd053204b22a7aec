/*
 * Builds key-value maps describing a download's start, failure and completion, and local push
 * notifications, then sends them to NXPNXLog or NUIEventKeys. sendDownloadStartLog stores the
 * start instant in the shared downloadStartTime field. The failure and completion methods derive
 * an average speed from that field, so a start call must come first for the speed to mean
 * anything. Every timestamp is formatted in UTC with a format object created per call. Completion
 * sends an NX log only when the app is in the background, but always reports a tracking event.
 */
package com.callalin.platform.ui.obd.log

import android.content.Context
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.OBD
import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.stat.NXPNXLog
import com.callalin.platform.ui.analytics.eventkeys.NUIEventKeys
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

@ExcludeFromDocs
internal object NUIObdNXLog {
    /**
     * Start of the current download in epoch milliseconds. The object holds a single value, so
     * each new start call replaces it for all later speed calculations.
     */
    private var downloadStartTime: Long = 0

    private const val TOY_PUSH_LOG = "TOY_PushLog"
    private const val TOY_DOWNLOAD_START = "TOY_DownloadStart"
    private const val TOY_DOWNLOAD_FAILED = "TOY_DownloadFailed"
    private const val TOY_DOWNLOAD_COMPLETE = "TOY_DownloadComplete"

    private const val EVENT_KEYS_DOWNLOAD_COMPLETE = "DownloadComplete"

    /**
     * Average speed in bytes per millisecond since downloadStartTime; for example, 5,000,000 bytes
     * after 2,000 ms gives 2500.0. A zero elapsed time returns 0.0 instead of dividing by zero.
     */
    private fun getDownloadSpeed(downloadedBytes: Long): Double {
        val downloadTime = System.currentTimeMillis() - downloadStartTime
        
        return if (downloadTime != 0L) {
            downloadedBytes.toDouble() / downloadTime.toDouble()
        } else {
            0.00
        }
    }

    /**
     * Sets the time zone on the caller's own format object, so that object stays in UTC
     * afterwards. An IllegalArgumentException is logged and turned into a null result.
     */
    fun convertTimeToFormatString(time: Long, dateFormat: SimpleDateFormat): String? {
        return try {
            dateFormat.timeZone = TimeZone.getTimeZone("UTC")
            dateFormat.format(Date(time))
        } catch (e: IllegalArgumentException) {
            ToyLog.e(OBD.OBD, e.toString())
            return null
        }
    }

    /**
     * Sends fixed string flags together with the given title and message as subject and body.
     */
    fun sendLocalPushLog(title: String, message: String) {
        val pushHashMap = mapOf(
            "pushlogtype" to "0",
            "ostype" to "1",
            "localpushflag" to "1",
            "pushsourcetype" to "obd",
            "subject" to title,
            "body" to message
        )
        val pushJsonString = NXPJsonUtil.toJsonString(pushHashMap)
        NXPNXLog.sendNXLog(TOY_PUSH_LOG, pushJsonString)
    }

    fun sendDownloadStartLog(downloadSize: Long, downloadCount: Int, freeSpace: Long, downloadGroup: Set<String>) {
        // Set before formatting, so the logged start time and later speed calculations share the
        // same instant.
        downloadStartTime = System.currentTimeMillis()
        val downloadStartDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault())
        val startTimeString = convertTimeToFormatString(downloadStartTime, downloadStartDateFormat)

        // startTimeString may be null if formatting failed; it goes into the map unchanged.
        val logHashMap = mapOf(
            "downloadstarttime" to startTimeString,
            "downloadsize" to downloadSize,
            "downloadcount" to downloadCount,
            "freespace" to freeSpace,
            "downloadgroup" to downloadGroup,
            "patchertype" to "obd"
        )
        val logJsonString = NXPJsonUtil.toJsonString(logHashMap)
        NXPNXLog.sendNXLog(TOY_DOWNLOAD_START, logJsonString)
    }

    fun sendDownloadFailureLog(errorCode: Int, downloadedBytes: Long) {
        val downloadSpeed = getDownloadSpeed(downloadedBytes)
        val downloadFailedDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault())

        // Speed is rounded to two decimals with Math.rint, which rounds halves to even: 1234.5678
        // becomes 1234.57, while 0.125 becomes 0.12.
        val logHashMap = mapOf(
            "time" to convertTimeToFormatString(System.currentTimeMillis(), downloadFailedDateFormat),
            "errorcode" to errorCode,
            "downloadspeed" to Math.rint(downloadSpeed * 100) / 100.0,
            "patchertype" to "obd"
        )
        val logJsonString = NXPJsonUtil.toJsonString(logHashMap)
        NXPNXLog.sendNXLog(TOY_DOWNLOAD_FAILED, logJsonString)
    }

    fun sendDownloadCompleteLog(applicationContext: Context, errorCode: Int, downloadedBytes: Long, isAppForeground: Boolean) {
        val downloadSpeed = getDownloadSpeed(downloadedBytes)
        val downloadCompleteDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault())

        // The NX completion log goes out only in the background; the tracking event below is sent
        // either way.
        if (!isAppForeground) {
            val toyDownloadPushCompleteHashMap = mapOf(
                "pushsendingtime" to convertTimeToFormatString(System.currentTimeMillis(), downloadCompleteDateFormat),
                "patchertype" to "obd"
            )
            val toyDownloadPushCompleteJsonString = NXPJsonUtil.toJsonString(toyDownloadPushCompleteHashMap)
            NXPNXLog.sendNXLog(TOY_DOWNLOAD_COMPLETE, toyDownloadPushCompleteJsonString)
        }

        // Here a failed format becomes an empty string rather than null. The clock is read again,
        // so this time can differ slightly from the push sending time.
        val eventKeysDownloadCompleteHashMap = mapOf(
            "downloadfinishtime" to (convertTimeToFormatString(System.currentTimeMillis(), downloadCompleteDateFormat) ?: ""),
            "errorcode" to errorCode,
            "downloadspeed" to Math.rint(downloadSpeed * 100) / 100.0,
            "patchertype" to "obd"
        )
        NUIEventKeys.trackingEvent(applicationContext, EVENT_KEYS_DOWNLOAD_COMPLETE, eventKeysDownloadCompleteHashMap)
    }
}
