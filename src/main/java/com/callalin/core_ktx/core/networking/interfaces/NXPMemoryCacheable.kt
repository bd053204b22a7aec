package com.callalin.core_ktx.core.networking.interfaces

import java.util.concurrent.ConcurrentHashMap

/** A request cached in memory for the life of the process. */
interface NXPMemoryCacheable : NXPCacheable {
    companion object {
        /** Responses by [NXPCacheable.identifier], shared by every memory-cached request. */
        val requestCacheMap: MutableMap<String, Any?> = ConcurrentHashMap()
    }
}
