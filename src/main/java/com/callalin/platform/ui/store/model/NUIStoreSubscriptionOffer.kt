package com.callalin.platform.ui.store.model

/**
 * An introductory offer of a subscription: its period, how many cycles it runs and its price
 * (none for a free trial).
 */
data class NUIStoreSubscriptionOffer(
    val period: NUIStorePeriod,
    val cycles: Int,
    val price: NUIStorePrice?
)
