/*
 * Holds the badge count, read from either the "result" or the "data" key.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.boara.response

import com.google.gson.annotations.SerializedName
import com.callalin.core_ktx.core.networking.rpcs.inface.NXPInfaceResponseBase

data class NXPNewRecordNumResponse(
    @SerializedName(value = "result", alternate = ["data"])
    val result: ResultSet? = ResultSet(),
) : NXPInfaceResponseBase() {

    /**
     * newRecordNum is 0 when the field is left out.
     */
    data class ResultSet(
        val newRecordNum : Int = 0
    )
}
