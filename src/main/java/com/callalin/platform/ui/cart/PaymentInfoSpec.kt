/*
 * Payment details parsed from web JSON: product maps, optional meta and payload.
 */
package com.callalin.platform.ui.cart

internal data class PaymentInfoSpec(
    val products : List<Map<String, String>>,
    val meta : Map<String, String>?,
    val servicePayload : Map<String, String>?
)
