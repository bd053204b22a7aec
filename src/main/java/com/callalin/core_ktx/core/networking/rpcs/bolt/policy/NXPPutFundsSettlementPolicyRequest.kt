/*
 * Builds a request that sends mcc, mnc and birth to the putFundsSettlementPolicy path under
 * PRIVATE crypto, handing credential and configuration straight to NXPBoltRequestBase.
 */
package com.callalin.core_ktx.core.networking.rpcs.bolt.policy

import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core_ktx.core.networking.NXPCryptoType
import com.callalin.core_ktx.core.networking.NXPRequestConfiguration
import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltRequestBase

class NXPPutFundsSettlementPolicyRequest(
    authRequestCredential: NXPAuthRequestCredential,
    requestConfiguration: NXPRequestConfiguration,
    val mcc: Int,
    val mnc: Int,
    val birth: String
) : NXPBoltRequestBase(authRequestCredential, requestConfiguration) {

    override val path: String = "/sdk/putFundsSettlementPolicy.nx"

    /**
     * Keys match the constructor properties one to one: mcc and mnc go as Ints, birth as the given
     * string, with no checks on any value.
     */
    override fun messageBody(): Map<String, Any> = mapOf(
        "mnc" to mnc,
        "mcc" to mcc,
        "birth" to birth
    )

    override val cryptoType: NXPCryptoType = NXPCryptoType.PRIVATE

}
