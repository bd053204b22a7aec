/*
 * Singleton that receives capture jobs and app lifecycle events, and drives streaming, survey
 * display and periodic screenshot upload. init registers it with CaptureJobMonitor, and login
 * stores settings in SdkSettings and starts a repeating 5-second check once the login request
 * succeeds. While the app is in the foreground and logged in, that check starts a 1-second
 * screenshot task and resumes SdkClient. In the background it cancels itself once the session
 * expires. Job callbacks run their work through TaskScheduler.runNow. Log lines go through
 * logCallback, which discards them until setLogCallback supplies a callback.
 */
package app.capture

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import app.commandfilter.KmmJob
import app.config.ConfigProvider
import app.logging.Logger2
import app.model.PlatformType
import app.model.SdkType
import app.model.ServerEnvironment
import app.room.SdkSettings
import app.room.SessionListener
import app.room.SessionManager
import app.session.SessionTracker
import app.session.TaskScheduler
import app.stream.SdkClient
import io.lorralor.sdk.common.util.ViewCapture
import kotlin.time.Duration.Companion.milliseconds

object ScreenCaptureManager : CaptureJobMonitor.CaptureJobListener, SessionListener {

    /**
     * Guards showSurvey so that only one survey URL is delivered until resetSurveyShown clears it.
     */
    private var surveyShown = false
    private var surveyCallback :((String) -> Unit)? = null
    /**
     * When true, captureScreen tries CaptureJobMonitor's capture view before falling back to the
     * current activity's decor view.
     */
    private var captureEnabled: Boolean = false
    private var logCallback :(String) -> Unit  = { v -> discardLog(v)  }

    @JvmStatic fun onRequestPermissionsResult(activity: Activity, requestCode: Int, permissions: Array<String>, grantResults: IntArray) {}

