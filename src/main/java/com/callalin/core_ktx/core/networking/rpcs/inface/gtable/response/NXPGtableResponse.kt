/*
 * Holds the eve_gameinfo_id from a Gtable reply, defaulting to empty.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.gtable.response

import com.callalin.core_ktx.core.networking.rpcs.inface.NXPInfaceResponseBase

data class NXPGtableResponse(
    val eve_gameinfo_id: String? = ""
) : NXPInfaceResponseBase()
