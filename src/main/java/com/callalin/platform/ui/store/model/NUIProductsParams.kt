/*
 * Carries the product ids to look up and a store system type. The constructor is internal, so code
 * outside the module must build instances through Builder.
 */
package com.callalin.platform.ui.store.model

import kotlin.reflect.KProperty1

@ConsistentCopyVisibility
data class NUIProductsParams internal constructor(
    val productIds: List<String>,
    var systemType: NUIStoreSystemType
) {
    /**
     * Builder takes only the ids and always sets systemType to Universal; because systemType is a
     * var, it can be reassigned after build.
     */
    class Builder constructor(private val productIds: List<String>) {
        fun build() = NUIProductsParams(
            productIds = productIds,
            systemType = NUIStoreSystemType.Universal
        )
    }

    /**
     * Joins name=value pairs the same way as the entitlement params, e.g.
     * NUIProductsParams(productIds=[a, b], systemType=Universal).
     */
    override fun toString(): String {
        val properties = listOf<KProperty1<NUIProductsParams, Any?>>(
            NUIProductsParams::productIds,
            NUIProductsParams::systemType
        )
        val elements = properties.joinToString(
            separator = ", ",
            prefix = "${NUIProductsParams::class.simpleName}(",
            postfix = ")"
        ) { property ->
            "${property.name}=${property.get(this)}"
        }
        return elements
    }
}
