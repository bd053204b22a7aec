/*
 * Base for second-version Bolt requests, whose path puts each subclass's endPoint under a fixed
 * SDK prefix; for example, endPoint "login" gives "/toy/sdk/login".
 */
package com.callalin.core_ktx.core.networking.rpcs.bolt

import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core_ktx.core.networking.NXPRequestConfiguration

abstract class NXPBoltV2RequestBase(
    authRequestCredential: NXPAuthRequestCredential,
    requestConfiguration: NXPRequestConfiguration
) : NXPBoltRequestBase(
    authRequestCredential = authRequestCredential,
    requestConfiguration = requestConfiguration
) {
    override val path: String
        get() = "/toy/sdk/$endPoint"

    abstract val endPoint: String
}
