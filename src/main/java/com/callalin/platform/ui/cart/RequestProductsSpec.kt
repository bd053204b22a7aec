/*
 * Top-level product lookup request: its parameters plus the JavaScript callback function name.
 */
package com.callalin.platform.ui.cart

internal data class RequestProductsSpec(
    val params : RequestProductsParamSpec,
    val callback : String
)
