package com.callalin.core_ktx.core.log.logger

import android.os.Bundle
import com.callalin.core_ktx.core.extensions.containsEmail
import com.callalin.core_ktx.core.extensions.getMaskedEmail
import kotlin.time.Duration
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONObject

/**
 * A single lock shared by every task started from scheduleCoroutineAtFixedRate, so at most one
 * action runs at a time across all schedules.
 */
private val mutex = Mutex()

inline fun <reified T> T.asMap(): Map<String, Any?> {
    val props = T::class.members.associateBy { it.name }
    return props.keys.associateWith { key ->
        props[key]?.call(this)
    }
}

fun getMutex(): Mutex {
    return mutex
}

internal fun <K, V> HashMap<K, V>.toJsonString() : String{
    return JSONObject(this as Map<*, *>).toString()
}


/**
 * Returns a masked copy for logging: null and primitives pass through, and strings containing an
 * email are masked.
 */
internal fun maskPersonalDataInObject(sourceObjects: Any?): Any? {
    if (sourceObjects == null) {
        return sourceObjects
    }
    if (sourceObjects.javaClass.isPrimitive ||
        sourceObjects is Byte ||
        sourceObjects is Short ||
        sourceObjects is Int ||
        sourceObjects is Long ||
        sourceObjects is Float ||
        sourceObjects is Double ||
        sourceObjects is Char ||
        sourceObjects is Boolean
    ) {
        return sourceObjects
    }
    if (sourceObjects is Void) {
        return sourceObjects
    }
    if(sourceObjects is String) {
        if(sourceObjects.containsEmail() == true){
            return sourceObjects.getMaskedEmail()
        }
        return sourceObjects
    }
    // 1. Masking for data class
    if (sourceObjects::class.isData) {
        val obj = sourceObjects.asMap()
        return maskPersonalDataInObject(obj)
    }
    // 2. Masking for Bundle
    if (sourceObjects is Bundle) {
        val sourceBundle = sourceObjects
        val sourceKeys: Set<String> = sourceBundle.keySet()
        // A linked map keeps the Bundle's key order in the log output.
        val objMap: HashMap<String, Any?> = linkedMapOf()
        sourceKeys.forEach { key ->
            objMap[key] = sourceBundle.get(key) ?: "null"
        }
        return maskPersonalDataInObject(objMap)
    }
    // 3. Masking for List
    if (sourceObjects is List<*>) {
        val obj = arrayListOf<Any?>()
        sourceObjects.forEach {
            obj.add(maskPersonalDataInObject(it))
        }
        return obj
    }
    // 4. Masking for Map
    if (sourceObjects is Map<*, *>) {
        @Suppress("UNCHECKED_CAST")
        val sourceObjectsMap = sourceObjects as Map<Any?, Any?>
        val personalDataList = arrayOf(
            "pw",
            "password",
            "pass_word",
            "passwd",
            "token",
            "thirdPartyToken",
            "accessToken",
            "key_accessToken",
            "nptoken",
            "access_Token",
            "PhoneNumber",
            "Phone_Number"
        )
        val objMap = linkedMapOf<Any?, Any?>()

        // Null keys are dropped from the result.
        sourceObjectsMap.keys.forEach { key ->
            if (key == null) return@forEach
            // Keys are matched ignoring case, so "ACCESSTOKEN" is also hidden. The value is
            // replaced without being inspected.
            if (key is String && personalDataList.any{p -> p.equals(key, ignoreCase = true)}) {
                objMap[key] = "hidden"
                return@forEach
            }
            val value = maskPersonalDataInObject(sourceObjectsMap[key])
            // A null value is kept as the string "null" so the key still appears.
            if (value == null) {
                objMap[key] = "null"
            } else {
                objMap[key] = value
            }
        }
        return objMap
    }
    // Any other type, such as arrays and sets, is logged by its toString().
    return sourceObjects.toString()
}

/**
 * Schedules a coroutine task to be executed repeatedly at the specified interval.
 *
 * This function is a coroutine-based alternative to `scheduleAtFixedRate`.
 * The action is dispatched to a new coroutine, launched from the provided [CoroutineScope].
 * It provides an initial delay before the first execution and a fixed period between subsequent executions.
 * Each run holds the shared mutex; failures other than cancellation are ignored.
 *
 * @param scope The [CoroutineScope] to launch the coroutine in. Launching from here ensures lifecycle management of the coroutine.
 * @param period The time interval between successive executions of the task. [Duration.ZERO] runs the task only once.
 * @param initialDelay The initial delay before the first execution. Defaults to [Duration.ZERO].
 * @param action A [RunnableCoroutine] function to be executed periodically. This function is a `suspend` lambda.
 */
fun scheduleCoroutineAtFixedRate(
    scope: CoroutineScope,
    period: Duration,
    initialDelay: Duration = Duration.ZERO,
    action: RunnableCoroutine
) {
    scope.launch {
        delay(initialDelay)
        while (true) {
            // Each run is a child launch, so the next tick is not pushed back by a slow action.
            // Overlapping runs wait on the mutex instead. With initialDelay 500ms and period 1s,
            // runs are launched at 0.5s, 1.5s and 2.5s.
            launch {
                try {
                    getMutex().withLock {
                        action.run()
                    }
                } catch (e: CancellationException) {
                    // Rethrown so that cancelling the scope stops the schedule.
                    throw e
                } catch (e: Throwable) {
                    // A failed run must not stop the schedule
                }
            }
            delay(period)
            // This is checked after the delay, so a zero period launches exactly one run.
            if (period == Duration.ZERO) break
        }
    }
}
