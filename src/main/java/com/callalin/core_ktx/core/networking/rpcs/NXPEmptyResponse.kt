/*
 * Gives a response type with no fields of its own, and each of its overrides just returns the
 * default inherited from NXPResponse.
 */
package com.callalin.core_ktx.core.networking.rpcs

import com.callalin.core_ktx.core.networking.interfaces.NXPResponse

class NXPEmptyResponse : NXPResponse {
    override val isNeedDecryption: Boolean
        get() = super.isNeedDecryption

    override fun toJsonString(): String {
        return super.toJsonString()
    }

    override fun toJsonString(isPretty: Boolean): String {
        return super.toJsonString(isPretty)
    }
}
