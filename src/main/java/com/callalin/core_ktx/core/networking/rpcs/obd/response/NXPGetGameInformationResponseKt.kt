package com.callalin.core_ktx.core.networking.rpcs.obd.response

import com.callalin.core_ktx.core.utils.NXPJsonUtil

import org.json.JSONException
import org.json.JSONObject

/**
 * @suppress
 */
@Throws(JSONException::class)
fun NXPGetGameInformationResponse.toJsonObject(): JSONObject =
    JSONObject(
        NXPJsonUtil.serializeNullsGson.newBuilder()
            .addSerializationExclusionStrategy(SerializationExclusionStrategy())
            .create()
            .toJson(this) ?: "{}"
    )
