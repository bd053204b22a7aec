package app.time

import io.lorralor.sharedmodule.DeviceInfo
import kotlin.time.ExperimentalTime

object CaptureClock {
    /** Epoch milliseconds from the device's clock. */
    @OptIn(ExperimentalTime::class)
    fun now(): Long = DeviceInfo.clock.now().toEpochMilliseconds()
}
