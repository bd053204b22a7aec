/*
 * Sends a push message's button action to a caller-supplied URL, which replaces the push server
 * base URL and is used with an empty path.
 */
package com.callalin.core_ktx.core.networking.rpcs.push.request

public class NXPUpstreamRequest(
    val url: String,
    val buttonInfo: Map<String, Any>,
    val message: Map<String, Any>
) : NXPPushRequestBase() {
    override val baseUrl: String
        get() = url

    override val path: String
        get() = ""

    /**
     * Missing message or button fields become empty strings, and a missing or non-numeric index
     * becomes 0. A fractional index such as 2.7 is truncated to 2.
     */
    override var requestValues: Map<String, Any> = mutableMapOf(
        "npsn" to (message["npsn"] ?: ""),
        "token" to (message["token"] ?: ""),
        "meta" to (message["metaString"] ?: ""),
        "timestamp" to (message["timestamp"] ?: ""),
        "index" to ((buttonInfo["index"] as? Number)?.toInt() ?: 0),
        "name" to (buttonInfo["name"] ?: ""),
    )

    override val pathVariable: List<Pair<String, String>>?
        get() = null
}
