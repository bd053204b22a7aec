/*
 * Starts the vendor purchase for an order from the given Activity, using the first product's
 * trimmed id and quantity, with the transaction's stampId as payload and its encryptedUserId.
 * After the vendor call it copies the vendor's country code onto the transaction. On success it
 * stores the returned purchase there, and on failure it rethrows the NUIStoreError.
 */
package com.callalin.platform.ui.store.billing.order.state

import android.app.Activity
import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.billing.order.state.interfaces.NUIOrderState
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus
import com.callalin.platform.ui.store.vendor.NUIVendorHolder

internal class VendorPurchaseState(override val transaction: NUIStoreMutableTransaction, val activity: Activity) : NUIOrderState {
    override val status: NUIStoreTransactionStatus = NUIStoreTransactionStatus.VendorPurchased

    override suspend fun process() {
        NUIStoreLog.dd("[Billing] Attempt to purchase at vendor.")

        // Only the first product is bought; an empty list throws before anything else runs.
        val product = transaction.products.firstOrNull()
            ?: throw NUIStoreErrors.billingParameterInvalidError("in VendorPurchaseState, transaction.products is empty.")

        // Trimming makes a whitespace-only id count as empty, so "  " becomes "" and throws here
        // without contacting the vendor.
        val productId = product.productId.trim()
        if (productId.isEmpty()) {
            throw NUIStoreErrors.billingParameterInvalidError("in VendorPurchaseState, ProductId is empty.")
        }

        val result = NUIVendorHolder.get.vendor.purchaseProduct(
            activity = activity,
            productId = productId,
            quantity = product.quantity,
            payload = transaction.stampId,
            encryptedUserId = transaction.encryptedUserId
        ).also {
            // Runs on both success and failure, so the country code is recorded even when the
            // purchase fails.
            transaction.vendorCountryCode = NUIVendorHolder.get.vendor.countryCode
        }

        result.onSuccess { vendorPurchase ->
            NUIStoreLog.dd("[purchaseProduct - success] purchase:${vendorPurchase}")
            // Only a successful result writes vendorPurchase; on failure the field keeps its
            // previous value.
            transaction.vendorPurchase = vendorPurchase
        }.onFailure {
            (it as NUIStoreError).apply {
                NUIStoreLog.dd("[purchaseProduct - fail] error:${this}")
                throw this
            }
        }
    }
}
