/*
 * Builds JSON log records for SDK function calls, their results and errors, with build, device and
 * network details attached, and sends them to a log collector in the background. The public
 * `error`, `call` and `result` functions each turn a map into a string with `gson` and pass it to
 * `submit`, which puts it on a bounded channel. A single coroutine started in `init` drains that
 * channel and saves any log whose request fails to a file. Every entry point, and the sender loop,
 * waits on `applicationContext`, which only `retransmitPlexLog` sets. So `retransmitPlexLog` must
 * run first, and it also queues and deletes logs saved to files earlier.
 */
package com.callalin.platform.ui.obd.log

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.telephony.TelephonyManager
import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.annotations.SerializedName
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.util.NXPackageUtil
import com.callalin.core.util.NXToyApplicationInfoUtil
import com.callalin.core_ktx.core.android.NXPDevice
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.NXPStackTraceInfo
import com.callalin.core_ktx.core.log.model.OBD
import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.core_ktx.obd.NXPObd
import com.callalin.platform.ui.obd.file.NUIObdFile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import java.io.PrintWriter
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

@ExcludeFromDocs
internal object NUIObdPlexLog {

    /**
     * `displayName` is the value written as `connection_type`; `DISCONNECTED` also covers an
     * active network that has none of the three checked transports.
     */
    private enum class NetworkType(val displayName: String) {
        WIFI("wifi"),
        CELLULAR("mobile"),
        ETHERNET("ethernet"),
        DISCONNECTED("none")
    }

    private const val LOG_KEY_BUILD = "build"
    private const val LOG_KEY_DEVICE = "device"
    private const val LOG_KEY_FUNCTION = "function"
    private const val LOG_KEY_NETWORK = "network"
    /**
     * This is the channel's buffer size. Once 50 strings are waiting, `send` suspends inside its
     * own launched coroutine, so nothing is dropped and no caller is blocked.
     */
    private const val MAXIMUM_LOG_CAPACITY = 50
    /**
     * This is only set by `retransmitPlexLog`. Every public function returns early while it is
     * unset, and the sender loop keeps requeueing logs until it is set.
     */
    private lateinit var applicationContext: Context
    private const val PLEX_LOG_FILE_EXTENSION = ".obdlog"
    /**
     * The `JSONObjectAdapter` is registered so the `function` payloads, which are org.json
     * objects, are written as their key/value content; null map values are kept as JSON nulls.
     */
    private val gson: Gson = NXPJsonUtil.serializeNullsGson.newBuilder()
        .registerTypeAdapter(JSONObject::class.java, JSONObjectAdapter())
        .create()
    /**
     * `SupervisorJob` means a failing child coroutine does not cancel its siblings, so a failed
     * `submit` or retransmit leaves the sender loop running; IO suits the network and file work.
     */
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val loggingRequestChannel: Channel<String> = Channel(MAXIMUM_LOG_CAPACITY)
    /**
     * This is written as `log_type` in every record.
     */
    private const val plexIndexPatternKey: String = "obd.sdk.android-log"

    init {
        // Sends queued logs; while offline a log is requeued after a delay, and a failed request is saved to a file.
        scope.launch {
            // The loop suspends while the channel is empty; nothing here closes the channel, so
            // the loop runs for as long as `scope` does.
            for (log in loggingRequestChannel) {
                if (!::applicationContext.isInitialized ||
                    !NXPDevice.isAvailableNetwork(applicationContext, 16)
                ) {
                    // Requeueing puts the log at the back, behind anything already waiting, so
                    // logs can be sent out of their original order.
                    delay(1000)
                    submit(log)
                    continue
                }

                // The host comes from a system property when one is set; otherwise the built-in
                // default is used.
                val response =
                    NXPObd().plexLoggingRequest(System.getProperty("com.callalin.core.toylog.host", "https://log.collector.example:6110"), log)
                if (response.isFailure) {
                    // `runCatching` keeps a file error from ending the sender loop; that log is
                    // then lost.
                    runCatching {
                        val path: String =
                            NUIObdFile.getSystemPath(applicationContext, NUIObdFile.Companion.Path.LOG)
                        val fileName: String =
                            "${System.currentTimeMillis()}-${UUID.randomUUID()}$PLEX_LOG_FILE_EXTENSION"
                        NUIObdFile(path, fileName, true).write(0, log)
                    }
                }
            }
        }
    }

