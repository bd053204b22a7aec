/*
 * Holds a mutable purchase line item with its display fields and internal availability flags, and
 * prints it with its meta value replaced.
 */
package com.callalin.platform.ui.store.model

public data class NUIPurchaseProduct(
    var productId: String = "",

    var quantity: Int = 1,

    var name: String? = null,

    var price: String? = null,

    var discountFlag: String? = null,

    var meta: String? = null,

    var productType: NUIProductType = NUIProductType.Unknown,

    internal var availableQuantity : Int = 0,

    internal var multiQuantityEnabled: Boolean = false,

    internal var restricted: Boolean = false,
) {
    // The meta value is masked so it does not show up in logs.
    public override fun toString(): String {
        // The order of this list sets the output order, and a property left off it will not appear
        // in the string.
        val properties = listOf(
            NUIPurchaseProduct::productId,
            NUIPurchaseProduct::quantity,
            NUIPurchaseProduct::name,
            NUIPurchaseProduct::price,
            NUIPurchaseProduct::discountFlag,
            NUIPurchaseProduct::meta,
            NUIPurchaseProduct::productType,
            NUIPurchaseProduct::availableQuantity,
            NUIPurchaseProduct::multiQuantityEnabled,
            NUIPurchaseProduct::restricted,
        )

        // For example, productId "A" and quantity 2 print as "NUIPurchaseProduct(productId=A,
        // quantity=2, ...)".
        return properties
            .map { property ->
                val value = property.get(this)
                // Only a non-null meta is replaced, so a null meta still prints as "meta=null".
                property.name to if (value != null && property == NUIPurchaseProduct::meta) {
                    "hidden"
                } else {
                    value
                }
            }
            .joinToString(", ", "${NUIPurchaseProduct::class.simpleName}(", ")") { "${it.first}=${it.second}" }
    }
}
