package app.room

import app.capture.CaptureJobMonitor
import app.commandfilter.KmmJob

/** Receives the jobs the session's commands trigger, and the app's foreground changes. */
interface SessionListener : CaptureJobMonitor.CaptureJobListener {
    /** An always-on recording streams for the job's duration, outside the one-recording guard. */
    fun onAlwaysOnRecording(job: KmmJob) = startStreaming(job) {}
}

class NoOpSessionListener : SessionListener {
    override fun onJobCreated(job: KmmJob) {}
    override fun startStreaming(job: KmmJob, onRecordingFinished: (String) -> Unit) {}
    override fun showSurvey(job: KmmJob) {}
    override fun sendScreenCapture(job: KmmJob) {}
    override fun onForeground() {}
    override fun onBackground() {}
}
