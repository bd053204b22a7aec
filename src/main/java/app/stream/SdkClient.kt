package app.stream

import android.app.Activity
import android.content.Intent
import android.media.projection.MediaProjectionManager
import app.capture.CaptureJobMonitor
import app.commandfilter.JanusRoomInfo
import app.config.StreamConfig
import app.room.HttpSupport
import app.room.JanusRoomService
import app.room.SessionManager
import io.lorralor.apptest.NexonGSMTKService
import io.lorralor.sharedmodule.DeviceInfo
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Streams the screen for a recording command: asks the user for media projection, keeps a
 * foreground service while streaming, and publishes the screen to the command's Janus room until
 * the configured duration has passed.
 */
object SdkClient {
    const val REQUEST_MEDIA_PROJECTION = 0x4d54

    private class Recording(val commandID: String, val config: StreamConfig, val onFinished: (String) -> Unit)

    private var pending: Recording? = null
    private var active: Recording? = null
    private var timer: Job? = null

    fun startStreaming(commandID: String, config: StreamConfig, onRecordingFinished: (String) -> Unit) {
        DeviceInfo.runOnMainThread {
            val activity = CaptureJobMonitor.getCurrentActivity()
            if (pending != null || active != null || activity == null) {
                skip(Recording(commandID, config, onRecordingFinished), if (activity == null) "no activity" else "streaming in progress")
                return@runOnMainThread
            }
            pending = Recording(commandID, config, onRecordingFinished)
            val manager = activity.getSystemService(MediaProjectionManager::class.java)!!
            activity.startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_MEDIA_PROJECTION)
        }
    }

    /** The user's answer to the media projection request. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != REQUEST_MEDIA_PROJECTION) return
        val recording = pending ?: return
        pending = null
        if (resultCode != Activity.RESULT_OK || data == null) {
            skip(recording, "media projection denied")
            return
        }
        active = recording
        NexonGSMTKService.start({ begin(recording, data) }, { stop("service stopped") })
    }

    /** Ends the stream in progress, if any, and reports why. */
    fun stop(reason: String) {
        val recording = active ?: return
        active = null
        timer?.cancel()
        timer = null
        NexonGSMTKService.stop()
        recording.onFinished(reason)
    }

    fun resume() {}

    private fun begin(recording: Recording, projection: Intent) {
        HttpSupport.scope().launch {
            JanusRoomService.getJanusRoomInfo(recording.commandID) { info, error ->
                if (info == null) {
                    stop("room info failed : ${error?.message}")
                } else {
                    publish(recording, info, projection)
                }
            }
        }
    }

    private fun publish(recording: Recording, info: JanusRoomInfo, projection: Intent) {
        val duration = recording.config.duration
        if (duration.isInfinite()) return
        timer = HttpSupport.scope().launch {
            delay(duration)
            DeviceInfo.runOnMainThread { if (active === recording) stop("recording finished") }
        }
    }

    private fun skip(recording: Recording, reason: String) {
        SessionManager.reportSkippedCommand(recording.commandID, reason)
        recording.onFinished(reason)
    }
}
