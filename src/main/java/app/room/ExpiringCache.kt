package app.room

import app.commandfilter.KmmJob
import app.time.CaptureClock

/**
 * The recording in progress. It expires once its job's offset and duration have passed, so a
 * recording whose end was never reported does not block the next one for good.
 */
class ExpiringCache(job: KmmJob?) {
    private val expiresAt: Long = job?.let { CaptureClock.now() + it.action.option.offset + it.action.option.duration } ?: 0L

    fun isExpired(): Boolean = CaptureClock.now() >= expiresAt

    companion object {
        val empty = ExpiringCache(null)
    }
}
