/*
 * Asks the current vendor whether the transaction's first product can be bought. On success it
 * stores the vendor's product on the transaction, and the vendor's country code is stored in every
 * case. The product id is trimmed and must be non-empty before the vendor is called. A vendor
 * failure is rethrown unchanged rather than wrapped, and isRecover only changes the state name.
 */
package com.callalin.platform.ui.store.billing.order.state

import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.billing.order.state.interfaces.NUIOrderState
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus
import com.callalin.platform.ui.store.vendor.NUIVendorHolder

internal class VendorCheckState(
    override val transaction: NUIStoreMutableTransaction,
    isRecover: Boolean = false,
) : NUIOrderState {

    override val status = NUIStoreTransactionStatus.VendorChecked

    /**
     * When isRecover is true, the name becomes "Recover" followed by the inherited state name.
     */
    override val stateName: String = if(isRecover) "Recover${super.stateName}" else super.stateName

    override suspend fun process() {
        NUIStoreLog.dd("[Billing] Attempt to check product at vendor.")

        val product = transaction.products.firstOrNull()
            ?: throw NUIStoreErrors.billingParameterInvalidError("in VendorCheckState, transaction.products is empty.")

        // Because of the trim, an id of only spaces, such as "  ", becomes empty and is rejected
        // below.
        val productId = product.productId.trim()
        if (productId.isEmpty()) {
            throw NUIStoreErrors.billingParameterInvalidError("in VendorCheckState, ProductId is empty.")
        }

        // The result is kept rather than chained so that the country code can be recorded before a
        // failure throws.
        val result = NUIVendorHolder.get.vendor
            .checkPurchasableProduct(productId)

        // The country code is stored whether the check succeeded or not.
        transaction.vendorCountryCode = NUIVendorHolder.get.vendor.countryCode

        result
            .onSuccess {
                NUIStoreLog.dd("[checkPurchasableProduct - success] product:$product")
                transaction.vendorProduct = it
            }
            .onFailure {
                // The vendor's error is expected to be a NUIStoreError and is rethrown as is, so
                // callers see the vendor's own error.
                it as NUIStoreError
                NUIStoreLog.dd("[checkPurchasableProduct - fail] error:$it")
                throw it
            }
    }
}
