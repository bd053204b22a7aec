package com.callalin.platform.ui.store.model

/**
 * A product as the store hands it out. A product the market does not know keeps the defaults and
 * is not valid.
 */
data class NUIStoreProduct(
    val productId: String,
    val isValid: Boolean = false,
    val productType: NUIProductType = NUIProductType.Unknown,
    val localizedTitle: String = "",
    val localizedDescription: String = "",
    val localizedPrice: String = "",
    val priceAmountMicros: Long = 0L,
    val priceCurrencyCode: String = "",
    val subscriptionPeriod: NUIStorePeriod? = null,
    val subscriptionIntroductory: Map<NUIPaymentMode, NUIStoreSubscriptionOffer>? = null
)
