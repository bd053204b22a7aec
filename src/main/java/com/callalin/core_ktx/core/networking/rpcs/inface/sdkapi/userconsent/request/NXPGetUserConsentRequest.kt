/*
 * Describes a GET request that reads whether the user with the given guid has agreed to the
 * consent popup of one game and placement, using the same agreement path that the send request
 * posts to.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.interfaces.assembledPaths

class NXPGetUserConsentRequest(
    gid: String,
    guid: String,
    placementCode: String
) : NXPUserConsentRequestBase() {
    override val httpMethod: NXPHttpMethod
        get() = NXPHttpMethod.GET
    override val additionalHeaders: Map<String, Any> = mapOf(
        "guid" to guid
    ).addAuthorization()

    override val pathVariable = listOf(
        "game" to gid,
        "placement" to placementCode
    )
    override val path: String = "/user-meta/consent-popup/${assembledPaths()}/agreement"
}
