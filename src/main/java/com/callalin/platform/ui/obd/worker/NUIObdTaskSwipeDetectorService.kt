package com.callalin.platform.ui.obd.worker

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.platform.ui.obd.NUIObd

/**
 * 사용자가 백그라운드에서 앱을 강제종료시킬 때 이 서비스로 감지하여 Foreground Service 중단시키는 용도
 */
internal class NUIObdTaskSwipeDetectorService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    /**
     * Runs when the user swipes the app from recents. It cancels the worker as a task removal,
     * then stops this service.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        ToyLog.dd("[SwipeDetector] Task removed, initiating cleanup and stopping download.")

        // ✅ Foreground 서비스 종료 요청
        NUIObd.workerCancel(applicationContext, isTaskRemoved = true)

        // Stops this service once the cancel has been requested.
        stopSelf() // 🔥 서비스 종료
    }
}
