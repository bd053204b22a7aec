/*
 * Links an issued stamp subscription to a store purchase. It sends the transaction's stampId and
 * purchaseData to the stamp service and, on a valid reply, overwrites the transaction's userId and
 * stampId with the server's values. Both inputs must be non-empty beforehand; otherwise the whole
 * transaction is logged and a parameter error is thrown without any network call.
 */
package com.callalin.platform.ui.store.billing.order.state

import com.callalin.core_ktx.core.log.model.Store
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApiService
import com.callalin.platform.ui.store.NUIStore
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.billing.order.state.interfaces.NUIOrderState
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus

internal class SubscriptionLinkState(
    override val transaction: NUIStoreMutableTransaction,
) : NUIOrderState {

    override val status = NUIStoreTransactionStatus.Purchased

    override suspend fun process() {
        NUIStoreLog.dd("[Billing] Attempt to subscription link at stamp.")

        val stampId = transaction.stampId
        val purchaseData = transaction.purchaseData
        // Either empty value alone is enough to fail; for example, stampId "abc" with an empty
        // purchaseData still throws.
        if (stampId.isEmpty() || purchaseData.isEmpty()) {
            NUIStoreLog.e(
                Store.BILLING,
                "[purchase - failed] Parameter is invalid. stampId:${stampId}, purchaseData:${purchaseData}",
                mapOf(NUIStoreLog.StoreFeatureKey.StoreTransaction to transaction.toString())
            )
            // The message carries both values so the log and the error show which one was empty.
            throw NUIStoreErrors.billingParameterInvalidError("Parameter is invalid. stampId:${stampId}, purchaseData:${purchaseData}")
        }

        val api = NXPStampApi.Sdk(
            NXPStampApi.SdkApi.SubscriptionLink(
                NUIStore.ticket,
                stampId,
                purchaseData,
            )
        )

        NXPStampApiService().subscriptionLink(api).onSuccess {
            NUIStoreLog.dd("[subscription link - success] response:$it")

            // Both ids are checked before either assignment, so a reply missing one of them
            // changes nothing on the transaction.
            if (it.userId.isEmpty() || it.subscriptionId.isEmpty()) throw NUIStoreErrors.serverResponseInvalidError()
            transaction.userId = it.userId
            // The server's subscriptionId replaces the stampId that was sent in the request.
            transaction.stampId = it.subscriptionId
        }.onFailure {
            // Failures are cast to NXPError so they can be serialized for the log and then wrapped
            // by stampError.
            it as NXPError
            NUIStoreLog.e(Store.BILLING, "[subscription link - fail]", mapOf(NUIStoreLog.StoreFeatureKey.StoreError to it.toJsonString().toString()))
            throw NUIStoreErrors.stampError(it)
        }
    }
}
