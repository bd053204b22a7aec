/*
 * Describes a GET request for the consent popup content of one game and placement. It sends guid,
 * locale and authorization as headers, and sends country as a request value only when one is
 * given.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.interfaces.assembledPaths

class NXPGetConsentPopupRequest(
    gid: String,
    placementCode: String,
    guid: String,
    country: String?,
    locale: String
) : NXPUserConsentRequestBase() {
    override val httpMethod: NXPHttpMethod
        get() = NXPHttpMethod.GET
    override val additionalHeaders: Map<String, Any> = mutableMapOf<String, Any>().apply {
        set("guid", guid)
        set("locale", locale)
    }.toMap().addAuthorization()

    override val pathVariable = listOf(
        "game" to gid,
        "placement" to placementCode
    )

    /**
     * A null or empty country leaves the request values as an empty map instead of sending a blank
     * country.
     */
    override val requestValues: Map<String, Any> = mutableMapOf<String, Any>().apply {
        if (!country.isNullOrEmpty()) {
            set("country", country)
        }
    }.toMap()

    override val path: String = "/contents/consent-popup/${assembledPaths()}"

}
