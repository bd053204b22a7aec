/*
 * Response model for the batch-notice existence check, carrying result.isExist, which defaults to
 * false, with COMMON crypto type.
 */
package com.callalin.core_ktx.core.networking.rpcs.operate.response

import com.callalin.core_ktx.core.networking.NXPCryptoType
import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltResponseBase

data class NXPExistBatchNoticeResponse(
    val result: Result = Result()
) : NXPBoltResponseBase() {
    override val cryptoType = NXPCryptoType.COMMON

    data class Result(
        val isExist: Boolean = false
    )
}
