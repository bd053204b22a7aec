/*
 * Builds the GET request that fetches the SDK keys and keeps a good reply in a process-wide memory
 * cache. The cache lives in the shared NXPMemoryCacheable.requestCacheMap under a fixed
 * identifier, so every instance reads, writes and clears the same entry. saveCacheIfNeeded stores
 * a reply only when it passes the key check, getCachedResponse returns what was stored, and
 * removeCacheResponse drops it.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.security.request

import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.interfaces.NXPMemoryCacheable
import com.callalin.core_ktx.core.networking.interfaces.NXPResponse
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.NXPSdkApiRequestBase
import com.callalin.core_ktx.core.networking.rpcs.inface.security.response.NXPGetSdkKeysResponse
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

/**
 *  @toc     : SDK 키를 조회한다.
 *  @warning : 해당 Request는 메모리 캐싱을 지원한다.
 */

@ExcludeFromDocs()
class NXPGetSdkKeysReuqest(
    override var authRequestCredential: NXPAuthRequestCredential
) : NXPSdkApiRequestBase(), NXPMemoryCacheable {
    override val httpMethod: NXPHttpMethod
        get() = NXPHttpMethod.GET
    override val path: String
        get() = "/use-case/sdk/keys"
    override val pathVariable: List<Pair<String, Any>>? = null
    /**
     * This map is built once, when the request is constructed. Assigning a new
     * authRequestCredential later leaves the guid header unchanged. A null guid is sent as an
     * empty string.
     */
    override val additionalHeaders: Map<String, Any> = mapOf(
        "gid" to NXPApplicationConfigManager.getInstance().serviceId,
        "guid" to authRequestCredential.guid.orEmpty()
    )

    /**
     * This is the cache key. It is a constant, so keys held by different credentials overwrite one
     * another.
     */
    override val identifier: String = "NXPGetSdkKeysRequest"

    override fun getCachedResponse(): NXPResponse? {
        return (NXPMemoryCacheable.requestCacheMap[identifier] as NXPResponse?)?.let {
            ToyLog.dd("NXPGetSdkKeysRequest getCachedResponse: $it")
            it
        }
    }

    override fun removeCacheResponse(): Boolean {
        // Returns true only if an entry was present and has been removed.
        return NXPMemoryCacheable.requestCacheMap.remove(identifier) != null
    }

    override fun saveCacheIfNeeded(nxpResponse: NXPResponse) {
        var canSaveCache = false
        if (nxpResponse is NXPGetSdkKeysResponse) {
            // The reply is cached only when apiKeys is non-empty and every value is non-empty. For
            // example, {"a":"x"} is cached, while {"a":"x","b":""} or {} is not. Replies of any
            // other type are never cached.
            canSaveCache =
                nxpResponse.result.apiKeys.isNotEmpty() && nxpResponse.result.apiKeys.values.all { it.isNotEmpty() }
        }
        ToyLog.dd("NXPGetSdkKeysRequest saveCacheIfNeeded($canSaveCache)")
        if (canSaveCache) {
            NXPMemoryCacheable.requestCacheMap[identifier] = nxpResponse
        }
    }
}
