/*
 * Rebuilds store transactions for subscription restore from the current vendor's subscription
 * purchases, then matches them against the server's subscription list. createTransactions turns
 * each vendor purchase into either a VendorPurchased transaction, when it has no promotion type
 * and its restore token has the expected form, or a RecoverInitialized transaction carrying the
 * restore params. deliveryCompletion keeps the PaymentCompleted transactions of the params' user.
 * skipSubscriptionLinkWhenActivated fetches that user's server subscriptions and marks matching
 * transactions Purchased. All methods take the user id from the same params.
 */
package com.callalin.platform.ui.store.billing.restore

import com.callalin.core_ktx.core.log.model.Store
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApiService
import com.callalin.core_ktx.core.networking.rpcs.stamp.response.NXPStampSubscriptionsResponse
import com.callalin.platform.ui.store.NUIStore
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.model.NUIRestoreParams
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus
import com.callalin.platform.ui.store.vendor.NUIVendorHolder
import com.callalin.platform.ui.store.vendor.common.NUIPromotionVendor
import com.callalin.platform.ui.store.vendor.common.NUISubscriptionVendor

internal class NUISubscriptionRestoreHelper(
    private val params: NUIRestoreParams,
) {

    /**
     * 구독 상품 구매 정보를 조회후 구독 정보 형태로 변환 후 구독에 따른 서버 트랜잭션을 생성합니다.
     */
    internal suspend fun createTransactions(): List<NUIStoreMutableTransaction> {
        val vendor = NUIVendorHolder.get.vendor
        // Only vendors that can query subscriptions take part; any other vendor yields no
        // transactions.
        if (vendor !is NUISubscriptionVendor) return emptyList()

        // A failed query and an empty result both give an empty list, so the caller cannot tell
        // them apart.
        val vendorPurchases = vendor.querySubscriptions().getOrNull() ?: return emptyList()
        if (vendorPurchases.isNotEmpty()) {
            NUIStoreLog.i(Store.RESTORE, "callback querySubscriptions.", mapOf(
                NUIStoreLog.StoreFeatureKey.StoreVendorPurchase to vendorPurchases.toString(),
            ))
        }

        return vendorPurchases.map { vendorPurchase ->
            val restoreToken = vendorPurchase.restoreToken
            // A purchase takes the VendorPurchased path only when the vendor is not a promotion
            // vendor or reports no promotion type for it, and its token matches regex. For
            // example, a token made of 's', thirteen digits, ':', thirty-two letters or digits,
            // ':' and the market type passes, while an empty token goes to the recovery branch.
            if ((vendor as? NUIPromotionVendor)?.getPromotionType(vendorPurchase) == null &&
                restoreToken.isNotEmpty() && restoreToken.matches(regex)) {
                NUIStoreMutableTransaction(NUIStoreTransactionStatus.VendorPurchased).also {
                    it.userId = params.userId
                    // On this path the restore token itself serves as the stamp id.
                    it.stampId = restoreToken
                    it.vendorPurchase = vendorPurchase
                    it.vendorCountryCode = NUIVendorHolder.get.vendor.countryCode
                    NUIStoreLog.i(Store.RESTORE, "in createTransaction, Vendor Restore(subscriptionId).", mapOf(
                        NUIStoreLog.StoreFeatureKey.StoreTransaction to it.toString(),
                    ))
                }
            } else {
                // No user or stamp id is set here; the restore params are kept on the transaction
                // instead.
                NUIStoreMutableTransaction(NUIStoreTransactionStatus.RecoverInitialized).also {
                    it.restoreParams = params
                    it.vendorPurchase = vendorPurchase
                    it.vendorCountryCode = NUIVendorHolder.get.vendor.countryCode
                    NUIStoreLog.i(Store.RESTORE, "in createTransaction, Vendor Restore(unknown).", mapOf(
                        NUIStoreLog.StoreFeatureKey.StoreTransaction to it.toString()
                    ))
                }
            }
        }
    }

    /**
     * 지난 Transaction 중 [PaymentCompleted] 상태인 Transfer.
     *
     * @return 결제 완료된 트랜잭션의 목록
     */
    internal fun deliveryCompletion(
        transactions: List<NUIStoreMutableTransaction>,
    ): List<NUIStoreMutableTransaction> = mutableListOf<NUIStoreMutableTransaction>().also { list ->
        transactions.forEach { transaction ->
            if (transaction.status == NUIStoreTransactionStatus.PaymentCompleted &&
                transaction.userId == params.userId) {
                // Transactions of other users are dropped even when their payment completed. The
                // result is a new list, and the input list is left unchanged.
                list.add(transaction)
            }
        }
    }

    /**
     * 구독상품을 조회 후 Vendor Subscription 연계 정보 업데이트
     */
    internal suspend fun skipSubscriptionLinkWhenActivated(
        transactions: List<NUIStoreMutableTransaction>,
    ) {
        // An empty list skips the network request entirely.
        if (transactions.isEmpty()) return

        val requestSdk = NXPStampApi.Sdk(
            api = NXPStampApi.SdkApi.Subscriptions(
                ticket = NUIStore.ticket,
                userId = params.userId,
            ),
        )

        NXPStampApiService().subscriptions(requestSdk)
            .onSuccess { response ->
                NUIStoreLog.dd("[get subscriptions - success] response:$response")
                // Matching transactions are changed in place, so callers see the updates in the
                // list they passed.
                processSubscriptions(response.subscriptions, transactions)
            }
            .onFailure { error ->
                NUIStoreLog.e(
                    Store.RESTORE,
                    "[subscriptions - fail]",
                    mapOf(NUIStoreLog.StoreFeatureKey.StoreError to (error as NXPError).toJsonString().toString())
                )
            }
    }

    private fun processSubscriptions(
        subscriptions: List<NXPStampSubscriptionsResponse.SubscriptionTransaction>,
        transactions: List<NUIStoreMutableTransaction>,
    ) {
        subscriptions.forEach { subscription ->
            val subscriptionKey = subscription.subscriptionKey

            transactions.firstOrNull {
                // Transactions without an original id never match, and the first match in list
                // order is the one updated.
                !it.originalId.isNullOrEmpty() && subscriptionKey.startsWith("${NUIStore.packageName}:${it.originalId}")
            }?.let { matchedTransaction ->
                matchedTransaction.userId = subscription.userId
                // User id, status and payload all come from the server subscription, replacing
                // what the transaction held.
                matchedTransaction.status = NUIStoreTransactionStatus.Purchased
                matchedTransaction.servicePayload = subscription.servicePayload
                NUIStoreLog.i(Store.RESTORE, "in skipSubscriptionLinkWhenActivatedWithUserId, update vendor subscription.", mapOf(
                    NUIStoreLog.StoreFeatureKey.StoreTransaction to matchedTransaction.toString(),
                ))
            } ?: return
        }
    }

    companion object {
        /**
         * Built once, on first use of the companion object, so the market type is read at that
         * moment rather than on each call.
         */
        val regex = "^s[0-9]{13}:[0-9a-zA-Z]{32}:${NUIStore.marketType}$".toRegex()
    }
}
