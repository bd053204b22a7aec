// Stand-in for Google Play Billing KTX (com.android.billingclient.api): the suspend forms.
package com.android.billingclient.api

data class ConsumeResult(val billingResult: BillingResult, val purchaseToken: String?)

data class PurchasesResult(val billingResult: BillingResult, val purchasesList: List<Purchase>)

suspend fun BillingClient.acknowledgePurchase(params: AcknowledgePurchaseParams): BillingResult =
    if (isReady) BillingClient.acknowledge(params.purchaseToken) else disconnected()

suspend fun BillingClient.consumePurchase(params: ConsumeParams): ConsumeResult =
    if (isReady) ConsumeResult(BillingClient.consume(params.purchaseToken), params.purchaseToken)
    else ConsumeResult(disconnected(), null)

suspend fun BillingClient.queryPurchasesAsync(params: QueryPurchasesParams): PurchasesResult =
    if (isReady) PurchasesResult(BillingClient.ok(), BillingClient.owned(params.productType))
    else PurchasesResult(disconnected(), emptyList())

private fun disconnected() = BillingResult(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED, "Not connected.")
