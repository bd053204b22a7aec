/*
 * Maps the error fields a response names through an NXPCustomDeserializeField rule onto errorCode,
 * errorText and errorDetail. One function rewrites the JSON text under the standard keys, and the
 * other builds an NXPError straight from the alternate fields. Both parse with org.json, so
 * invalid JSON throws a JSONException.
 */
package com.callalin.core_ktx.core.networking.interfaces

import com.callalin.core_ktx.core.networking.NXPError
import org.json.JSONObject

fun convertCustomDeserializeFieldIfNeeded(originalJson: String, deserializeRule: NXPCustomDeserializeField): String {
    val orgJson = JSONObject(originalJson)
    // A missing alternate key leaves the JSON as it is; when both the alternate and the standard
    // key exist, put overwrites the standard value.
    if (orgJson.has(deserializeRule.alternateErrorCodeName)) {
        val value = orgJson.get(deserializeRule.alternateErrorCodeName)
        orgJson.remove(deserializeRule.alternateErrorCodeName)
        orgJson.put("errorCode", value)
    }

    if (orgJson.has(deserializeRule.alternateErrorTextName)) {
        val value = orgJson.get(deserializeRule.alternateErrorTextName)
        orgJson.remove(deserializeRule.alternateErrorTextName)
        orgJson.put("errorText", value)
    }

    if (orgJson.has(deserializeRule.alternateErrorDetailName)) {
        val value = orgJson.get(deserializeRule.alternateErrorDetailName)
        orgJson.remove(deserializeRule.alternateErrorDetailName)
        orgJson.put("errorDetail", value)
    }

    return orgJson.toString()
}

fun convertCustomDeserializeFieldToNXPError(originalJson: String, deserializeRule: NXPCustomDeserializeField): NXPError {
    val orgJson = JSONObject(originalJson)

    val errorCode: Int = if (orgJson.has(deserializeRule.alternateErrorCodeName)) {
        // A missing or non-numeric code becomes 0, e.g. "404" gives 404 and "E12" gives 0.
        orgJson.get(deserializeRule.alternateErrorCodeName).toString().toIntOrNull() ?: 0
    } else 0

    // A missing field turns into the text "null", because null.toString() yields it.
    val errorText: String = (if (orgJson.has(deserializeRule.alternateErrorTextName)) {
        orgJson.get(deserializeRule.alternateErrorTextName)
    } else null).toString()

    val errorDetail: String = (if (orgJson.has(deserializeRule.alternateErrorDetailName)) {
        orgJson.get(deserializeRule.alternateErrorDetailName)
    } else null).toString()

    return NXPError(errorCode = errorCode, errorText = errorText, errorDetail = errorDetail)
}
