/*
 * Describes a POST request that records the user's agreement choice for one game and placement,
 * with guid and authorization as headers and the choice as the is_agreed request value.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.interfaces.assembledPaths

class NXPSendUserConsentRequest(
    gid: String,
    guid: String,
    placementCode: String,
    isAgreed: Boolean
) : NXPUserConsentRequestBase() {
    override val httpMethod: NXPHttpMethod
        get() = NXPHttpMethod.POST

    /**
     * The boolean itself is sent, so false is recorded just as true is.
     */
    override var requestValues: Map<String, Any>? = mapOf(
        "is_agreed" to isAgreed
    )

    override val additionalHeaders: Map<String, Any> = mapOf(
        "guid" to guid
    ).addAuthorization()

    override val pathVariable = listOf(
        "game" to gid,
        "placement" to placementCode
    )

    override val path: String = "/user-meta/consent-popup/${assembledPaths()}/agreement"
}
