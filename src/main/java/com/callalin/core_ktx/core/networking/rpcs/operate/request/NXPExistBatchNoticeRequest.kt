/*
 * Describes the isExistBatchNotice call and keeps successful responses in the shared
 * NXPMemoryCacheable map for one minute. saveCacheIfNeeded, getCachedResponse and
 * removeCacheResponse all use identifier as the key, so they only agree while it stays the same
 * for a given client and communityId.
 */
package com.callalin.core_ktx.core.networking.rpcs.operate.request

import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core_ktx.core.networking.NXPCryptoType
import com.callalin.core_ktx.core.networking.NXPRequestConfiguration
import com.callalin.core_ktx.core.networking.interfaces.NXPMemoryCacheable
import com.callalin.core_ktx.core.networking.interfaces.NXPResponse
import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltRequestBase
import com.callalin.core_ktx.core.networking.rpcs.operate.response.NXPExistBatchNoticeResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class NXPExistBatchNoticeRequest(
    authRequestCredential: NXPAuthRequestCredential,
    requestConfiguration: NXPRequestConfiguration,
    val communityId: Long
) : NXPBoltRequestBase(authRequestCredential, requestConfiguration), NXPMemoryCacheable {

    override val cryptoType = NXPCryptoType.COMMON
    override val path = "/toy/sdk/isExistBatchNotice"

    /**
     * The key joins the class name, clientId and communityId. For communityId 5 it reads
     * NXPExistBatchNoticeRequest_<clientId>__5, and for 0 or less it ends with one trailing
     * underscore.
     */
    override val identifier: String
        get() = NXPExistBatchNoticeRequest::class.java.simpleName +
            "_" +
            NXPApplicationConfigManager.getInstance().clientId +
            "_" +
            if (communityId > 0L) "_$communityId" else ""

    override fun messageBody(): Map<String, Any> {

        val body = mapOf<String, Any>().toMutableMap()

        // A zero or negative communityId sends an empty body, matching the identifier that leaves
        // the id out.
        if (communityId > 0L) {
            body["commId"] = communityId
        }

        return body.toMap()
    }

    override fun saveCacheIfNeeded(nxpResponse: NXPResponse) {

        // Any other response type makes this cast throw ClassCastException.
        val response = nxpResponse as NXPExistBatchNoticeResponse

        // Only successful responses are cached; failures leave the map untouched.
        if (response.errorCode == NXToyErrorCode.SUCCESS.code) {
            NXPMemoryCacheable.requestCacheMap[identifier] = response
            // Drop the cached response again after one minute
            CoroutineScope(Dispatchers.Default).launch {
                delay(60 * 1000)
                // Removes whatever is stored under the key when the timer fires, including a newer
                // response saved by a later call with the same key.
                removeCacheResponse()
            }
        }
    }


    override fun getCachedResponse(): NXPResponse? {

        return NXPMemoryCacheable.requestCacheMap[identifier] as NXPResponse?
    }

    override fun removeCacheResponse(): Boolean {

        // Returns true even when nothing was stored, and false only if remove throws.
        return try {
            NXPMemoryCacheable.requestCacheMap.remove(identifier)
            true
        } catch (e: Exception) {
            false
        }
    }
}
