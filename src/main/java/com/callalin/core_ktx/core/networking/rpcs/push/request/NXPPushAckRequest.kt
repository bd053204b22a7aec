/*
 * Builds the body of a push acknowledgement from the caller's map, normalising a few keys and
 * dropping empty values, after first adding the service ID and the uuid2 device ID.
 */
package com.callalin.core_ktx.core.networking.rpcs.push.request

import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core_ktx.core.extensions.isDigitsOnly

public class NXPPushAckRequest(val postBody: Map<String, Any?>) : NXPPushRequestBase() {
    override val path: String
        get() = "/sdk/push/ack"

    override val requestValues: Map<String, Any> = mutableMapOf<String, Any>().apply {
        put("svcId", NXPApplicationConfigManager.getInstance().serviceId)
        put("udid", NXToyCommonPreferenceController.getInstance().uuid2)
        // Entries are put after svcId and udid, so a postBody key with either name replaces them.
        // abGroup is always kept, and an empty value becomes "0". A utc made only of digits, such
        // as "1700", is sent as the Int 1700; any other utc falls to the else branch. Remaining
        // keys are skipped when null or empty.
        postBody.map { (key, value) ->
            when {
                key == "abGroup" -> {
                    put(key, value.toString().ifEmpty { "0" })
                }
                key == "utc" && value?.toString()?.isDigitsOnly() == true -> {
                    put(key, value.toString().toInt())
                }
                else -> {
                    if (value != null && value.toString().isNotEmpty()) {
                        put(key, value)
                    }
                }
            }
        }
    }

    override val pathVariable: List<Pair<String, String>>?
        get() = null
}
