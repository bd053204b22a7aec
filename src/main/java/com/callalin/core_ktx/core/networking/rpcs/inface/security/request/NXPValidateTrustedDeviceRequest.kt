/*
 * Builds an authenticated GET request that asks whether the current device is registered as
 * trusted. It sends no body or path variables.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.security.request

import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.NXPSdkApiRequestBase

class NXPValidateTrustedDeviceRequest(
    override var authRequestCredential: NXPAuthRequestCredential
) : NXPSdkApiRequestBase() {
    override val requestValues: Map<String, Any>? = null
    override val httpMethod: NXPHttpMethod
        get() = NXPHttpMethod.GET
    override val path: String
        get() = "/use-case/trusted-device/registered-status"
    override val pathVariable: List<Pair<String, Any>>? = null
    /**
     * This getter rebuilds the map on every access. Each time it reads the credential's npToken,
     * with null sent as empty, and the app version, uuid and locale stored in preferences. Unlike
     * a map fixed when the request is constructed, later changes to these values are picked up.
     */
    override val additionalHeaders: Map<String, Any>
        get() {
            return NXToyCommonPreferenceController.getInstance().let {
                mapOf(
                        "auth-token" to authRequestCredential.npToken.orEmpty(),
                        "app-ver" to it.appVersionCode,
                        "uuid" to it.uuid,
                        "locale" to it.locale
                )
            }
        }
}
