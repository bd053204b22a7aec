/*
 * Holds the reply to the funds settlement policy request: an optional result with a policy and an
 * isSubscription integer, under PRIVATE crypto.
 */
package com.callalin.core_ktx.core.networking.rpcs.bolt.policy

import com.callalin.core.push.NXPPolicy
import com.callalin.core_ktx.core.networking.NXPCryptoType
import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltResponseBase
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

class NXPPutFundsSettlementPolicyResponse(
    val result: ResultSet? = null
) : NXPBoltResponseBase() {

    /**
     * Both fields are vars with defaults, so an empty ResultSet holds its own new NXPPolicy and 0.
     */
    data class ResultSet(
        @ExcludeFromDocs
        var policy: NXPPolicy = NXPPolicy(),
        @ExcludeFromDocs
        var isSubscription: Int = 0
    )

    override val cryptoType: NXPCryptoType = NXPCryptoType.PRIVATE

}
