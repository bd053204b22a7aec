/*
 * Sends the device's country code, network code and birth string to the server as a single
 * fire-and-forget request. The request is built from the current session's auth credential and the
 * shared request configuration. The outcome reaches the caller only through the callback.
 */
package com.callalin.core_ktx.policy

import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.auth.NXPAuth
import com.callalin.core_ktx.core.networking.NXPNetworkCallback
import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltRequestManager
import com.callalin.core_ktx.core.networking.rpcs.bolt.policy.NXPPutFundsSettlementPolicyRequest
import com.callalin.core_ktx.core.networking.rpcs.bolt.policy.NXPPutFundsSettlementPolicyResponse

/**
 * MCC(Mobile Country Code)/MNC(Mobile Network Code) 와 생년월일(birth)을 등록하는 API
 */
object NXPFundsSettlement {
    /**
     * Nothing is returned here; the listener receives either the parsed
     * NXPPutFundsSettlementPolicyResponse or an error.
     */
    fun putFundsSettlementPolicy(mcc: Int, mnc: Int, birth: String, listener: NXPNetworkCallback<NXPPutFundsSettlementPolicyResponse>) {
        // A new request manager is made on each call, and the credential is read at call time, so
        // it reflects whichever session is current then.
        NXPBoltRequestManager().enqueue(
                NXPPutFundsSettlementPolicyRequest(
                        NXToySessionManager.getInstance().authRequestCredential,
                        NXPAuth.requestConfiguration,
                        mcc, mnc, birth
                ),
                NXPPutFundsSettlementPolicyResponse::class.java,
                listener
        )
    }
}
