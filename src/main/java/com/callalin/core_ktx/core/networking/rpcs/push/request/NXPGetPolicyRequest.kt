/*
 * Describes a GET to the push policy endpoint. The service ID and session token travel as path
 * variables instead of a body, and the caller's locale is sent as an extra header; base URL and
 * common headers come from NXPPushRequestBase.
 */
package com.callalin.core_ktx.core.networking.rpcs.push.request

import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.interfaces.assembledPaths

public class NXPGetPolicyRequest(
    locale: String,
) : NXPPushRequestBase() {
    override var requestValues: Map<String, Any> = emptyMap()

    override val additionalHeaders: Map<String?, Any?>? = mapOf(
        "locale" to locale
    )

    /**
     * Filled once at construction, so the token is the one in the session at the moment the
     * request object was built, not when it is sent.
     */
    override val pathVariable: List<Pair<String, String>>? = mutableListOf<Pair<String, String>>().apply {
        add("svcID" to NXPApplicationConfigManager.getInstance().serviceId)
        add("npToken" to NXToySessionManager.getInstance().session.nptoken)
    }

    // Built from the path variables above, so it has to be declared after them
    override val path: String = "/sdk/push/policy/" + this.assembledPaths()

    override val httpMethod: NXPHttpMethod
        get() = NXPHttpMethod.GET
}
