package com.callalin.core_ktx.analytics.eventkeys

import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.auth.NXPAuth
import com.callalin.core_ktx.core.networking.NXPCryptoType
import com.callalin.core_ktx.core.networking.NXPRequestConfiguration
import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltRequestBase
import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltRequestManager
import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltResponseBase

/** Fetches the game's event keys: which marketing tools track events, and each event's key per tool. */
class NXPEventKeys {
    suspend fun getEventKeys(): Result<NXPGetEventKeysResponse> = NXPBoltRequestManager().execute(
        NXPGetEventKeysRequest(NXToySessionManager.getInstance().authRequestCredential, NXPAuth.requestConfiguration),
        NXPGetEventKeysResponse::class.java
    )
}

class NXPGetEventKeysRequest(
    authRequestCredential: NXPAuthRequestCredential,
    requestConfiguration: NXPRequestConfiguration
) : NXPBoltRequestBase(authRequestCredential, requestConfiguration) {
    override val path: String = "/sdk/getEventKeys.nx"
    override val cryptoType: NXPCryptoType = NXPCryptoType.COMMON

    override fun messageBody(): Map<String, Any?> = mapOf()
}

/**
 * [ResultSet.marketingTool] names the tools that track events; [ResultSet.eventKeys] gives, for each
 * event title, the key of the event in each tool (e.g. "nxLogKey").
 */
data class NXPGetEventKeysResponse(private val result: ResultSet? = null) : NXPBoltResponseBase() {
    data class ResultSet(
        val marketingTool: List<String>? = null,
        val eventKeys: Map<String, Map<String, String>>? = null
    )

    override val cryptoType: NXPCryptoType = NXPCryptoType.COMMON

    fun getResult(): ResultSet? = result
}
