/*
 * Describes registration of a push token, sending the caller's service, session, country and
 * locale values together with stored device IDs and the app ID.
 */
package com.callalin.core_ktx.core.networking.rpcs.push.request

import com.callalin.core.preference.NXToyCommonPreferenceController

public class NXPRegisterTokenRequest(
    val serviceId: String,
    val pushToken: String,
    val npToken: String,
    val country: String,
    val loc: String
) : NXPPushRequestBase() {
    override val path: String
        get() = "/sdk/push/token"

    /**
     * ldid takes uuid2 and udid takes uuid, as in NXPPostPolicyRequest. This differs from the
     * uuid2-based udid of the ack and click requests. platform is the fixed string "1".
     */
    override var requestValues: Map<String, Any>? = mutableMapOf(
        "svcID" to serviceId,
        "npToken" to npToken,
        "ldid" to NXToyCommonPreferenceController.getInstance().uuid2,
        "udid" to NXToyCommonPreferenceController.getInstance().uuid,
        "pushToken" to pushToken,
        "country" to country,
        "loc" to loc,
        "platform" to "1",
        "appId" to NXToyCommonPreferenceController.getInstance().appId,
    )

    override val pathVariable: List<Pair<String, String>>?
        get() = null
}
