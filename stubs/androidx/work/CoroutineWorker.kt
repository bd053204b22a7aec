// Stand-in for androidx.work:work-runtime-ktx (CoroutineWorker): a worker whose suspending doWork runs on Dispatchers.Default.
package androidx.work

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking

abstract class CoroutineWorker(appContext: Context, params: WorkerParameters) : ListenableWorker(appContext, params) {
    @Volatile
    private var job: Job? = null

    abstract suspend fun doWork(): ListenableWorker.Result

    final override fun startWork(): ListenableWorker.Result = runBlocking(Dispatchers.Default) {
        job = coroutineContext.job
        doWork()
    }

    suspend fun setForeground(foregroundInfo: ForegroundInfo) {
        showForeground(foregroundInfo)
    }

    final override fun onStopped() {
        job?.cancel()
    }
}
