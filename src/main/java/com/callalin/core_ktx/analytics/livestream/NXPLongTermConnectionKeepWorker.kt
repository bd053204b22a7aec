package com.callalin.core_ktx.analytics.livestream

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters

/**
 * Runs once the connection has been kept for the scheduled time after login, and marks it as a
 * long-term connection; NXPLivestream then tells the server (keepMode 1).
 */
internal class NXPLongTermConnectionKeepWorker(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {
    override fun doWork(): Result {
        NXPLivestream.isLongTermConnectionKeep = true
        return Result.success()
    }
}
