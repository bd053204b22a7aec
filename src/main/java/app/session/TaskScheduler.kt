package app.session

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Responsible for starting/stopping coroutine tasks.
 *
 *
 * All jobs are started in [scope]. This class provides an interface and encapsulates the cancellation logic
 */
@Suppress("unused", "WeakerAccess")
object TaskScheduler {

    /**
     * SupervisorJob keeps one failing task from cancelling the other tasks in this scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /** The scheduled jobs, keyed by their id. */
    private val jobs = mutableMapOf<String, Job>()

    private fun findJob(id: String) = jobs[id]

    /** Launches a new block in the above scope.  */
    private fun launch(block: suspend CoroutineScope.() -> Unit) = scope.launch { block() }

    /**
     * Attempts to find a job with a [id] and cancels it
     */
    fun cancel(id: String) {
        findJob(id)?.cancel()
        // The entry is removed even when the job was already cancelled, so a later schedule() with
        // the same id starts fresh. An unknown id is a no-op.
        jobs.remove(id)
    }

    /**
     * Checks to see if the job identified by [id] exists and is not cancelled.
     *
     * If the [id] is not in the task list, returns false.
     */
    fun isActive(id: String) = findJob(id)?.let { !it.isCancelled } ?: false

    /** Executes [block] immediately. Exists in [scope] */
    fun runNow(block: suspend CoroutineScope.() -> Unit) {
        launch { block() }
    }

    /**
     * Schedules the given block to be run repeatedly while the job's scope is active.
     *
     * Does nothing if a job with [id] exists and is not cancelled.
     *
     * @param initialDelay   The initial duration to wait before executing the block for the first time
     * @param id             The id that will be used to reference this job.
     * @param interval       The number of milliseconds used between each execution of the job
     * @param block          The function to execute
     */
    fun schedule(id: String, initialDelay: Long, interval: Long, block: suspend CoroutineScope.() -> Unit) {
        // Kotlin's Job.isCancelled is also true for a job that failed with an exception, so a
        // crashed task can be rescheduled under the same id.
        if (isActive(id)) return
        // Drops a stale, cancelled entry before the new job takes its place.
        cancel(id)
        val job = launch {
            delay(initialDelay)
            // This is the coroutine's isActive, not isActive(id). The loop ends when the job is
            // cancelled, and so does delay.
            while (isActive) {
                block()
                delay(interval)
            }
        }
        job.start()
        jobs[id] = job
    }
}
