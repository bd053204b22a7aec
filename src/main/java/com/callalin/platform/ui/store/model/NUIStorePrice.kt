/*
 * Display price text with micros amount and currency code; built only in this module.
 */
package com.callalin.platform.ui.store.model

@ConsistentCopyVisibility
data class NUIStorePrice internal constructor(
    val localizedPrice: String,
    val priceAmountMicros: Long,
    val priceCurrencyCode: String
)
