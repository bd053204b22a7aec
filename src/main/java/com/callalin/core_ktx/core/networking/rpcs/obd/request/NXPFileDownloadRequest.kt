/*
 * Describes a GET download request that resumes from a byte offset, with the whole target address
 * taken from url because path is empty.
 */
package com.callalin.core_ktx.core.networking.rpcs.obd.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.interfaces.NXPRequest
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

/**
 * @suppress
 */
@ExcludeFromDocs
class NXPFileDownloadRequest(url: String, downloaded: Long): NXPRequest {
    override val baseUrl: String = url
    override val path: String = ""
    override val httpMethod: NXPHttpMethod = NXPHttpMethod.GET
    /**
     * With downloaded = 1024 this sends "bytes=1024-", asking for everything from that byte
     * onward.
     */
    override val headers: Map<String, Any> = mutableMapOf("Range" to "bytes=$downloaded-")
    override val additionalHeaders: Map<String, Any>? = null
    override val pathVariable: List<Pair<String, String>>? = null
}
