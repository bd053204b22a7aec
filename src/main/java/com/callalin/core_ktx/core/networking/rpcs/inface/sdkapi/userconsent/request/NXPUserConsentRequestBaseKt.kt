/*
 * Helpers shared by the user consent requests, used for headers and for the stored form of the
 * cache.
 */
@file:JvmName("NXPUserConsentRequestBaseKt")

package com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.request

import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.extensions.toHexString
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.response.NXPGetConsentPopupResponse
import com.callalin.core_ktx.core.utils.NXPJsonUtil

/**
 * Returns a copy that has Authorization set to "Toy " followed by the valid session's token, or to
 * "Toy " alone when there is no valid session. Any existing Authorization key is replaced, and the
 * receiver is not changed.
 */
fun Map<String, Any>.addAuthorization(): Map<String, Any> {
    return this.toMutableMap().apply {
        set("Authorization", "Toy ${NXToySessionManager.getInstance().validSession?.nptoken ?: ""}")
    }
}

internal fun HashMap<String, NXPGetConsentPopupResponse>.toHexByteString(): String {
    val jsonString = NXPJsonUtil.toJsonString(this)
    // A null JSON result gives an empty string.
    return jsonString?.toByteArray()?.toHexString() ?: ""
}
