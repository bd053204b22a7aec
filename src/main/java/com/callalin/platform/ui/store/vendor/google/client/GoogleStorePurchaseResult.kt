package com.callalin.platform.ui.store.vendor.google.client

import com.android.billingclient.api.Purchase
import com.callalin.platform.ui.store.NUIStoreError

/**
 * How one purchase flow ended: with a purchase in some state, with an error, or without an offer
 * to buy (a subscription that has none).
 */
internal sealed class GoogleStorePurchaseResult {
    data class Success(val purchase: Purchase) : GoogleStorePurchaseResult()
    data class Pending(val purchase: Purchase) : GoogleStorePurchaseResult()
    data class AlreadyOwned(val purchase: Purchase) : GoogleStorePurchaseResult()
    data class Unhandled(val purchase: Purchase) : GoogleStorePurchaseResult()
    data class Failure(val error: NUIStoreError) : GoogleStorePurchaseResult()
    object NotAvailableSubscriptionOffer : GoogleStorePurchaseResult()

    val isSuccess: Boolean
        get() = this is Success

    fun getOrNull(): Purchase? = (this as? Success)?.purchase

    fun <R> fold(
        onSuccess: (Purchase) -> R,
        onAlreadyOwned: (Purchase) -> R,
        onPending: (Purchase) -> R,
        onUnhandled: (Purchase) -> R,
        onUnknown: () -> R,
        onFailure: (NUIStoreError) -> R,
    ): R = when (this) {
        is Success -> onSuccess(purchase)
        is AlreadyOwned -> onAlreadyOwned(purchase)
        is Pending -> onPending(purchase)
        is Unhandled -> onUnhandled(purchase)
        is Failure -> onFailure(error)
        NotAvailableSubscriptionOffer -> onUnknown()
    }
}
