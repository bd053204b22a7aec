/*
 * Implements the billing system on top of the vendor held by NUIVendorHolder. Product lookup turns
 * vendor products into store products. Purchase builds a mutable transaction and runs it through
 * an NUIOrder, using the state list that NUIOrderStateFactory assembles. Restore hands the work to
 * NUIBillingRestore. Purchase and restore both return the result of get() on their mutable
 * transactions, not the mutable objects.
 */
package com.callalin.platform.ui.store.billing.system

import android.app.Activity

import com.callalin.platform.ui.store.NUIStore
import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.NUIStoreViewDelegate
import com.callalin.platform.ui.store.billing.NUIBillingRestore
import com.callalin.platform.ui.store.billing.order.NUIOrder
import com.callalin.platform.ui.store.billing.order.NUIOrderStateFactory
import com.callalin.platform.ui.store.model.NUIPurchaseParams
import com.callalin.platform.ui.store.model.NUIRestoreParams
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction
import com.callalin.platform.ui.store.model.NUIStoreProduct
import com.callalin.platform.ui.store.model.NUIStoreTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus
import com.callalin.platform.ui.store.vendor.NUIVendorHolder
import com.callalin.platform.ui.store.vendor.extensions.toStoreProduct

class NUIBillingUniversalSystem : NUIBillingSystem {
    override suspend fun getProducts(productIds: List<String>): Result<List<NUIStoreProduct>> {
        // fold reshapes both outcomes. A success maps each vendor product through toStoreProduct,
        // and a failure passes the same error object on after logging it.
        return NUIVendorHolder.get.vendor.requestProducts(productIds).fold(
            onSuccess = {
                NUIStoreLog.dd("[requestProducts - success] product:$it")
                Result.success(it.map { vendorProduct -> vendorProduct.toStoreProduct() })
            },
            onFailure = {
                val error = it as NUIStoreError
                NUIStoreLog.dd("[requestProducts - fail] error:$error")
                Result.failure(error)
            }
        )
    }

    override suspend fun purchase(
        activity: Activity,
        params: NUIPurchaseParams,
        viewDelegate: NUIStoreViewDelegate
    ): NUIStoreTransaction {
        // The transaction starts Initialized and gets the purchase params and vendor country code
        // before the order runs its states on it.
        val transaction = NUIStoreMutableTransaction(NUIStoreTransactionStatus.Initialized).apply {
            purchaseParams = params
            vendorCountryCode = NUIVendorHolder.get.vendor.countryCode
        }

        val order = NUIOrder(transaction, NUIOrder.RequestAPIType.Purchase)

        order.process {
            val orderStateList = NUIOrderStateFactory.getPaymentList(
                activity, transaction, viewDelegate
            )
            // Delivery states are appended after the payment states only when deliveryVersion is 2
            // and the transaction asks for a delivery check. Any other version, or a false flag,
            // runs the payment states alone.
            return@process if (NUIStore.deliveryVersion == 2 && transaction.needToCheckDelivery) {
                orderStateList + NUIOrderStateFactory.getDeliveryList(transaction)
            } else {
                orderStateList
            }
        }

        // Read after order.process returns, so the returned value reflects whatever the order's
        // states wrote into the transaction.
        return transaction.get()
    }

    /**
     * Each restored mutable transaction is converted through get(), and map keeps the order that
     * restoreAll produced.
     */
    override suspend fun restore(params: NUIRestoreParams): List<NUIStoreTransaction> {
        return NUIBillingRestore(params)
            .restoreAll()
            .map { mutableTransaction ->
                mutableTransaction.get()
            }
    }
}
