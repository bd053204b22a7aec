package com.callalin.core_ktx.core.networking.interfaces

/** A request whose response may be served from a cache instead of the network. */
interface NXPCacheable {
    /** The cache key of this request. */
    val identifier: String

    fun getCachedResponse(): NXPResponse?

    fun saveCacheIfNeeded(nxpResponse: NXPResponse)

    fun removeCacheResponse(): Boolean
}
