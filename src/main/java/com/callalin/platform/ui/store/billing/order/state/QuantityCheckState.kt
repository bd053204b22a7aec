/*
 * Runs the quantity step of an order and marks it QuantityChecked, choosing its behaviour by the
 * current vendor type from NUIVendorHolder. For ONE, it may show a selection dialog and write the
 * chosen quantity into the first product. For GOOGLE, it may show a caution dialog and leaves the
 * quantity as it is. Other vendor types do nothing. Two private Boolean getters decide whether
 * each dialog is shown, and a dialog failure is rethrown as NUIStoreError, which stops the order.
 */
package com.callalin.platform.ui.store.billing.order.state

import android.app.Activity
import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.NUIStoreViewDelegate
import com.callalin.platform.ui.store.billing.order.state.interfaces.NUIOrderState
import com.callalin.platform.ui.store.model.NUIPurchaseProduct
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus
import com.callalin.platform.ui.store.model.NUIVendorType
import com.callalin.platform.ui.store.vendor.NUIVendorHolder
import kotlin.math.max

/**
 * 수량 선택 작업 클래스.
 * @param transaction : 스토어 거래 정보.
 * @param activity : 화면.
 * @param viewDelegate : 화면 및 이벤트 위임.
 */
internal class QuantityCheckState(
    override val transaction: NUIStoreMutableTransaction,
    private val activity: Activity,
    private val viewDelegate: NUIStoreViewDelegate
) : NUIOrderState {
    override val status: NUIStoreTransactionStatus = NUIStoreTransactionStatus.QuantityChecked

    /**
     * Needs at least one product: an empty list throws a parameter error before the dialog check,
     * even though the getter alone would just return false.
     */
    private suspend fun processForGoogle() {
        val product = transaction.products.firstOrNull()
            ?: throw NUIStoreErrors.billingParameterInvalidError("in QuantityCheckState, transaction.products is empty.")

        if (!showMultiQuantityPaymentCautionDialog) {
            return
        }

        // The dialog's success value is ignored; only a failure matters here, so the product's
        // quantity stays unchanged.
        viewDelegate.showMultiQuantityPaymentCautionDialog(activity, product.availableQuantity)
            .onFailure {
                throw it as NUIStoreError
            }
    }

    private suspend fun processForOne() {
        val product = transaction.products.firstOrNull()
            ?: throw NUIStoreErrors.billingParameterInvalidError("in QuantityCheckState, transaction.products is empty.")

        if (!showMultiQuantitySelectionDialog) {
            return
        }

        // The returned quantity is clamped to at least 1 before it is stored; for example, 0
        // becomes 1 and 3 stays 3.
        viewDelegate.showMultiQuantitySelectionDialog(
            activity,
            product.availableQuantity
        )
            .onSuccess { quantity ->
                product.quantity = max(quantity.toInt(), 1)
            }
            .onFailure {
                throw it as NUIStoreError
            }
    }

    override suspend fun process() {
        NUIStoreLog.dd("[Billing] Attempt to check quantity.")

        // Vendor types other than ONE and GOOGLE skip the step without reading products, so an
        // empty product list passes here.
        when (NUIVendorHolder.get.type) {
            NUIVendorType.ONE -> processForOne()
            NUIVendorType.GOOGLE -> processForGoogle()
            else -> {

            }
        }
    }

    /**
     * True only when the first product has multi-quantity enabled, is restricted, and has an
     * available quantity from 1 to 9; for example, 10 or 0 skips the caution dialog.
     */
    private val showMultiQuantityPaymentCautionDialog: Boolean
        get() {
            val product: NUIPurchaseProduct = transaction.products.firstOrNull() ?: return false

            if (!product.multiQuantityEnabled) {
                NUIStoreLog.dd("no action for multi quantity payment caution dialog. multiQuantityEnabled(transaction): false")
                return false
            }

            if (!product.restricted) {
                NUIStoreLog.dd("no action for multi quantity payment caution dialog. restricted(transaction): false")
                return false
            }

            if (product.availableQuantity !in 1..9) {
                NUIStoreLog.dd("no action for multi quantity payment caution dialog. availableQuantity(transaction): ${product.availableQuantity}")
                return false
            }

            return true
        }

    /**
     * True only when the first product has multi-quantity enabled, the transaction's
     * quantityDialogFlag is set and more than one unit is available; an availableQuantity of 1
     * leaves nothing to choose.
     */
    private val showMultiQuantitySelectionDialog: Boolean
        get() {
            val product: NUIPurchaseProduct = transaction.products.firstOrNull() ?: return false

            if (!product.multiQuantityEnabled) {
                NUIStoreLog.dd("no action for multi quantity payment caution dialog. multiQuantityEnabled(transaction): false")
                return false
            }

            if (!transaction.quantityDialogFlag) {
                NUIStoreLog.dd("no action for multi quantity payment selection dialog. quantityDialogFlag(transaction): false")
                return false
            }

            if (product.availableQuantity <= 1) {
                NUIStoreLog.dd("no action for multi quantity payment caution dialog. availableQuantity(transaction): ${product.availableQuantity}")
                return false
            }

            return true
        }
}
