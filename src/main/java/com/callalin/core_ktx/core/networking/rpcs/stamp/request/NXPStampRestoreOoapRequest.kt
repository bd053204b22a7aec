/*
 * Describes a GET to /v1/restore/ooap. It carries a restore token and, when present, a market type
 * from the wrapped RestoreOoap data.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi

/**
 * Stamp 서비스 복구(/v1/restore/ooap) Request
 */
internal class NXPStampRestoreOoapRequest(api: NXPStampApi<NXPStampApi.SdkApi.RestoreOoap>): NXPStampRequestBase(api.api.ticket) {
    override val additionalHeaders: Map<String, Any>? = null
    override val path: String = "/v1/restore/ooap"
    override val httpMethod: NXPHttpMethod = NXPHttpMethod.GET
    override var requestValues: Map<String, String?> = buildMap {
        put("token", api.api.token)
        // A null marketType leaves the key out entirely instead of storing null, so the map holds
        // one or two entries.
        api.api.marketType?.let {
            put("market_type", it)
        }
    }
    override val pathVariable: List<Pair<String, Any>>? = null
}
