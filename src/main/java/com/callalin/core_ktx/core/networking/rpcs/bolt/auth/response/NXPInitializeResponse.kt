/*
 * Wraps an optional NXPInitialize result in the shared bolt response base and declares NONE as its
 * crypto type, unlike its PRIVATE and COMMON siblings.
 */
package com.callalin.core_ktx.core.networking.rpcs.bolt.auth.response

import com.callalin.core_ktx.core.networking.NXPCryptoType
import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltResponseBase
import com.callalin.core_ktx.core.networking.rpcs.bolt.auth.model.NXPInitialize

data class NXPInitializeResponse(

    val result: NXPInitialize? = null

) : NXPBoltResponseBase() {

    override val cryptoType: NXPCryptoType = NXPCryptoType.NONE

}
