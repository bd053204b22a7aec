/*
 * Finishes the vendor side of a payment by consuming or acknowledging the purchase for the
 * transaction's vendorToken, choosing which by the first product's type. Both paths use the vendor
 * currently held in NUIVendorHolder. Once that vendor call returns, they copy the vendor's country
 * code onto the shared transaction, whether or not the call succeeded. A success result is only
 * logged, while a failure is rethrown so that process() ends with the NUIStoreError.
 */
package com.callalin.platform.ui.store.billing.order.state

import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.billing.order.state.interfaces.NUIOrderState
import com.callalin.platform.ui.store.model.NUIProductType
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus
import com.callalin.platform.ui.store.vendor.NUIVendorHolder
import com.callalin.platform.ui.store.vendor.common.NUISubscriptionVendor

/**
 * Acknowledges or consumes the vendor purchase, depending on the product type.
 */
internal class VendorConsumeState(override val transaction: NUIStoreMutableTransaction) : NUIOrderState {
    override val status: NUIStoreTransactionStatus = NUIStoreTransactionStatus.PaymentCompleted

    private suspend fun acknowledgePurchase(): Result<Unit> {
        val vendor = NUIVendorHolder.get.vendor
        // Acknowledging needs the NUISubscriptionVendor capability; a vendor without it yields a
        // failure before any vendor call, leaving vendorCountryCode unchanged.
        if (vendor !is NUISubscriptionVendor) {
            return Result.failure(NUIStoreErrors.unknownError("Not implements NUISubscriptionVendor."))
        }

        return vendor.acknowledgePurchase(transaction.vendorToken).also {
            transaction.vendorCountryCode = vendor.countryCode
        }
    }


    private suspend fun consumePurchase(): Result<Unit> {
        return NUIVendorHolder.get.vendor.consumePurchase(transaction.vendorToken).also {
            transaction.vendorCountryCode = NUIVendorHolder.get.vendor.countryCode
        }
    }

    override suspend fun process() {
        NUIStoreLog.dd("[Billing] Attempt to consume at vendor.")

        // Only the first product decides the path, so an empty product list is thrown as an
        // invalid-parameter error before the vendor is contacted.
        val product = transaction.products.firstOrNull()
            ?: throw NUIStoreErrors.billingParameterInvalidError("in VendorConsumeState, transaction.products is empty.")

        val result = when(product.productType) {
            NUIProductType.Consumable -> {
                consumePurchase()
            }
            // NonConsumable and AutoRenewable products share the acknowledge path, whereas
            // Consumable products are consumed.
            NUIProductType.NonConsumable, NUIProductType.AutoRenewable -> {
                acknowledgePurchase()
            }
            else -> {
                Result.failure(NUIStoreErrors.unknownError("Not supported ProductType."))
            }
        }

        result.onSuccess {
            NUIStoreLog.dd("[consumePurchase - success]")
        }.onFailure {
            (it as NUIStoreError).apply {
                NUIStoreLog.dd("[consumePurchase - fail] error:${this}")
                throw this
            }
        }
    }
}
