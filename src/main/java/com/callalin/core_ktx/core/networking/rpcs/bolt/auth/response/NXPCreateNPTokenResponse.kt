/*
 * Holds a reply whose result carries one npToken string, empty by default, and marks the reply
 * with the PRIVATE crypto type.
 */
package com.callalin.core_ktx.core.networking.rpcs.bolt.auth.response

import com.callalin.core_ktx.core.networking.NXPCryptoType
import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltResponseBase

data class NXPCreateNPTokenResponse(
    val result: ResultSet = ResultSet()
) : NXPBoltResponseBase() {

    data class ResultSet(
        val npToken: String = ""
    )

    override val cryptoType: NXPCryptoType = NXPCryptoType.PRIVATE

}
