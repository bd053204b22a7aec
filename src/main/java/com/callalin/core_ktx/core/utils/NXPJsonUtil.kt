/*
 * Converts between objects, JSON text, Gson trees and org.json JSONObject using three lazily built
 * Gson instances that share one builder setup: JSONObject adapters, instance creators for
 * Function0 to Function4, and no HTML escaping. serializeNullsGson, which most methods use, and
 * prettyGson also keep null fields and parse NXToySession through a deserializer that takes userId
 * from npsn when userId is empty. Helpers that catch errors return null, false, "{}", a default or
 * the input unchanged, while the uncaught overloads pass Gson exceptions to the caller.
 */
package com.callalin.core_ktx.core.utils

import androidx.collection.ArrayMap
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.callalin.core.session.NXToySession
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory
import java.io.Reader
import java.io.Writer
import java.lang.reflect.Type
import org.json.JSONException
import org.json.JSONObject

object NXPJsonUtil {

    /**
     * Public because the inline reified fromObject reads it, and a public inline function may only
     * touch public members.
     */
    val serializeNullsGson: Gson by lazy {
        defaultGsonBuilder()
            .registerTypeAdapter(NXToySession::class.java, NXPToySessionDeserializer())
            .serializeNulls()
            .create()
    }

    /**
     * Omits null fields and has no NXToySession adapter.
     */
    private val defaultGson: Gson by lazy {
        defaultGsonBuilder().create()
    }

    private val prettyGson: Gson by lazy {
        defaultGsonBuilder()
            .registerTypeAdapter(NXToySession::class.java, NXPToySessionDeserializer())
            .serializeNulls()
            .setPrettyPrinting()
            .create()
    }

    /**
     * Fills a missing userId from npsn. A non-object element gives an empty NXToySession;
     * otherwise parsing goes through a plain Gson(), which keeps this deserializer from calling
     * itself and also leaves out the JSONObject and function adapters.
     */
    class NXPToySessionDeserializer : JsonDeserializer<NXToySession> {
        override fun deserialize(
            json: JsonElement?,
            typeOfT: Type,
            context: JsonDeserializationContext
        ): NXToySession {
            ToyLog.dd("jsonElement:$json")
            if (json == null || json.isJsonObject.not()) {
                ToyLog.e(DefaultCategory.NONE, "jsonElement is not jsonObject.  json:$json")
                return NXToySession()
            }

            val jsonObject = json.asJsonObject

            val userIdElement = jsonObject["userId"]
            if (userIdElement != null && userIdElement.isJsonNull.not() && userIdElement.asString.isNotEmpty()) {
                return Gson().fromJson(json.toString(), NXToySession::class.java)
            }

            // Fall back to npsn as the user id when userId is missing
            val npsnElement = jsonObject["npsn"]
            // Example: {"userId":"","npsn":123} becomes {"userId":"123","npsn":123} before
            // parsing; an npsn of 0 or null falls through unchanged.
            if (npsnElement != null && npsnElement.isJsonNull.not() && npsnElement.asLong != 0L) {
                jsonObject.addProperty("userId", npsnElement.asString)
                return Gson().fromJson(jsonObject.toString(), NXToySession::class.java)
            }

            return Gson().fromJson(json.toString(), NXToySession::class.java)
        }
    }

    internal class JSONObjectSerializer : JsonSerializer<JSONObject> {
        override fun serialize(
            jsonObject: JSONObject,
            type: Type,
            jsonSerializationContext: JsonSerializationContext
        ): JsonElement {
            return try {
                // The JSONObject is round-tripped through its text into a JSON tree, so Gson
                // writes its keys and values, numbers as written. Any failure yields an empty JSON
                // object.
                JsonParser.parseString(jsonObject.toString())
            } catch (e: Exception) {
                jsonSerializationContext.serialize(ArrayMap<String, Any>())!!
            }
        }
    }

    /**
     * org.json re-parses the element's text; an array or any other non-object makes JSONObject
     * throw JSONException, which yields an empty JSONObject.
     */
    internal class JSONObjectDeserializer : JsonDeserializer<JSONObject> {
        override fun deserialize(
            jsonElement: JsonElement,
            type: Type,
            jsonDeserializationContext: JsonDeserializationContext
        ): JSONObject = try {
            JSONObject(jsonElement.toString())
        } catch (e: JSONException) {
            JSONObject()
        }
    }

    private fun defaultGsonBuilder(): GsonBuilder = GsonBuilder()
        .registerTypeAdapter(JSONObject::class.java, JSONObjectDeserializer())
        .registerTypeAdapter(JSONObject::class.java, JSONObjectSerializer())
        .registerTypeAdapter(Function0::class.java, Function0InstanceCreator())
        .registerTypeAdapter(Function1::class.java, Function1InstanceCreator())
        .registerTypeAdapter(Function2::class.java, Function2InstanceCreator())
        .registerTypeAdapter(Function3::class.java, Function3InstanceCreator())
        .registerTypeAdapter(Function4::class.java, Function4InstanceCreator())
        .disableHtmlEscaping()

    fun toDefaultJsonString(obj: Any?): String = defaultGson.toJson(obj)

    /**
     * Rewrites a JSON object string compactly and drops null members, e.g. {"a": 1, "b": null}
     * becomes {"a":1}; invalid JSON, non-objects and null are returned as given.
     */
    fun toDefaultJsonString(jsonString: String?): String? {
        return try {
            defaultGson.toJson(JsonParser.parseString(jsonString).asJsonObject)
        } catch (e: Exception) {
            jsonString
        }
    }

