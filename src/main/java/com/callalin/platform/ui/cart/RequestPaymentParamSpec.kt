/*
 * Wraps payment details under the paymentInfo key of the request's params.
 */
package com.callalin.platform.ui.cart

internal data class RequestPaymentParamSpec(
    val paymentInfo : PaymentInfoSpec
)
