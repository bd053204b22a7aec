/*
 * Builds a GET to /v1/histories that puts the user's guid in the path as the npsn query parameter.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi

class NXPStampPurchaseHistoriesRequest(api: NXPStampApi<NXPStampApi.SdkApi.PurchaseHistories>)
    : NXPStampRequestBase(api.api.ticket) {
    override val additionalHeaders: Map<String, Any>? = null
    override val pathVariable: List<Pair<String, String>>? = null
    override val httpMethod = NXPHttpMethod.GET
    /**
     * guid is put into the query unescaped, and requestValues is not declared here.
     */
    override val path = "/v1/histories?npsn=${api.api.guid}"
}
