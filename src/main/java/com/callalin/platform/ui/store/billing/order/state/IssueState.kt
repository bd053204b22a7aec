/*
 * Registers the purchase with the stamp server by sending an Issue request built from the first
 * product and the shared transaction. It then stores the returned stampId and encryptedUserId on
 * the transaction, where DeliveryCheckState later reads the stampId. Store-wide values such as the
 * ticket, client id, package name and market type come from NUIStore. A Restore issue type changes
 * only the request's type field and this state's reported name. Server failures are logged and
 * rethrown as a stamp error.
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

/**
 * 작업: issue at 스탬프
 */
internal class IssueState(
    override val transaction: NUIStoreMutableTransaction,
    private val issueType: NXPStampIssueType
) : NUIOrderState {
    override val status = NUIStoreTransactionStatus.Issued

    /**
     * For Restore, "Recover" is prefixed to the interface's default name; every other type keeps
     * the default.
     */
    override val stateName: String
        get() = if(issueType == NXPStampIssueType.Restore){ "Recover${super.stateName}"} else {super.stateName}

    override suspend fun process() {
        NUIStoreLog.dd("[Billing] Attempt to issue at stamp. issueType:${issueType}")

        // Only the first product is sent, and an empty list fails here before any network call.
        val product = transaction.products.firstOrNull() ?: throw NUIStoreErrors.billingParameterInvalidError("in IssueState, transaction.products is empty.")

        // Arguments are positional, so their order must match the Issue parameter list; reordering
        // or inserting one shifts every later value into the wrong field.
        val issueReq = NXPStampApi.Sdk(
            api = NXPStampApi.SdkApi.Issue(
                NUIStore.ticket,
                NUIStore.clientId,
                NUIStore.packageName,
                transaction.userId, // owner id 필드. ServerAuth API 시 필요.
                "toy",
                NUIStore.marketType,
                product.productId,
                issueType.rawValue,
                product.name,
                product.price,
                product.meta,
                transaction.csMeta,
                transaction.servicePayload,
                transaction.stampPayload, // 기존 stamp-payload
                transaction.presentFlag,
                transaction.presentMeta,
                transaction.inflowPath, // 유입경로 정보
                product.quantity,
                transaction.cartId
            )
        )

        val resResult = NXPStampApiService().issue(issueReq)
        // Result holds either a value or a failure, so only one of the two blocks runs. Because
        // these blocks are inline, a throw inside them leaves process() directly.
        resResult.onSuccess {
            NUIStoreLog.dd("[issue - success] response:${it}")
            // A success without a stampId is rejected here, because a blank id would otherwise
            // only fail later, at the delivery check.
            if(it.stampId.isEmpty()){
                throw NUIStoreErrors.serverResponseInvalidError()
            }
            transaction.stampId = it.stampId
            transaction.encryptedUserId = it.encryptedUserId
        }

        resResult.onFailure {
            val error = it as NXPError
            NUIStoreLog.e(Store.BILLING, "[issue - fail]", mapOf(
                NUIStoreLog.StoreFeatureKey.StoreError to error.toJsonString().toString()
            ))
            throw NUIStoreErrors.stampError(error)
        }
    }
}
