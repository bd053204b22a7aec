package com.callalin.core_ktx.core.log.logger

import android.os.Build

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

import com.callalin.core_ktx.core.log.NXPLogBaseData
import com.callalin.core_ktx.core.log.constant.NXPLogLevel
import com.callalin.core_ktx.core.log.constant.NXPLogLevel.DEBUG
import com.callalin.core_ktx.core.log.constant.NXPLogLevel.DEVELOP
import com.callalin.core_ktx.core.log.constant.NXPLogLevel.ERROR
import com.callalin.core_ktx.core.log.constant.NXPLogLevel.INFO
import com.callalin.core_ktx.core.log.constant.NXPLogLevel.VERBOSE
import com.callalin.core_ktx.core.log.model.NXPLogCategory
import com.callalin.core_ktx.core.log.model.NXPStackTraceInfo
import com.callalin.core_ktx.core.log.model.NXPToyLog
import com.callalin.core_ktx.core.networking.rpcs.log.NXPPlexLoggingRequest

import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.LinkedList
import java.util.Locale
import java.util.Random
import java.util.TimeZone
import java.util.concurrent.TimeUnit

import kotlin.time.Duration.Companion.seconds

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import android.os.Bundle
import com.callalin.core_ktx.core.extensions.containsEmail
import com.callalin.core_ktx.core.extensions.getMaskedEmail
import kotlin.time.Duration
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONObject

/**
 * A Plex implementation of the [NXPLogger] class.
 * This class is responsible for logging messages to the Plex server.
 */
object NXPPlexLogger : NXPLogger() {
    /**
     * Millis times 10000 plus a random 0..9998, so millis 5 and random 42 give "50042". One value
     * is shared by every log of this process.
     */
    private val instanceID = (System.currentTimeMillis() * 10000 + Random(System.currentTimeMillis()).nextInt(9999)).toString()

    private val okHttpClient : OkHttpClient by lazy {
        OkHttpClient.Builder()
            .callTimeout(10, TimeUnit.SECONDS)
            .build()
    }

    private val logBuffer = LinkedList<NXPPlexLoggingRequest>()
    private const val MAXIMUM_LOG_BUFFER_SIZE = 1000 //로그 버퍼에 담기는 최대 로그 개수
    private const val MAXIMUM_SEND_LOG_COUNT = 200 //1분당 전송가능한 로그 개수
    private var sendToServer = false

    /**
     * 60초 마다 로그를 서버에 전송을 시도합니다 status가 변경되지 않았다면 동일한 로그를 다시 전송합니다
     */
    init {
        // Every 60 seconds after a 60-second delay, this walks the buffer. Entries at INFO or
        // above are sent. Lower ones are sent only while sendToServer is set; otherwise the walk
        // stops at the first one.
        scheduleCoroutineAtFixedRate(scope = CoroutineScope(Dispatchers.IO), initialDelay = 60.seconds, period = 60.seconds) {
            var logCount = 0
            for (logRequest in logBuffer){
                // The check runs before counting, so one pass sends at most 200 entries.
                if(logCount >= MAXIMUM_SEND_LOG_COUNT)
                    break
                // An entry stays flagged while its request is in flight. A failure clears the
                // flag, so a later pass resends it.
                if(logRequest.isSentLog)
                    continue
                if(logRequest.toyLog.logLevel.value >= INFO.value){
                    ++logCount
                    sendLogToServer(logRequest)
                }else if(sendToServer){
                    ++logCount
                    sendLogToServer(logRequest)
                }else{
                    break
                }
            }
        }
    }

    private fun enqueueRequest(toyLogRequest: NXPPlexLoggingRequest){
        val request: Request = Request.Builder()
            .url(toyLogRequest.baseUrl)
            .method("POST", toyLogRequest.toyLog.log.toByteArray().toRequestBody("application/json; charset=utf-8".toMediaType()))
            .build()
        okHttpClient.newCall(request).enqueue(object : Callback{
            override fun onFailure(call: Call, e: IOException) {
                toyLogRequest.isSentLog = false
            }
            override fun onResponse(call: Call, response: Response) {
                // Any response, including an error status, counts as delivered. The entry is then
                // removed on the IO scope rather than on OkHttp's callback thread.
                response.close()
                val scope = CoroutineScope(Dispatchers.IO)
                scheduleCoroutineAtFixedRate(scope= scope, initialDelay = 0.seconds) {
                    logBuffer.remove(toyLogRequest)
                }
            }
        })
    }

    internal fun sendLogToServer(logRequest: NXPPlexLoggingRequest){
        // This is flagged before enqueueing so the periodic pass does not send the same entry
        // again.
        logRequest.isSentLog = true
        enqueueRequest(logRequest)
    }

