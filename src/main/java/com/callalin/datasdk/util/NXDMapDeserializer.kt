/*
 * Converts Gson trees into plain Kotlin collections and values. read recurses through the tree:
 * arrays become ArrayList, objects become HashMap keyed by member name, booleans and strings pass
 * through, numbers become Long or Double, and JSON null becomes null. deserialize casts the result
 * of read to a map, so a root that is not an object fails at that cast.
 */
package com.callalin.datasdk.util

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

internal class NXDMapDeserializer : JsonDeserializer<Map<String, *>> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): Map<String, *> = read(json) as Map<String, *>

    fun read(jsonElement: JsonElement): Any? {
        return when {
            jsonElement.isJsonArray -> {
                val list = ArrayList<Any?>()
                jsonElement.asJsonArray.forEach { value: JsonElement -> list.add(read(value)) }
                list
            }
            jsonElement.isJsonObject -> {
                val map = HashMap<String, Any?>()
                jsonElement.asJsonObject.entrySet().forEach { (key: String, value: JsonElement) -> map.put(key, read(value)) }
                map
            }
            jsonElement.isJsonPrimitive -> {
                val jsonPrimitive = jsonElement.asJsonPrimitive
                when {
                    jsonPrimitive.isBoolean -> return jsonPrimitive.asBoolean
                    jsonPrimitive.isString -> return jsonPrimitive.asString
                    jsonPrimitive.isNumber -> {
                        val number = jsonPrimitive.asNumber
                        try {
                            // Tries the integral form first and falls back to Double only when
                            // toLong throws NumberFormatException.
                            return number.toLong()
                        } catch (e: NumberFormatException) {
                            return number.toDouble()
                        }
                    }
                    else -> return null
                }
            }
            else -> return null
        }
    }

}
