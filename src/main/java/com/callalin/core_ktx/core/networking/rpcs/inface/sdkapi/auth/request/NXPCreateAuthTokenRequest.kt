/*
 * Describes a call to the auth-token path that sends the credential passed in by the caller, plus
 * device headers read from the shared preference controller.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.auth.request

import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.NXPSdkApiRequestBase

internal class NXPCreateAuthTokenRequest(
    authRequestCredential: NXPAuthRequestCredential
) : NXPSdkApiRequestBase() {
    override val path: String
        get() = "/use-case/auth-token/toy"

    override var authRequestCredential: NXPAuthRequestCredential = authRequestCredential

    /**
     * Evaluated once when the request is constructed, so the uuid and app version sent are those
     * stored at that moment.
     */
    override val additionalHeaders: Map<String, Any> = NXToyCommonPreferenceController.getInstance().let {
        mapOf(
            Pair("uuid", it.uuid),
            Pair("app-ver", it.appVersionCode)
        )
    }

    /**
     * Null means this path has no variables to fill in.
     */
    override val pathVariable: List<Pair<String, Any?>>? = null
}
