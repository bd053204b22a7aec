/*
 * Fetches the server's current info for the first product in the shared transaction. It copies
 * availableQuantity, multiQuantityEnabled and restricted onto that product object, so later steps
 * read the server's values. It sends a single Product request using the ticket and market type
 * from NUIStore. An empty product list fails before any request, and a server failure is logged
 * and rethrown as a stamp error. This state does not act on the fetched values itself.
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

/**
 * 작업: product info 정보 확인
 */
internal class ProductInfoCheckState(override val transaction: NUIStoreMutableTransaction) : NUIOrderState {
    override val status get() = NUIStoreTransactionStatus.ProductInfoChecked

    override suspend fun process() {
        NUIStoreLog.dd("[Billing] Attempt to check product at stamp.")

        val product = transaction.products.firstOrNull() ?: throw NUIStoreErrors.billingParameterInvalidError("in ProductInfoCheckState, transaction.products is empty.")
        val productReq = NXPStampApi.Sdk(
            api = NXPStampApi.SdkApi.Product(
                ticket = NUIStore.ticket,
                marketType = NUIStore.marketType,
                productId = product.productId
            )
        )

        val resResult = NXPStampApiService().product(productReq)
        // Writes go to the same product object held in transaction.products, so the values persist
        // on the transaction after this state ends.
        resResult.onSuccess {
            NUIStoreLog.dd("[product info - success] response:${it}")
            product.availableQuantity = it.availableQuantity
            product.multiQuantityEnabled = it.multiQuantityEnabled
            product.restricted = it.restricted
        }

        // At most one of onSuccess and onFailure runs; because they are inline, this throw
        // propagates out of process() to the caller.
        resResult.onFailure {
            val error = it as NXPError
            NUIStoreLog.e(Store.BILLING, "[product info - fail]", mapOf(
                NUIStoreLog.StoreFeatureKey.StoreError to error.toJsonString().toString()
            ))
            throw NUIStoreErrors.stampError(error)
        }
    }
}
