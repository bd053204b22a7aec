/*
 * Asks the server, through NXPBoltRequestManager, whether a batch notice exists for one community,
 * and delivers the parsed NXPExistBatchNoticeResponse to a caller-supplied callback.
 */
package com.callalin.core_ktx.operate.batchnotice

import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.auth.NXPAuth
import com.callalin.core_ktx.core.networking.NXPNetworkCallback
import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltRequestManager
import com.callalin.core_ktx.core.networking.rpcs.operate.request.NXPExistBatchNoticeRequest
import com.callalin.core_ktx.core.networking.rpcs.operate.response.NXPExistBatchNoticeResponse

class NXPBatchNotice {

    companion object {
        fun fetchBatchNotice(communityId: Long, callback: NXPNetworkCallback<NXPExistBatchNoticeResponse>){
            // The session's auth credential and NXPAuth's request configuration are read at call
            // time; the function returns nothing, so the outcome reaches the caller only through
            // the callback.
            NXPBoltRequestManager().enqueue(
                NXPExistBatchNoticeRequest(NXToySessionManager.getInstance().authRequestCredential, NXPAuth.requestConfiguration, communityId),
                NXPExistBatchNoticeResponse::class.java, callback)
        }
    }

}
