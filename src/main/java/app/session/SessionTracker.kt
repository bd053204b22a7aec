package app.session

import app.room.JanusRoomService
import app.room.SdkSettings
import java.util.Date
import java.util.UUID
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A class that keeps track of the session's Id, start time and end time.
 *
 * A new session id is generated when a session starts after [sessionEndTime] has not been updated for more than
 * [sessionEndMaxDiff] seconds. While the session runs, the session id is pinged to [JanusRoomService] every minute.
 */
object SessionTracker {

    /** A unique identifier. A new one is generated when the session has expired. */
    private var SESSION_ID = "SESSION_ID"
    /**
     * Generated once per process. It is only used, and then stored, when no id is saved yet.
     */
    private val sessionIdDefault = UUID.randomUUID().toString().replace("-", "").take(12)

    /** The session is considered expired when more than this many seconds passed since [sessionEndTime]. */
    private const val sessionEndMaxDiff = /* 10 Minutes */ 60 * 10

    /**
     * A UNIX timestamp in seconds that represents the time the current session started.
     *
     * It is kept in the preference store so that it survives application restarts.
     */
    private val SESSION_START_TIME = "SESSION_START_TIME"
    /**
     * Taken once, when the object is first loaded. It only applies while the key is not stored.
     */
    private val sessionStartDefault = now()

    /** A UNIX timestamp that represents the last time this app was being interacted with.       */
    private val SESSION_END_TIME = "SESSION_END_TIME"
    private val sessionEndDefault = now()

    /** A getter to return the current timestamp in seconds. */
    private fun now(): Long = (Date().time) / 1000
    /**
     * Each read and write goes straight to PreferenceStore. Nothing is cached here.
     */
    var sessionId: String by preference(SESSION_ID, sessionIdDefault)
        private set
    private var sessionStartTime: Long by preference(SESSION_START_TIME, sessionStartDefault)
    private var sessionEndTime: Long by preference(SESSION_END_TIME, sessionEndDefault)

    private const val PING_TIMER = "PING_TIMER"

    /** A property delegate that reads and writes [key] in [PreferenceStore], falling back to [default]. */
    @Suppress("UNCHECKED_CAST")
    private inline fun <reified T : Any> preference(key: String, default: T): ReadWriteProperty<Any, T> =
        object : ReadWriteProperty<Any, T> {
            // Only String, Long and Boolean are stored. For any other T, reads return default and
            // writes are dropped.
            override fun getValue(thisRef: Any, property: KProperty<*>): T = when (T::class) {
                String::class -> PreferenceStore.getString(key, default as String) as T
                Long::class -> PreferenceStore.getLong(key, default as Long) as T
                Boolean::class -> PreferenceStore.getBoolean(key, default as Boolean) as T
                else -> default
            }

            override fun setValue(thisRef: Any, property: KProperty<*>, value: T) {
                when (T::class) {
                    String::class -> PreferenceStore.putString(key, value as String)
                    Long::class -> PreferenceStore.putLong(key, value as Long)
                    Boolean::class -> PreferenceStore.putBoolean(key, value as Boolean)
                }
            }
        }

    /** Starts the timer that pings the session every minute.  */
    private fun startPingTimer() {
        // The first ping comes 60 s after the start, then every 60 s. A second call does nothing
        // while the timer is running.
        TaskScheduler.schedule(PING_TIMER, 60_000, 60_000) {
            ping()
        }
    }

    /**
     * Starts the ping timer and, if logged in or enabled in [SdkSettings], renews an expired session
     * and updates [sessionEndTime].
     */
    fun startSession() {
        startPingTimer()
        // The timer still runs, but the session fields are left as they are.
        if (!SdkSettings.isLoggedIn() && !SdkSettings.isEnabled()) return
        val now = now()
        // Expiry must be checked before sessionEndTime is refreshed below, otherwise the session
        // would never expire.
        if (isSessionExpired()) {
            sessionId = UUID.randomUUID().toString().replace("-", "").take(12)
            sessionStartTime = now
        }
        sessionEndTime = now
    }

    /** Checks if the session is expired. */
    fun isSessionExpired(): Boolean = (now() - sessionEndTime) > sessionEndMaxDiff

    /** Sets [sessionEndTime] from [now].  */
    fun touchSession() {
        sessionEndTime = now()
    }

    /** Sends a ping if logged in and the session started at least a minute ago.  */
    private fun ping() {
        if (!SdkSettings.isLoggedIn()) return
        // There is no ping during the first 60 s of a session.
        if ((now() - sessionStartTime) < 60) return
        JanusRoomService.ping(sessionId)
    }

    /** Ends the session completely, also stops the ping timer.  */
    fun endSession() {
        sessionEndTime = now()
        TaskScheduler.cancel(PING_TIMER)
        // One final ping after the timer stops. It is still subject to the login and 60 s checks.
        ping()
    }
}