    fun isStringPrimitive(el: JsonElement): Boolean {
        return el.isJsonPrimitive && el.asJsonPrimitive.isString
    }

    fun asJsonArray(el: JsonElement): JsonArray? {
        return if (el.isJsonArray) {
            el.asJsonArray
        } else {
            null
        }
    }

    /**
     * Returns true once the object is written with nulls kept; any error is logged and gives
     * false.
     */
    fun toJson(obj: Any?, writer: Writer): Boolean {
        return runCatching {
            serializeNullsGson.toJson(obj, writer)
            true
        }.onFailure {
            ToyLog.e(DefaultCategory.COMMON, "NXPJsonUtil.toJson(Any?, Writer) exception $it")
        }.getOrDefault(false)
    }

    /**
     * Returns null, after logging, when parsing or mapping fails.
     */
    fun <T> fromJson(reader: Reader, clazz: Class<T>): T? {
        return runCatching {
            serializeNullsGson.fromJson(reader, clazz)
        }.onFailure {
            ToyLog.e(DefaultCategory.COMMON, "NXPJsonUtil.fromJson(Reader, Class) exception $it")
        }.getOrNull()
    }

    /**
     * True only for an object or array; primitives such as 42 or abc (the parser is lenient),
     * empty input and malformed text give false.
     */
    fun isJsonString(jsonString: String): Boolean {
        return try {
            when (JsonParser.parseString(jsonString)) {
                is JsonObject, is JsonArray -> true
                else -> false
            }
        } catch (e: JsonSyntaxException) {
            false
        }
    }

    /**
     * Null, empty text, arrays and primitives all give null; only a JSON object is returned.
     */
    fun fromJsonString(jsonString: String?): JsonObject? {
        return try {
            val json = JsonParser.parseString(jsonString ?: return null)
            if (json.isJsonObject && !json.isJsonNull) {
                json.asJsonObject
            } else {
                null
            }
        } catch (e: JsonParseException) {
            null
        }
    }

    /**
     * Falls back to defValue for a null receiver, a missing key, JSON null or a non-numeric value;
     * numbers are truncated, so 3.9 gives 3, and a numeric string such as "7" gives 7.
     */
    fun JsonObject?.getIntOrElse(key: String, defValue: Int = -1): Int {
        return this?.run {
            get(key)?.run {
                runCatching {
                    asNumber.toInt()
                }.getOrDefault(defValue)
            } ?: defValue
        } ?: defValue
    }

    /**
     * Numbers and booleans come back as their text, so {"id":12} gives "12"; a missing key, JSON
     * null or an object gives an empty string.
     */
    fun JsonObject?.getStringFromJsonObject(key: String): String {
        return this?.run {
            get(key)?.run {
                runCatching {
                    asString
                }.getOrDefault("")
            } ?: ""
        } ?: ""
    }

    /**
     * The anonymous TypeToken keeps the full generic type, such as List<Item>; any failure is
     * logged with the input and returns null.
     */
    inline fun <reified T> fromObject(jsonString: String): T? =
        try {
            serializeNullsGson.fromJson(jsonString, object : TypeToken<T>() {}.type)
        } catch (e: Exception) {
            ToyLog.e(DefaultCategory.COMMON, "NXPJsonUtil.fromObject exception $e\n originalJsonString:$jsonString")
            null
        }

    /**
     * Unlike the reified overload, this one catches nothing: Gson exceptions reach the caller, and
     * null or empty input returns null.
     */
    fun <T> fromObject(json: String?, clazz: Class<T>?): T? =
        serializeNullsGson.fromJson(json, clazz)

    fun <T> fromObject(json: String?, typeOfT: Type?): T? =
        serializeNullsGson.fromJson(json, typeOfT)

    /**
     * Turns a null result, as from empty input or the text null, into IllegalArgumentException;
     * malformed JSON still throws Gson's own exception.
     */
    fun <T> fromObjectOrThrow(json: String, clazz: Class<T>): T =
        serializeNullsGson.fromJson(json, clazz)
            ?: throw IllegalArgumentException("deserialize failure. original jsonString:$json, class:$clazz")

    fun <T> fromObject(json: JsonElement, clazz: Class<T>): T? =
        serializeNullsGson.fromJson(json, clazz)

    fun <T> fromObject(json: JsonElement?, typeOfT: Type?): T? =
        serializeNullsGson.fromJson(json, typeOfT)

    /**
     * Returns "{}" after logging if serialization throws; a null obj becomes the text null.
     */
    fun toJsonString(obj: Any?): String {
        return runCatching {
            serializeNullsGson.toJson(obj)
        }.onFailure {
            ToyLog.e(DefaultCategory.COMMON, "NXPJsonUtil.toJsonString(Any?) exception $it, object:$obj")
        }.getOrDefault("{}")
    }

    /**
     * typeOfSrc lets Gson write generic contents by their declared type; exceptions are not
     * caught.
     */
    fun toJsonString(obj: Any?, typeOfSrc: Type?): String =
        serializeNullsGson.toJson(obj, typeOfSrc)

    fun toPrettyPrintingJsonString(obj: Any?): String =
        prettyGson.toJson(obj)

    /**
     * Same as toDefaultJsonString(String) but indented and keeping null members.
     */
    fun toPrettyPrintingJsonString(jsonString: String?): String? {
        return try {
            prettyGson.toJson(JsonParser.parseString(jsonString).asJsonObject)
        } catch (e: Exception) {
            jsonString
        }
    }
}
