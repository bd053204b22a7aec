/*
 * Describes a request to the push policy endpoint whose body identifies the service, session and
 * device, plus optional push and kind maps supplied by the caller.
 */
package com.callalin.core_ktx.core.networking.rpcs.push.request

import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.session.NXToySessionManager

public class NXPPostPolicyRequest(
    val push: Map<String, Any>? = null,
    val kind: Map<String, Any>? = null
) : NXPPushRequestBase() {
    override val path: String
        get() = "/sdk/push/policy"

    override var requestValues: Map<String, Any>? = mutableMapOf<String, Any>().apply {
        put("svcID", NXPApplicationConfigManager.getInstance().serviceId)
        put("npToken", NXToySessionManager.getInstance().session.nptoken)
        put("udid", NXToyCommonPreferenceController.getInstance().uuid)
        put("platform", "1")
        // A null push or kind map leaves its key out of the body entirely rather than sending it
        // as null.
        push?.let { put("push", it) }
        kind?.let { put("kind", it) }
    }

    override val pathVariable: List<Pair<String, String>>?
        get() = null
}
