/*
 * Converts a JSON object string into a Bundle with one typed entry per primitive property. A
 * Bundle is always returned, and it is empty for null, empty, unparsable or non-object input.
 * Nested objects, arrays and JSON nulls are logged and skipped.
 */
package kr.co.callalin.npaccount.games.stats

import android.os.Bundle

import com.google.gson.JsonElement
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.log.model.Social
import com.callalin.core_ktx.core.utils.NXPJsonUtil

internal object NPPlayerGameEventProperties {
    @JvmStatic
    fun fromJson(eventProperties: String?) : Bundle {
        // The Bundle is created first so that every early return hands back the same empty
        // instance.
        val bundle = Bundle()

        if (eventProperties.isNullOrEmpty()) {
            return bundle
        }

        val optFinalJson = runCatching {
            NXPJsonUtil.fromObject(eventProperties, JsonElement::class.java)
        }

        if (optFinalJson.isFailure) {
            ToyLog.e(DefaultCategory.COMMON, "Fail to parse player game event properties. eventProperties:$eventProperties")
            return bundle
        }

        val eventPropertiesJson = optFinalJson.getOrNull()
        if (eventPropertiesJson == null || eventPropertiesJson.isJsonObject.not()) {
            ToyLog.e(Social.GAME_CENTER, "Invalid player game event properties. eventProperties:$eventProperties")
            return bundle
        }

        eventPropertiesJson.asJsonObject.entrySet().forEach { entry ->
            val key = entry.key
            val value = entry.value

            // A JSON null parses as JsonNull, which is not a primitive, so it is skipped here
            // along with arrays and objects.
            if (value == null || value.isJsonPrimitive.not()) {
                ToyLog.e(Social.GAME_CENTER, "Unsupported player game event property. key:$key, value:$value")
                return@forEach
            }

            val primitive = value.asJsonPrimitive
            when {
                primitive.isBoolean -> bundle.putBoolean(key, primitive.asBoolean)
                primitive.isNumber -> {
                    // Numbers with a fraction or exponent are stored as Double, others as Long
                    val number = primitive.asString
                    // The number's text decides the type: "3" is stored as Long 3, while "3.0" and
                    // "1e3" are stored as Double 3.0 and 1000.0.
                    if (number.contains('.') || number.contains('e') || number.contains('E')) {
                        bundle.putDouble(key, primitive.asDouble)
                    } else {
                        bundle.putLong(key, primitive.asLong)
                    }
                }
                else -> bundle.putString(key, primitive.asString)
            }
        }

        return bundle
    }
}
