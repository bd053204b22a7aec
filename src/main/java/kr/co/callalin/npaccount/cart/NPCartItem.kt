/*
 * Holds one cart line: a product ID, its quantity and optional, mutable metadata.
 */
package kr.co.callalin.npaccount.cart

data class NPCartItem(
    val productId: String,
    val quantity: Int,
    var meta: String? = null
)
