/*
 * Describes a GET call to the Boara server's badge endpoint that sends the given sender IDs and
 * authenticates with an API key and the session token.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.boara.request

import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.rpcs.inface.NXPInfaceRequestBase

class NXPNewRecordNumRequest(
    senderIds: String,
    apiKey: String
): NXPInfaceRequestBase() {
    /**
     * This getter asks the config manager for the URL on every access, while path and headers are
     * fixed when the object is built.
     */
    override val baseUrl: String
        get() {
            return NXPApplicationConfigManager.getInstance().getServerURL(
                NXPApplicationConfigInterface.ServerType.BoaraServer)
        }

    override val path: String = "/box-api/v1/badge"
    override val pathVariable: List<Pair<String, Any>>? = null
    override val requestValues: Map<String, Any> = mapOf(
        "senderIds" to senderIds
    )
    override val httpMethod: NXPHttpMethod
        get() = NXPHttpMethod.GET

    /**
     * The base headers are left empty, so this request sends only the headers in
     * additionalHeaders.
     */
    override val headers: Map<String, Any> = mutableMapOf<String, Any>()
    override val additionalHeaders: Map<String, Any> = mapOf(
        "x-inface-api-key" to apiKey,
        "Authorization" to "Toy ${NXToySessionManager.getInstance().getValidSession()?.nptoken ?: ""}"
    )
}
