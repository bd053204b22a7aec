package com.callalin.core_ktx.core.networking.rpcs.log

import com.callalin.core_ktx.core.log.model.NXPToyLog
import com.callalin.core_ktx.core.networking.interfaces.NXPRequest

class NXPPlexLoggingRequest(
    var toyLog: NXPToyLog,
    var isSentLog: Boolean = false
) : NXPRequest {

    /**
     * Starts empty; declared var so request values can be assigned later.
     */
    override var requestValues: Map<String, Any> = emptyMap()

    override val headers: Map<String, Any> = mutableMapOf()

    /**
     * The system property com.callalin.core.toylog.host points the upload at another collector, as
     * it does for the Java Plex logger.
     */
    override val baseUrl: String
        get() = System.getProperty("com.callalin.core.toylog.host", "https://logs.sample-host.example:6110")
    /**
     * Empty path, so the request targets the base URL itself.
     */
    override val path: String
        get() = ""

    override val additionalHeaders: Map<String, Any> = emptyMap()

    override val pathVariable: List<Pair<String, String>> = emptyList()

}
