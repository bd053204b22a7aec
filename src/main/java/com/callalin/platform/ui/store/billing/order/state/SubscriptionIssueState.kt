/*
 * Registers a subscription with the stamp service for the transaction's first product, then
 * records the returned subscription id and encrypted user id on the shared mutable transaction.
 * process builds a SubscriptionIssue request from store-wide NUIStore values and transaction
 * fields and sends it through NXPStampApiService. Any failure, and any empty subscription id in
 * the reply, is turned into a NUIStoreErrors exception. The issue type defaults to Normal, is sent
 * as its raw value, and also renames the state when it is Restore.
 */
package com.callalin.platform.ui.store.billing.order.state

import com.callalin.core_ktx.core.log.model.Store
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApiService
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampIssueType
import com.callalin.platform.ui.store.NUIStore
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.billing.order.state.interfaces.NUIOrderState
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus

internal class SubscriptionIssueState(
    override val transaction: NUIStoreMutableTransaction,
    private val issueType: NXPStampIssueType = NXPStampIssueType.Normal
) : NUIOrderState {

    override val status = NUIStoreTransactionStatus.Issued

    /**
     * Only Restore adds the "Recover" prefix to the inherited name; Normal and any other type keep
     * super.stateName unchanged.
     */
    override val stateName: String = when (issueType) {
        NXPStampIssueType.Restore -> "Recover${super.stateName}"
        else -> super.stateName
    }

    override suspend fun process() {
        NUIStoreLog.dd("[Billing] Attempt to subscription issue at stamp. issueType:$issueType")

        // Only the first product is issued and any further products are ignored; an empty list
        // throws here before any request is built.
        val product = transaction.products.firstOrNull()
            ?: throw NUIStoreErrors.billingParameterInvalidError("in SubscriptionIssueState, transaction.products is empty.")

        val api = NXPStampApi.Sdk(
            NXPStampApi.SdkApi.SubscriptionIssue(
                NUIStore.ticket,
                NUIStore.clientId,
                NUIStore.packageName,
                transaction.userId,
                "toy",
                NUIStore.marketType,
                product.productId,
                issueType.rawValue,
                transaction.csMeta,
                transaction.servicePayload,
                transaction.stampPayload,
            )
        )

        NXPStampApiService().subscriptionIssue(api).onSuccess {
            NUIStoreLog.dd("[subscription issue - success] response:$it")

            // The id is checked before either field is written, so a reply with an empty
            // subscriptionId leaves stampId and encryptedUserId untouched.
            if (it.subscriptionId.isEmpty()) throw NUIStoreErrors.serverResponseInvalidError()
            // SubscriptionLinkState refuses to run with an empty stampId, and this assignment is
            // what supplies it.
            transaction.stampId = it.subscriptionId
            transaction.encryptedUserId = it.encryptedUserId
        }.onFailure {
            // Failures are expected to be NXPError, which allows the error to be logged as JSON
            // and then wrapped by stampError.
            it as NXPError
            NUIStoreLog.e(Store.BILLING, "[subscription issue - fail]", mapOf(NUIStoreLog.StoreFeatureKey.StoreError to it.toJsonString().toString()))
            throw NUIStoreErrors.stampError(it)
        }
    }
}