    /**
     * Finds the first frame outside the stack-walking machinery and this object, skipping any
     * `functionErrorPlexLog*` wrappers. For example, with frames VMStack, `Thread.getStackTrace`,
     * `NUIObdPlexLog.extractStackTrace`, `NUIObdPlexLog.error`, `Foo.functionErrorPlexLog`,
     * `Foo.load`, the result is (Foo, load, its line).
     */
    private fun extractStackTrace(): NXPStackTraceInfo {
        val stackTrace: Array<StackTraceElement> = Thread.currentThread().stackTrace
        // It starts at `size`, so if every frame is skipped, the while loop never runs and the
        // Unknown fallback is returned.
        var indexOfCallingFunction = stackTrace.size

        for (i in stackTrace.indices) {
            if (!(stackTrace[i].className.startsWith("dalvik.") ||
                        stackTrace[i].className.startsWith("java.lang.Thread") ||
                        stackTrace[i].className == NUIObdPlexLog::class.java.name)
            ) {
                indexOfCallingFunction = i
                break
            }
        }

        while (indexOfCallingFunction < stackTrace.size) {
            val element: StackTraceElement = stackTrace[indexOfCallingFunction]
            val methodName: String = element.methodName
            if (!methodName.startsWith("functionErrorPlexLog")) {
                return NXPStackTraceInfo(
                    element.className.substring(element.className.lastIndexOf('.') + 1),
                    methodName,
                    element.lineNumber.toString(),
                )
            }
            indexOfCallingFunction++
        }

        return NXPStackTraceInfo("Unknown", "Unknown", "0")
    }

    /**
     * A new formatter is built on each read, so each record gets the time it was built, in UTC
     * with milliseconds. The US locale keeps the digits ASCII whatever the device locale is.
     */
    private val createDate: String
        get() {
            val format = "yyyy-MM-dd HH:mm:ss.SSS"
            val sdf = SimpleDateFormat(format, Locale.US)
            sdf.timeZone = TimeZone.getTimeZone("UTC")
            val now = Calendar.getInstance()
            return sdf.format(now.time)
        }

    private fun getNetworkType(applicationContext: Context): NetworkType {
        val connectivityManager =
            applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = connectivityManager.activeNetwork ?: return NetworkType.DISCONNECTED
        val networkCapabilities =
            connectivityManager.getNetworkCapabilities(activeNetwork) ?: return NetworkType.DISCONNECTED

        // The checks run in order, so a network that reports both Wi-Fi and cellular is recorded
        // as wifi.
        return when {
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> NetworkType.WIFI
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> NetworkType.CELLULAR
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> NetworkType.ETHERNET
            else -> NetworkType.DISCONNECTED
        }
    }

    /**
     * Writes the exception class name and one tab-indented "at" line per frame. The message and
     * any causes are left out; `error` records the message separately.
     */
    private fun stackTrace(throwable: Throwable): String {
        val stringWriter = StringWriter()
        val printWriter = PrintWriter(stringWriter)
        val elements = throwable.stackTrace
        printWriter.println(throwable.javaClass.name)
        for (stackTraceElement in elements) {
            printWriter.println("\tat $stackTraceElement")
        }
        return stringWriter.toString()
    }

    /**
     * Launching a coroutine keeps callers from ever suspending, even when the channel is full.
     * Logs sent at the same time may reach the channel in any order.
     */
    private fun submit(log: String) {
        scope.launch {
            loggingRequestChannel.send(log)
        }
    }

    /**
     * The companion object of each information class implements this, so a record section is built
     * with `X.create(context)`.
     */
    interface OBDPlexDataFactory<T> {
        fun create(applicationContext: Context): T
    }

    data class BuildInformation(
        val number: Int,
        val version: String,
        val name: String,
    ) {
        companion object : OBDPlexDataFactory<BuildInformation> {
            override fun create(applicationContext: Context): BuildInformation {
                val number: Int = NXPackageUtil.getAppVersionCode(applicationContext)
                // Only the version name falls back to "Unknown". A failure in the other lookups is
                // thrown to the caller's `runCatching`, which drops that log.
                val version: String = runCatching {
                    NXPackageUtil.getAppVersion(applicationContext)
                }.getOrDefault("Unknown")
                val name: String = NXPackageUtil.getApplicationId(applicationContext)
                return BuildInformation(number, version, name)
            }
        }
    }

    /**
     * `SerializedName` gives these fields snake_case JSON keys; the other fields keep their Kotlin
     * names.
     */
    data class DeviceInformation(
        val model: String,
        @SerializedName("free_space")
        val freeSpace: Long,
        val country: String,
        val language: String,
        val market: String,
        val adid: String,
        val uuid: String,
        @SerializedName("os_version")
        val osVersion: String,
    ) {
        companion object : OBDPlexDataFactory<DeviceInformation> {
            override fun create(applicationContext: Context): DeviceInformation {
                val model: String = NXPDevice.deviceModel
                // This reads the object's stored context rather than the `applicationContext`
                // parameter, as the next sections do too.
                val freeSpace: Long = NUIObdFile.getSpaceAvailable(NUIObdPlexLog.applicationContext)
                val country: String = NXPDevice.getCountry().getCountryCode()
                val language: String = NXPDevice.getLocale().getLocaleCode()
                val market: String =
                    NXToyApplicationInfoUtil.getStoreType(NUIObdPlexLog.applicationContext)
                val adid: String =
                    NXToyCommonPreferenceController.getInstance().advertisingId
                val uuid: String = NXPDevice.uuid
                val osVersion: String = Build.VERSION.RELEASE

                return DeviceInformation(
                    model,
                    freeSpace,
                    country,
                    language,
                    market,
                    adid,
                    uuid,
                    osVersion,
                )
            }
        }
    }

