/*
 * Rebuilds store transactions for a restore from two sources: purchases the store vendor still
 * reports, and stamps the stamp server returns for the user. createTransactions turns each vendor
 * purchase into one of two kinds of transaction. A purchase with a matching restore token becomes
 * a VendorPurchased transaction keyed by that token; any other purchase becomes a
 * RecoverInitialized transaction that carries the restore params. delivery asks the stamp server
 * to restore, turns each complete stamp into a PaymentCompleted purchase transaction, and may hand
 * that list to NUIBillingDeliverer. deliveryCompletion keeps only transactions whose userId
 * matches the one in params.
 */
package com.callalin.platform.ui.store.billing.restore

import com.callalin.core_ktx.core.log.model.Store
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApiService
import com.callalin.platform.ui.store.NUIStore
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.model.NUIBillingTransactionType
import com.callalin.platform.ui.store.model.NUIPurchaseProduct
import com.callalin.platform.ui.store.model.NUIRestoreParams
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus
import com.callalin.platform.ui.store.vendor.NUIVendorHolder
import com.callalin.platform.ui.store.vendor.common.NUIPromotionVendor
import java.util.LinkedList

/**
 * The userId in params is sent to the stamp server in delivery and is also the key that
 * deliveryCompletion filters on.
 */
internal class NUIPurchaseRestoreHelper(private val params: NUIRestoreParams) {

    companion object {
        /**
         * Matches a token made of "t", 13 digits, a colon, 32 ASCII letters or digits, a colon,
         * then the current market type; it is anchored at both ends, so any extra text before or
         * after fails the match.
         */
        val regex = """^t[0-9]{13}:[0-9a-zA-Z]{32}:${NUIStore.marketType}$""".toRegex()
    }

    /**
     * step1. Store Vendor 로부터 구매 내역 가져오기
     */
    internal suspend fun createTransactions(): List<NUIStoreMutableTransaction> {
        val vendor = NUIVendorHolder.get.vendor
        // A failed vendor query yields an empty list, so callers see the same result as when there
        // are no purchases.
        return vendor.queryPurchases().fold(
            onSuccess = { vendorPurchaseList ->
                if (vendorPurchaseList.isNotEmpty()) {
                    NUIStoreLog.i(
                        Store.RESTORE, "callback queryPurchases.", mapOf(
                            NUIStoreLog.StoreFeatureKey.StoreVendorPurchase to vendorPurchaseList.toString()
                        )
                    )
                }

                vendorPurchaseList.map { purchase ->
                    val restoreToken = purchase.restoreToken
                    // Only a vendor that implements NUIPromotionVendor can mark a purchase as a
                    // promotion; for any other vendor promotionType stays null and only the token
                    // decides the branch.
                    val vendorPromotion =
                        if (vendor is NUIPromotionVendor) vendor else null
                    val promotionType =
                        vendorPromotion?.getPromotionType(purchase)

                    //프로모션 타입이 없고, restore token이 존재하면 미처리 구매 처리한다.
                    if (promotionType == null && restoreToken.isNotEmpty() && (regex matches restoreToken)) {
                        // The token has passed the pattern check, so it is used directly as the
                        // stamp id.
                        NUIStoreMutableTransaction(NUIStoreTransactionStatus.VendorPurchased).apply {
                            this.stampId = restoreToken
                            this.vendorPurchase = purchase
                            vendorCountryCode = NUIVendorHolder.get.vendor.countryCode
                            NUIStoreLog.i(
                                Store.RESTORE,
                                "in createTransaction, Vendor Restore(stampId).",
                                mapOf(
                                    NUIStoreLog.StoreFeatureKey.StoreTransaction to this.toString()
                                )
                            )
                        }
                    } else {
                        // This covers promotion purchases, purchases with an empty token, and
                        // purchases whose token fails the pattern; they keep the restore params
                        // for later recovery.
                        NUIStoreMutableTransaction(NUIStoreTransactionStatus.RecoverInitialized).apply {
                            this.restoreParams = params
                            this.vendorPurchase = purchase
                            vendorCountryCode = NUIVendorHolder.get.vendor.countryCode
                            NUIStoreLog.i(
                                Store.RESTORE,
                                "in createTransaction, Vendor Restore(unknown).",
                                mapOf(
                                    NUIStoreLog.StoreFeatureKey.StoreTransaction to this.toString()
                                )
                            )
                        }
                    }
                }
            },
            onFailure = {
                emptyList()
            }
        )
    }


    internal suspend fun delivery(): List<NUIStoreMutableTransaction> {
        val sdkParam = NXPStampApi.Sdk(
            NXPStampApi.SdkApi.Restore(
                NUIStore.ticket,
                params.userId,
                "toy",
                NUIStore.marketType
            )
        )

        val rpcService = NXPStampApiService()
        // Result.fold is inline, so the return inside onSuccess exits delivery itself rather than
        // just the lambda.
        rpcService.restore(sdkParam).fold(
            onSuccess = { responseObject ->
                NUIStoreLog.dd("[restore - success] responseObject:$responseObject")

                return responseObject.restoreStamps
                    .mapNotNull { item ->
                        return@mapNotNull if (item.products.isEmpty() ||
                            item.stampId.isEmpty() ||
                            item.stampToken.isEmpty()
                        ) {
                            NUIStoreLog.e(
                                Store.RESTORE,
                                "[restore - fail] stamp server internal error. item:$item"
                            )
                            null
                        } else {
                            NUIStoreMutableTransaction(NUIStoreTransactionStatus.PaymentCompleted).apply {
                                this.type = NUIBillingTransactionType.Purchase
                                this.stampId = item.stampId
                                this.stampToken = item.stampToken
                                this.userId = params.userId
                                this.servicePayload = item.servicePayload.orEmpty()
                                // Each product is added separately, and a quantity below 1 is
                                // raised to 1, so a quantity of 0 or -2 is recorded as 1.
                                item.products.forEach { product ->
                                    val purchaseProduct = NUIPurchaseProduct(
                                        product.productId,
                                        Math.max(product.quantity, 1)
                                    )
                                    this.addPurchaseProduct(purchaseProduct)
                                }
                            }
                        }
                    }
                    .let {
                        // With delivery version 1 the built transactions are returned as they are;
                        // otherwise a LinkedList copy goes to NUIBillingDeliverer, and whatever
                        // start() returns becomes the result.
                        if (NUIStore.deliveryVersion == 1) {
                            it
                        } else {
                            NUIBillingDeliverer(LinkedList(it)).start()
                        }
                    }
            },
            onFailure = { error ->
                NUIStoreLog.e(
                    Store.RESTORE,
                    "[restore - fail]",
                    mapOf(NUIStoreLog.StoreFeatureKey.StoreError to (error as NXPError).toJsonString().toString())
                )
            }
        )
        // Only the failure path reaches this line, because the success path has already returned.
        return emptyList()
    }

    internal fun deliveryCompletion(transactions: List<NUIStoreMutableTransaction>): List<NUIStoreMutableTransaction> {
        // Returning null for a mismatch makes this a filter that keeps the input order; an empty
        // input gives an empty list.
        return transactions.mapNotNull {
            if (it.userId == params.userId) {
                return@mapNotNull it
            }
            null
        }
    }
}
