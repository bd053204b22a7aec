package io.lorralor.apptest

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.graphics.drawable.toBitmap
import app.capture.CaptureJobMonitor
import io.lorralor.sharedmodule.R

class NexonGSMTKService : Service() {

  companion object {
    private var running = false

    private var startStreaming = { }
    private var onStop = { }

    /**
     * Stores both callbacks and asks for the foreground service. While running, a second call is
     * ignored and its callbacks are dropped. Running is set only when a current context exists.
     */
    fun start(startStreaming : () -> Unit, onStop : () -> Unit) {
      if (running) { return }
      NexonGSMTKService.onStop = onStop
      NexonGSMTKService.startStreaming = startStreaming
      CaptureJobMonitor.getContext()?.let {
        running = true
        it.startForegroundService(Intent(it, NexonGSMTKService::class.java))
      }
    }

    fun stop() {
      if (!running) { return }
      // Runs the stop callback, then replaces it with a no-op so the call from onDestroy does
      // nothing. Running is cleared in onDestroy, not here.
      NexonGSMTKService.onStop()
      NexonGSMTKService.onStop = { }
      CaptureJobMonitor.getContext()?.let { context ->
        val intent = Intent(context, NexonGSMTKService::class.java)
        try {
          context.stopService(intent)
        } catch (ex: Throwable) {
          // Ignore exceptions
        }
      }
    }
  }

  /**
   * Builds the ongoing notification that keeps this service in the foreground.
   */
  private fun buildNotification(): Notification {
    val notificationBuilder = createNotificationBuilder()
    val icon = packageManager.getApplicationIcon(applicationContext.packageName).toBitmap()
    val smallIcon = R.drawable.ic_notification
    val title = applicationContext?.applicationInfo?.loadLabel(packageManager)?.toString() ?: getString(R.string.notification_title)
    val text = getString(R.string.notification_text)
    val bigText = getString(R.string.notification_big_text)
    notificationBuilder
        .setLargeIcon(icon)
        .setSmallIcon(smallIcon)
        .setContentTitle(title)
        .setContentText(text)
        .setStyle(NotificationCompat.BigTextStyle().bigText(bigText))
        .setOngoing(true)
    return notificationBuilder.build()
  }

  private fun createNotificationChannel() {
    val notifcationManager = this.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    val notificationChannel = NotificationChannel(
        "NexonGSMTK_service_channel",
        "ExampleCo service",
        NotificationManager.IMPORTANCE_HIGH)
    notificationChannel.description = "ExampleCo"
    notificationChannel.enableLights(true)
    notifcationManager.createNotificationChannel(notificationChannel)
  }

  private fun createNotificationBuilder(): NotificationCompat.Builder {
    // This channel id must match the one registered in createNotificationChannel.
    return NotificationCompat.Builder(this, "NexonGSMTK_service_channel")
  }

  /**
   * Without a current context the service is never promoted and streaming never starts.
   * startStreaming runs only after startForeground succeeds.
   */
  private fun startForegroundIfReady() {
    val context = CaptureJobMonitor.getContext()
    if (context != null) {
      createNotificationChannel()
      try {
        val notification = buildNotification()
        // From API 29 the foreground type is passed explicitly as media projection.
        if (android.os.Build.VERSION.SDK_INT >= 29) {
          startForeground(1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION)
        } else {
          startForeground(1, notification)
        }
        startStreaming()
      } catch (e: Throwable) {
      }
    }
  }

  override fun onBind(intent: Intent?): IBinder? {
    return null
  }

  override fun onCreate() {
    super.onCreate()
    startForegroundIfReady()
  }

  override fun onStartCommand(i: Intent?, f: Int, s: Int): Int {
    // After the process is killed the service is not recreated.
    return START_NOT_STICKY
  }

  override fun stopService(name: Intent?): Boolean {
    onDestroy()
    return super.stopService(name)
  }

  override fun onDestroy() {
    // Clearing the flag lets start() launch the service again.
    running = false
    onStop()
    super.onDestroy()
  }

  override fun onTaskRemoved(rootIntent: Intent?) {
    super.onTaskRemoved(rootIntent)
    // Removing the app's task also ends the service.
    stopSelf()
  }
}
