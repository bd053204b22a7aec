package com.callalin.core_ktx.core.networking.rpcs.inface

import com.callalin.core_ktx.core.networking.interfaces.NXPRequest

/** Base of the requests to the inface gateway (boara, gtable, SDK API); subclasses set what they send. */
abstract class NXPInfaceRequestBase : NXPRequest {
    override val headers: Map<String, Any?> = mapOf()
    override val additionalHeaders: Map<String, Any?>? = null
    override val pathVariable: List<Pair<String, Any?>>? = null
}
