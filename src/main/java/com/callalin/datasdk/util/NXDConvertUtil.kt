/*
 * Converts between log data and text: Gson serialization of maps to JSON or NDJSON, JSON parsing
 * into maps and lists, lenient config value conversion, and epoch-millisecond conversion to and
 * from UTC date strings. All JSON work goes through the shared gson instance, and each date
 * pattern gets a per-thread formatter built by utcDateFormat. Converters that catch their own
 * errors log them and return null, 0 or false; fromListJson, parseToList and parseToMap let parse
 * errors reach the caller.
 */
package com.callalin.datasdk.util

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

object NXDConvertUtil {
    private const val NX_LOG_DATE_PATTERN = "yyyy-MM-dd"
    private const val NX_LOG_TIME_DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss.SSS"
    private const val NX_LOG_TIME_RFC3339_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"

    /**
     * Each field is a ThreadLocal, so get() returns the calling thread's formatter; all three
     * format and parse in UTC with US locale.
     */
    private val dateRFC3339Format = utcDateFormat(NX_LOG_TIME_RFC3339_PATTERN)
    private val dateDefaultFormat = utcDateFormat(NX_LOG_TIME_DEFAULT_PATTERN)
    private val dateSimpleFormat = utcDateFormat(NX_LOG_DATE_PATTERN)

    /**
     * Every conversion in this object uses this instance, which writes characters such as '<'
     * unescaped, writes null map values as null, and uses NXDMapDeserializer for MutableMap
     * targets; being a var, replacing it changes all of them.
     */
    @JvmField
    var gson: Gson = GsonBuilder()
        .disableHtmlEscaping()
        .registerTypeAdapter(MutableMap::class.java, NXDMapDeserializer())
        .serializeNulls()
        .create()

    @JvmStatic
    fun convertJsonToNdjson(logContents: List<Map<String, Any?>>?): String? {
        logContents ?: return null

        val jsonContents = StringBuilder()
        var i = 1
        for (log in logContents) {
            try {
                jsonContents.append(gson.toJson(log))
            } catch (e: Exception) {
                NXDLogger.e("convertJsonToNdjson(), Got an Error when nxlog serialize. stack : $e")
                // One failing record discards the whole batch and not just that line.
                return null
            }

            if (i < logContents.size) {
                jsonContents.append("\n")
            }
            i++
        }
        return jsonContents.toString()
    }


    /** Convert log map to a json string */
    @JvmStatic
    @Synchronized
    fun convertMapToString(log: Map<*, *>?): String? {
        // Serialize nxlog, NULL, Empty checked.
        if (log.isNullOrEmpty()) return null

        // Stays null when serialization throws, so callers get null for both empty input and
        // failure.
        var jsonInfo: String? = null
        try {
            jsonInfo = gson.toJson(log)
        } catch (e: Exception) {
            NXDLogger.e("convertMapToString(), Got an Error when nxlog serialize. stack : $e")
        }
        return jsonInfo
    }

    @JvmStatic
    fun convertToBoolean(config: Any?): Boolean {
        // Only the text "true" in any case yields true, e.g. "TRUE" gives true while "1", "yes"
        // and null give false.
        return config?.toString()?.toBoolean() ?: false
    }

    @JvmStatic
    fun convertToInt(config: Any?): Int {
        if (config == null) return 0
        // The value must be a Double; toInt drops the fraction toward zero, e.g. 2.9 gives 2 and
        // -2.9 gives -2.
        return (config as Double).toInt()
    }

    @JvmStatic
    fun convertToLong(config: Any?): Long {
        if (config == null) return 0L
        // Same rule as convertToInt, e.g. 1.5E9 gives 1500000000.
        return (config as Double).toLong()
    }