    @JvmStatic fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int,  data: Intent?) {
        SdkClient.onActivityResult(requestCode, resultCode, data)
    }

    @JvmStatic fun resetSurveyShown() { surveyShown = false }

    @JvmStatic fun setCaptureEnabled(enabled: Boolean) { captureEnabled = enabled }

    /**
     * A null callback returns early and leaves the previous log routing in place. Otherwise the
     * same callback receives SdkSettings listener messages, with null sent as an empty string,
     * this object's log lines and Logger2 output.
     */
    @JvmStatic fun setLogCallback(callback: ((String) -> Unit)?){
        if (callback == null){
            return
        }
        SdkSettings.setLogListener(){
            invokeCallback(callback,it)
        }
        logCallback = { invokeWithResult(callback,it) }
        Logger2.setCallback(callback)
    }
    @JvmStatic fun login(servicePrefix: String, userKey: String, oAuthKey: String, serverUrl: String, useStreaming: Boolean, useSurvey: Boolean, useScreenshot:Boolean, environment: String){

        // Ignored before init has supplied a context, and when userKey equals the stored guid, so
        // a repeated login for the same user does not reapply settings.
        if (CaptureJobMonitor.getContext() == null) return
        if (userKey == SdkSettings.getGuid()) return
        SessionManager.setActionHandler(this)
        SdkSettings.setGuid(userKey)
        SdkSettings.setNpToken(oAuthKey)
        SdkSettings.setServiceId(servicePrefix)
        SdkSettings.setPlatform(PlatformType.ANDROID)
        SdkSettings.setSdkType(SdkType.TOY_SDK)
        SdkSettings.setStreamingEnabled(useStreaming)
        SdkSettings.setSurveyEnabled(useSurvey)
        SdkSettings.setScreenCaptureEnabled(useScreenshot)
        SdkSettings.setServerEnvironment(ServerEnvironment.fromString(environment))
        SdkSettings.setSdkUrl(serverUrl)
        logCallback("capturekit: trying login with user : $userKey")
        // The background check timer starts only when the login request reports success.
        SessionManager.requestLogin(){ success, _ ->
            if (success)
                startBackgroundCheckTimer()
        }
    }

    @JvmStatic fun sendLog( nxLogString: String) {
        SessionManager.dispatchLog(nxLogString)
    }

    @JvmStatic fun init(context: Context?, listener: ((String) -> Unit)?) {
        surveyCallback = listener
        CaptureJobMonitor.init(context, this)
    }

    override fun onJobCreated(job: KmmJob) {

    }

    override fun startStreaming(job: KmmJob, onRecordingFinished: (String) -> Unit)  {
        TaskScheduler.runNow {
            logCallback("capturekit: invoked streaming: ${job.commandID}")
            // The job's duration is read as milliseconds and passed to the config used for this
            // recording.
            SdkClient.startStreaming(job.commandID, ConfigProvider.getConfig().forDuration(job.action.option.duration.milliseconds), onRecordingFinished)
        }
    }

    override fun showSurvey(job: KmmJob) {
        TaskScheduler.runNow {
            logCallback("capturekit: invoked showing survey: ${job.commandID}")
            // The check runs after the log line, so a suppressed request is still logged.
            if (surveyShown) return@runNow
            surveyShown = true
            val serverURL = SdkSettings.getServerUrl()
            // The URL is built from the stored server URL, the job's command ID and its auth
            // token.
            val url = "$serverURL/qrSurvey/${job.commandID}/${job.authToken}"
            surveyCallback?.invoke(url)
        }
    }

    private fun sendCapture(job : KmmJob){
        UploadConfig.sendCapture( job.commandID, job.action.option.duration)
    }

    override fun sendScreenCapture(job: KmmJob) {
        TaskScheduler.runNow {
            // The sum is divided by 1000. For example, offset 2000 and duration 3000 give 5.
            val delay = (job.action.option.offset + job.action.option.duration) / 1000
            logCallback("capturekit: invoked sending screen capture : ${job.commandID} withDelay: $delay")
            ViewCapture.runDelayed(delay){
                sendCapture(job)
            }
        }
    }

    /**
     * Foreground restarts the session and check timer and disables SessionManager. onBackground
     * reverses this.
     */
    override fun onForeground() {
        startBackgroundCheckTimer()
        SessionManager.disable()
    }

    override fun onBackground() {
        // Only the screenshot task is cancelled here. BG_CHECK_TIMER keeps running so that it can
        // detect session expiry and stop itself.
        TaskScheduler.cancel("SCREEN_CAPTURE_TIMER")
        SdkClient.stop("app background")
        SessionTracker.endSession()
        SessionManager.enable()
    }

    private fun discardLog(message: String){}

    private fun invokeCallback(callback: (String) -> Unit, message: String?){
        if (message != null) {
            callback.invoke(message)
        } else {
            callback.invoke("")
        }
    }

    private fun invokeWithResult(callback: (String) -> Unit, result: String) {
        callback(result)
    }

    private fun uploadScreenshot(it: ByteArray) {
        UploadConfig.upload(it)
    }


    private fun captureScreen() {

        var v: View? = null

        if (captureEnabled) {
            v = CaptureJobMonitor.getCaptureView()
        }

        // Also used when captureEnabled is false or the capture view is null.
        if (v == null) {
            v = CaptureJobMonitor.getCurrentActivity()?.window?.decorView
        }

        if (v == null) return

        // Any Throwable from the capture is swallowed, and a result that is not a ByteArray is not
        // uploaded.
        try {
            ViewCapture.captureView(v) {
                (it as? ByteArray)?.let(::uploadScreenshot)
            }
        } catch (e: Throwable) {
            // ignore
        }
    }

    private fun startBackgroundCheckTimer() {
        SessionTracker.startSession()
        // Runs immediately and then every 5000 ms. CaptureJobMonitor.refresh is called on every
        // tick in either state.
        TaskScheduler.schedule("BG_CHECK_TIMER", 0L, 5000L) {
            if (CaptureJobMonitor.isInBackground()) {
                if (SessionTracker.isSessionExpired()) {
                    Log.w("NexonGSMTKManager", "Main timer is going to dismissed!")
                    TaskScheduler.cancel("BG_CHECK_TIMER")
                }
            } else {
                if (SdkSettings.isLoggedIn() ) {
                    ScreenCaptureManager.startScreenCaptureTimer()
                    SdkClient.resume()
                    SessionTracker.touchSession()
                }
            }
            CaptureJobMonitor.refresh()
        }
    }

    /**
     * Called on every foreground tick while logged in. A disabled screen-capture setting cancels
     * any running task. The log line appears only when the task was not already active.
     */
    private fun startScreenCaptureTimer() {
        if (!SdkSettings.isScreenCaptureEnabled()) {
            TaskScheduler.cancel("SCREEN_CAPTURE_TIMER")
            return
        }
        if (!TaskScheduler.isActive("SCREEN_CAPTURE_TIMER")){
            logCallback("capturekit: screen capture initiated")
        }
        TaskScheduler.schedule("SCREEN_CAPTURE_TIMER", 0L, 1000L) {
            captureScreen()
        }
    }
}
