/*
 * Holds a reply whose optional result pairs a country string with an integer countryCode, under
 * the COMMON crypto type.
 */
package com.callalin.core_ktx.core.networking.rpcs.bolt.auth.response

import com.callalin.core_ktx.core.networking.NXPCryptoType
import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltResponseBase

data class NXPGetCountryResponse(

    val result: ResultSet? = null

) : NXPBoltResponseBase() {

    data class ResultSet(
        val country: String,
        val countryCode: Int
    )

    override val cryptoType: NXPCryptoType = NXPCryptoType.COMMON

}