    /**
     * `call` does not attach this section; `error` and `result` do.
     */
    data class NetworkInformation(
        @SerializedName("connection_type")
        val connectionType: String,
        @SerializedName("carrier_name")
        val carrierName: String,
    ) {
        companion object : OBDPlexDataFactory<NetworkInformation> {
            override fun create(applicationContext: Context): NetworkInformation {
                val connectionType: String = NUIObdPlexLog.getNetworkType(NUIObdPlexLog.applicationContext)
                    .displayName
                val telephonyManager: TelephonyManager =
                    NUIObdPlexLog.applicationContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                val carrierName: String = telephonyManager.simOperatorName
                return NetworkInformation(connectionType, carrierName)
            }
        }
    }

    data class Error(
        val code: Int = 0,
        val message: String = "",
    ) {
        /**
         * If `NXPJsonUtil` returns null, this yields an empty JSON object rather than failing.
         */
        fun toJsonObject(): JSONObject {
            return JSONObject(NXPJsonUtil.toJsonString(this) ?: "{}")
        }
    }

    /**
     * `functionName` becomes `name` inside the `function` section.
     */
    enum class PlexLogFunction(val functionName: String) {
        InitializeObd("init"),
        CheckBuildVersion("check_build_version"),
        CheckResource("check_resource"),
        DownloadResource("download_resource"),
        CheckResourceVersion("check_resource_version"),
        ValidateResource("validate_resource"),
        RegisterForWiFiConnectedNotification("wifi_notification"),
        RemoveAllResource("remove_all_resource"),
    }

    /**
     * This adapter is write-only: reading throws, so `gson` can only serialize `JSONObject`
     * values.
     */
    class JSONObjectAdapter : TypeAdapter<JSONObject>() {
        override fun read(input: JsonReader): JSONObject {
            throw UnsupportedOperationException()
        }

        override fun write(out: JsonWriter, value: JSONObject?) {
            if (value == null) {
                out.nullValue()
                return
            }

            out.beginObject()
            // Keys are written in the order the `JSONObject` iterates them.
            val keys = value.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                out.name(key)
                writeValue(out, value[key])
            }
            out.endObject()
        }

        /**
         * Nested objects and arrays recurse. Any other value, such as a `Long` boxed inside
         * `JSONObject`, a `Number` or a `Boolean`, keeps its JSON type; anything unmatched is
         * written as its `toString()` text.
         */
        private fun writeValue(out: JsonWriter, value: Any) {
            when (value) {
                is JSONObject -> write(out, value)
                is JSONArray -> writeArray(out, value)
                is Number -> out.value(value)
                is Boolean -> out.value(value)
                is String -> out.value(value)
                // This branch matches by equality with the `JSONObject.NULL` sentinel, so a stored
                // null is written as a JSON null rather than the string "null".
                JSONObject.NULL -> out.nullValue()
                else -> out.value(value.toString())
            }
        }

