package app.stream

import android.app.Activity
import android.content.Intent
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import app.AppSettings
import app.SessionError
import app.capture.CaptureJobMonitor
import app.commandfilter.JanusRoomInfo
import app.commandfilter._RoomInfo
import app.config.StreamConfig
import app.room.HttpSupport
import app.room.JanusRoomService
import app.room.SdkSettings
import app.room.SessionManager
import app.session.SessionTracker
import io.lorralor.apptest.NexonGSMTKService
import io.lorralor.sharedmodule.DeviceInfo
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import org.json.JSONObject
import org.webrtc.EglBase
import org.webrtc.PeerConnectionFactory
import org.webrtc.SurfaceTextureHelper
import org.webrtc.VideoSource
import org.webrtc.VideoTrack

/**
 * Streams the screen for a recording command: asks the user for media projection, keeps a
 * foreground service while streaming, publishes the screen to the command's Janus room (which
 * records it) and ends once the configured duration has passed since the stream came up.
 */
object SdkClient : ConnectionEvents {
    const val REQUEST_MEDIA_PROJECTION = 0x4d54

    private class Recording(val commandID: String, val config: StreamConfig, val onFinished: (String) -> Unit)

    val factory: PeerConnectionFactory by lazy { PeerConnectionFactory.builder().createPeerConnectionFactory() }

    private var pending: Recording? = null
    private var active: Recording? = null
    private var timer: Job? = null
    private var capturer: ThrottledScreenCapturer? = null
    private var track: VideoTrack? = null
    private var videoSource: VideoSource? = null
    private var textureHelper: SurfaceTextureHelper? = null
    private var eglBase: EglBase? = null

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
        AppSettings.getInstance().connection?.close()
        AppSettings.getInstance().clearStream()
        capturer?.stopCapture()
        capturer?.dispose()
        capturer = null
        track?.dispose()
        track = null
        videoSource?.dispose()
        videoSource = null
        textureHelper?.dispose()
        textureHelper = null
        eglBase?.release()
        eglBase = null
        NexonGSMTKService.stop()
        recording.onFinished(reason)
    }

    /** A stream ends when the app goes to the background, so there is nothing to take up again. */
    fun resume() {}

    override fun onStateChanged(state: ConnectionEvents.ConnectionState) {
        DeviceInfo.runOnMainThread {
            val recording = active ?: return@runOnMainThread
            when (state) {
                ConnectionEvents.ConnectionState.connected -> track?.let { AppSettings.getInstance().connection?.publish(it) }
                ConnectionEvents.ConnectionState.streaming -> if (timer == null) timer = HttpSupport.scope().launch {
                    delay(recording.config.duration)
                    DeviceInfo.runOnMainThread { if (active === recording) stop("recording finished") }
                }
                ConnectionEvents.ConnectionState.disconnected -> stop("disconnected")
            }
        }
    }

    override fun onError(error: SessionError) {
        DeviceInfo.runOnMainThread { stop("stream error ${error.code} : ${error.message}") }
    }

    private fun begin(recording: Recording, projection: Intent) {
        HttpSupport.scope().launch {
            JanusRoomService.getJanusRoomInfo(recording.commandID) { info, error ->
                val room = info?.let { region(it) }
                if (room?.socketUrl == null) {
                    stop("room info failed : ${error?.message ?: "no room"}")
                } else if (active === recording) {
                    publish(recording, room, projection)
                }
            }
        }
    }

    /** The video room of the first region in the settings' order that the answer has. */
    private fun region(info: JanusRoomInfo): _RoomInfo? {
        val rooms = mapOf("US" to info.videoRoom.US, "EU" to info.videoRoom.EU, "KR" to info.videoRoom.KR)
        return AppSettings.getInstance().regions.firstNotNullOfOrNull { rooms[it] }
    }

    private fun publish(recording: Recording, room: _RoomInfo, projection: Intent) {
        val settings = AppSettings.getInstance()
        val context = CaptureJobMonitor.getContext()
        settings.context = context
        settings.accountId = SdkSettings.appId()
        settings.userId = SdkSettings.toyKey()
        settings.projectId = room.id.toString()
        settings.testId = recording.commandID
        settings.sessionId = SessionTracker.sessionId

        val source = factory.createVideoSource(true)
        videoSource = source
        val egl = EglBase.create()
        eglBase = egl
        val helper = SurfaceTextureHelper.create("ScreenCapture", egl.eglBaseContext)
        textureHelper = helper
        track = factory.createVideoTrack("screen", source)
        capturer = ThrottledScreenCapturer(projection, object : MediaProjection.Callback() {
            override fun onStop() {
                DeviceInfo.runOnMainThread { stop("media projection stopped") }
            }
        }).apply {
            initialize(helper, context, source.capturerObserver)
            startCapture(recording.config.width, recording.config.height, recording.config.framesPerSecond)
        }

        val display = JSONObject().put("name", SdkSettings.toyKey()).put("role", "publisher").toString()
        settings.connection = Connection(this, OkHttpClient(), room.janusRoomId, room.janusRoomPin, display)
        settings.connection.connect(room.socketUrl)
    }

    private fun skip(recording: Recording, reason: String) {
        SessionManager.reportSkippedCommand(recording.commandID, reason)
        recording.onFinished(reason)
    }
}