    /**
     * Adds a log to the buffer for sending to the Plex server.
     *
     * @param logLevel The log level of the log message.
     * @param category log category
     * @param integrationTestCode Integration test code, added only when not blank.
     * @param message The log message.
     * @param featureMap The feature map of the log message. Can be null.
     * @param stackTraceInfo The caller's class, method and line number.
     */
    public override fun addLog(logLevel: NXPLogLevel, category: NXPLogCategory?, integrationTestCode: String?, message: String?, featureMap: Map<Any, Any?>?, stackTraceInfo: NXPStackTraceInfo) {
        // Levels below DEBUG are never buffered.
        if(logLevel.value < DEBUG.value)
            return
        // Once the buffer holds more than 1000 entries, levels below INFO are dropped. INFO and
        // above are still added.
        if(logLevel.value < INFO.value && logBuffer.size > MAXIMUM_LOG_BUFFER_SIZE)
            return
        scheduleCoroutineAtFixedRate(scope= CoroutineScope(Dispatchers.IO), initialDelay = 0.seconds) {
            val plexMap = LinkedHashMap<Any, Any?>()
            // The masked features go in first, so the fixed keys below overwrite any feature with
            // the same name.
            (maskPersonalDataInObject(featureMap) as? Map<Any, Any?>)?.let { plexMap.putAll(it) }
            plexMap["message"] = if (message.isNullOrBlank()) {
                ""
            } else {
                message
            }
            // Locale.US and UTC keep the timestamp independent of device settings.
            val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)
            dateFormat.timeZone = TimeZone.getTimeZone("UTC")
            plexMap["createDate"] = dateFormat.format(Calendar.getInstance().time).toString()
            plexMap["logLevel"] = logLevel.toString()
            // INFO shares the "debug" suffix, and DEVELOP shares "verbose". A key "abc" with ERROR
            // gives "abc-error".
            plexMap["log_type"] = NXPLogBaseData.plexIndexPatternKey + "-" + when (logLevel) {
                ERROR -> "error"
                INFO -> "debug"
                DEBUG -> "debug"
                DEVELOP -> "verbose"
                VERBOSE -> "verbose"
            }
            plexMap["className"] = stackTraceInfo.className
            plexMap["methodName"] = stackTraceInfo.methodName
            plexMap["lineNumber"] = stackTraceInfo.lineNumber
            plexMap["instanceID"] = instanceID
            plexMap["uuid"] = NXPLogBaseData.uuid
            plexMap["uuid2"] = NXPLogBaseData.uuid2
            // Whitespace-only codes are omitted, but the untrimmed code is what gets stored.
            if(integrationTestCode?.trim()?.isNotEmpty() == true){
                plexMap["integrationTestCode"] = integrationTestCode
            }
            plexMap["serviceID"] = NXPLogBaseData.serviceId
            plexMap["npsn"] = NXPLogBaseData.userId
            plexMap["deviceModel"] = Build.MODEL
            plexMap["systemVersion"] = Build.VERSION.RELEASE
            plexMap["sdkVersion"] = "1.6.34"
            plexMap["userAgent"] = NXPLogBaseData.userAgent
            if (category != null) {
                plexMap["category"] = category.major
                plexMap["subCategory"] = category.sub
            }
            plexMap["os"] = NXPLogBaseData.os
            plexMap["oe"] = NXPLogBaseData.oe
            plexMap["locale"] = NXPLogBaseData.locale
            plexMap["mk"] = NXPLogBaseData.mk

            val toyLog = NXPToyLog(logLevel, plexMap.toJsonString())
            val logRequest = NXPPlexLoggingRequest(toyLog)
            // Levels above DEBUG go to the front and are sent at once. DEBUG entries are appended
            // and wait for the periodic pass.
            if(logLevel.value > DEBUG.value){
                logBuffer.offerFirst(logRequest)
                sendLogToServer(logRequest)
            }
            else{
                logBuffer.add(logRequest)
            }
        }
    }

    fun getInstanceID() : String{
        return instanceID
    }

    /**
     * 기존에 상태와 상관없이 무조건 서버로 push 여부를 결정합니다
     */
    fun setSendToServer(sendToServer: Boolean){
        // When true, the periodic pass also sends entries below INFO.
        this.sendToServer = sendToServer
    }
}

/**
 * A single lock shared by every task started from scheduleCoroutineAtFixedRate, so at most one
 * action runs at a time across all schedules.
 */
private val mutex = Mutex()

inline fun <reified T> T.asMap(): Map<String, Any?> {
    val props = T::class.members.filter { it.parameters.size == 1 }.associateBy { it.name }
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
    period: Duration = Duration.ZERO,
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