        private fun writeArray(out: JsonWriter, value: JSONArray) {
            out.beginArray()
            for (i in 0 until value.length()) {
                writeValue(out, value[i])
            }
            out.endArray()
        }
    }

    /**
     * This records a thrown error as a `result`-type entry named "error", with the caller's
     * location and the stack trace; the network section is included.
     */
    fun error(environment: String, marketId: String, error: Throwable) {
        if (!::applicationContext.isInitialized) {
            return
        }

        // Any failure while building the record, including in the information factories, is only
        // logged, so logging never throws into the caller.
        runCatching {
            val stackTraceInfo: NXPStackTraceInfo = extractStackTrace()
            val function = JSONObject()
            function.put("name", "error")
            function.put("type", "result")
            function.put("class_name", stackTraceInfo.className)
            function.put("method_name", stackTraceInfo.methodName)
            function.put("line_number", stackTraceInfo.lineNumber)
            function.put("message", error.message ?: "")
            // The stack trace is stored as one string with embedded newlines and tabs.
            function.put("stack_trace", stackTrace(error))

            val log = gson.toJson(
                mapOf(
                    "instance_id" to ToyLog.instanceId,
                    "market_id" to marketId,
                    "sdk_version" to "1.6.34",
                    "create_date" to createDate,
                    "guid" to (NXToySessionManager.getInstance().getValidSession()?.userId
                        ?: ""),
                    "environment" to environment,
                    "log_type" to plexIndexPatternKey,
                    LOG_KEY_BUILD to BuildInformation.create(applicationContext),
                    LOG_KEY_DEVICE to DeviceInformation.create(applicationContext),
                    LOG_KEY_NETWORK to NetworkInformation.create(applicationContext),
                    LOG_KEY_FUNCTION to function,
                ),
            )
            ToyLog.dd("[${stackTraceInfo.methodName} ErrorLog] : $log")
            submit(log)
        }.onFailure {
            ToyLog.e(OBD.OBD, "[PlexLogFunction.error] OBD plex logging transmission failed.: $it")
        }
    }

    /**
     * Records that a function was called. Unlike `result` and `error`, there is no network
     * section; `groups` is added only when given, as a JSON array of strings.
     */
    fun PlexLogFunction.call(
        environment: String,
        marketId: String,
        groups: Array<String>? = null,
    ) {
        if (!::applicationContext.isInitialized) {
            return
        }

        runCatching {
            val functionObject = JSONObject()
            functionObject.put("name", functionName)
            functionObject.put("type", "call")
            if (groups != null) {
                functionObject.put("groups", JSONArray(groups))
            }
            val log = gson.toJson(
                mapOf(
                    "instance_id" to ToyLog.instanceId,
                    "market_id" to marketId,
                    "sdk_version" to "1.6.34",
                    "create_date" to createDate,
                    "guid" to (NXToySessionManager.getInstance().getValidSession()?.userId
                        ?: ""),
                    "environment" to environment,
                    "log_type" to plexIndexPatternKey,
                    LOG_KEY_BUILD to BuildInformation.create(applicationContext),
                    LOG_KEY_DEVICE to DeviceInformation.create(applicationContext),
                    LOG_KEY_FUNCTION to functionObject,
                ),
            ) ?: "{}"
            ToyLog.dd("[$functionName CallLog] : $log")
            submit(log)
        }.onFailure {
            ToyLog.e(OBD.OBD, "[PlexLogFunction.call] OBD plex logging transmission failed.: $it")
        }
    }

    /**
     * Records a function's result. `addLogging` runs with the `function` object as its receiver
     * before serializing, so callers can add their own fields; if it throws, the whole log is
     * dropped and only the failure is logged.
     */
    fun PlexLogFunction.result(
        environment: String,
        marketId: String,
        addLogging: (JSONObject.() -> Unit)? = null,
    ) {
        if (!::applicationContext.isInitialized) {
            return
        }

        runCatching {
            val function = JSONObject()
            function.put("name", functionName)
            function.put("type", "result")
            addLogging?.invoke(function)
            val log = gson.toJson(
                mapOf(
                    "instance_id" to ToyLog.instanceId,
                    "market_id" to marketId,
                    "sdk_version" to "1.6.34",
                    "create_date" to createDate,
                    "guid" to (NXToySessionManager.getInstance().getValidSession()?.userId
                        ?: ""),
                    "environment" to environment,
                    "log_type" to plexIndexPatternKey,
                    LOG_KEY_BUILD to BuildInformation.create(applicationContext),
                    LOG_KEY_DEVICE to DeviceInformation.create(applicationContext),
                    LOG_KEY_NETWORK to NetworkInformation.create(applicationContext),
                    LOG_KEY_FUNCTION to function,
                ),
            ) ?: "{}"
            ToyLog.dd("[$functionName ResultLog] : $log")
            submit(log)
        }.onFailure {
            ToyLog.e(OBD.OBD, "[PlexLogFunction.result] OBD plex logging transmission failed.: $it")
        }
    }

    /**
     * Setting the context first turns logging on for all entry points. Then, in the background,
     * each saved `.obdlog` file is read as UTF-8, queued, and deleted.
     */
    fun retransmitPlexLog(applicationContext: Context) {
        NUIObdPlexLog.applicationContext = applicationContext
        scope.launch {
            runCatching {
                val path: String =
                    NUIObdFile.getSystemPath(applicationContext, NUIObdFile.Companion.Path.LOG)
                NUIObdFile.getFileList(path, true)
                    .filter { it.endsWith(PLEX_LOG_FILE_EXTENSION) }
                    .forEach {
                        val file = NUIObdFile(it)
                        submit(file.readAll().toString(Charsets.UTF_8))
                        // Once queued, the log exists only in memory. If sending it fails again,
                        // the sender loop writes it to a new file.
                        file.deleteSafely()
                    }
            }
        }
    }
}
