/*
 * Holds the settings for an entitlement query: a token string and a market-filter flag. The
 * constructor is internal, so code outside the module must go through Builder, which sets only the
 * flag.
 */
package com.callalin.platform.ui.store.model

import kotlin.reflect.KProperty1

/**
 * ConsistentCopyVisibility makes the generated copy internal like the constructor, so outside code
 * cannot use copy to get around Builder.
 */
@ConsistentCopyVisibility
data class NUIGetOoapEntitlementsParams internal constructor(
    val npToken: String,
    val filterMarket: Boolean = false
) {

    /**
     * Builder takes only the flag, which defaults to false; build fills in the token itself
     * instead of taking it from the caller.
     */
    class Builder constructor(private val filterMarket: Boolean = false) {
        fun build() = NUIGetOoapEntitlementsParams(
            npToken = "",
            filterMarket = filterMarket
        )
    }
    /**
     * Lists both properties explicitly and joins them as name=value pairs, e.g.
     * NUIGetOoapEntitlementsParams(npToken=…, filterMarket=true).
     */
    override fun toString(): String {
        val properties = listOf<KProperty1<NUIGetOoapEntitlementsParams, Any?>>(
            NUIGetOoapEntitlementsParams::npToken,
            NUIGetOoapEntitlementsParams::filterMarket
        )
        val elements = properties.joinToString(
            separator = ", ",
            prefix = "${NUIGetOoapEntitlementsParams::class.simpleName}(",
            postfix = ")"
        ) { property ->
            "${property.name}=${property.get(this)}"
        }
        return elements
    }
}