    @JvmStatic
    fun convertToSimpleDateString(time: Long): String? {
        return try {
            // Formats in UTC, e.g. 0 gives "1970-01-01" whatever the device time zone.
            dateSimpleFormat.get().format(time)
        } catch (e: IllegalArgumentException) {
            NXDLogger.e("convertToSimpleDateString(), IllegalArgumentException : " + e.message)
            null
        } catch (e: NullPointerException) {
            NXDLogger.e("convertToSimpleDateString(), NullPointerException : " + e.message)
            null
        }
    }

    /** Convert to RFC3339 timeString from UnixTime(ms)*/
    @JvmStatic
    fun convertToTimeString(time: Long): String? {
        return try {
            // The trailing Z is a literal, which matches because the formatter is in UTC, e.g.
            // 1000 gives "1970-01-01T00:00:01.000Z".
            dateRFC3339Format.get().format(time)
        } catch (e: IllegalArgumentException) {
            NXDLogger.e("convertToTimeString(), IllegalArgumentException : " + e.message)
            null
        } catch (e: NullPointerException) {
            NXDLogger.e("convertToTimeString(), NullPointerException : " + e.message)
            null
        }
    }

    /** Convert to UnixTime(ms) from default timeString*/
    @JvmStatic
    fun convertToUnixTime(time: String?): Long {
        return try {
            // Parses "yyyy-MM-dd HH:mm:ss.SSS" as UTC, e.g. "1970-01-01 00:00:01.000" gives 1000;
            // on any failure it returns 0, which matches the epoch itself.
            val date = dateDefaultFormat.get().parse(time)
            date.time
        } catch (e: Exception) {
            NXDLogger.e("convertToUnixTime : " + e.message)
            0L
        }
    }

    /*
    * Convert the string of json format to a map
    */
    @JvmStatic
    fun fromJson(jsonString: String?): MutableMap<String, Any>? {
        return try {
            gson.fromJson(jsonString, Map::class.java) as MutableMap<String, Any>?
        } catch (e: Exception) {
            NXDLogger.e("convert string to map exception : " + e.message)
            null
        }
    }

    /**
     * Convert the string of json format to a list
     */
    @JvmStatic
    fun fromListJson(jsonListString: String?): MutableList<MutableMap<String, Any>>? {
        // The TypeToken keeps the element type of the generic list; unlike fromJson, parse errors
        // are not caught here.
        val type = object : TypeToken<List<Map<String, Any>>>() {}.type
        return gson.fromJson(jsonListString, type)
    }

    @JvmStatic
    fun parseToList(jsonStr: String?): List<Any>? {
        // Parse errors propagate, which parseToMultiCollection relies on to fall back to the raw
        // string.
        return gson.fromJson(jsonStr, ArrayList::class.java) as List<Any>?
    }

    @JvmStatic
    fun parseToMap(jsonStr: String?): MutableMap<String, Any>? {
        return gson.fromJson(jsonStr, Map::class.java) as MutableMap<String, Any>?
    }

    @JvmStatic
    fun parseToMultiCollection(jsonStr: String?): Any? {
        // Input that NXDEmptyUtil reports as null or empty comes back as is; otherwise the first
        // character picks the parser, e.g. "[1]" gives a list, "{}" a map, " [1]" or "abc" the
        // same string.
        if (NXDEmptyUtil.isNullOrEmpty(jsonStr)) return jsonStr
        try {
            return when (jsonStr?.get(0)) {
                '[' -> parseToList(jsonStr)
                '{' -> parseToMap(jsonStr)
                else -> jsonStr
            }
        } catch (e: JsonSyntaxException) {
            NXDLogger.e("Can't parse jsonStr : $jsonStr, JsonSyntaxException : ${e.message}")
        }
        return jsonStr
    }

    // Per-thread SimpleDateFormat in UTC, since SimpleDateFormat is not thread-safe
    private fun utcDateFormat(pattern: String) =
        object : ThreadLocal<SimpleDateFormat>() {
            // Runs once per thread, on that thread's first get().
            override fun initialValue(): SimpleDateFormat {
                return SimpleDateFormat(pattern, Locale.US).apply {
                    timeZone = TimeZone.getTimeZone("UTC")
                }
            }
        }
}
