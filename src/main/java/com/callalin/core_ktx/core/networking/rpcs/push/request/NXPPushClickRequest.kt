/*
 * Describes the request that reports a click on a push message, keyed by push and message IDs and
 * tagged with the service ID and the uuid2 device ID.
 */
package com.callalin.core_ktx.core.networking.rpcs.push.request

import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.preference.NXToyCommonPreferenceController

public class NXPPushClickRequest(
    val pushID: String,
    val messageId: String
) : NXPPushRequestBase(){
    override val path: String
        get() = "/sdk/push/click"

    override var requestValues: Map<String, Any>? = mutableMapOf(
        "svcID" to NXPApplicationConfigManager.getInstance().serviceId,
        "pushID" to pushID,
        "udid" to NXToyCommonPreferenceController.getInstance().uuid2,
        "messageId" to messageId,
    )

    override val pathVariable: List<Pair<String, String>>?
        get() = null
}
