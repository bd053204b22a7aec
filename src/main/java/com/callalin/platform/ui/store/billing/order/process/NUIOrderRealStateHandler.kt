/*
 * Runs one order state step for real. It logs the step, sends a JSON event before and after it,
 * and calls the billing processor's will and did hooks around the state's own process call.
 * Afterwards it copies the state's status into the transaction. Each instance takes a serial
 * number from a shared counter so the log lines and events of one order can be matched.
 */
package com.callalin.platform.ui.store.billing.order.process

import com.callalin.core_ktx.core.extensions.base64EncodeStr
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.stat.NXPNXLog
import com.callalin.platform.ui.store.NUIStoreBillingProcessor
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.billing.order.state.interfaces.NUIOrderState
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction

internal class NUIOrderRealStateHandler(override var transaction: NUIStoreMutableTransaction, val requestAPIType: String) :
    NUIOrderStateHandler {

    /**
     * Taken once per handler; with the counter starting at 1111, the first handler gets 1111 and
     * the next 1112.
     */
    private val loggerSerialNumber = Companion.generateSerialNumber()

    private companion object {
        // Shared by every handler instance.
        var globalSerialNumberCounter: UInt = 1111u

        fun generateSerialNumber(): UInt {
            // Returns the current value, then increments, so numbers are handed out in sequence.
            return globalSerialNumberCounter.also { globalSerialNumberCounter++ }
        }
    }

    /**
     * Gives absent optional fields a visible placeholder in the event instead of null.
     */
    private fun String?.getOrNA(): String {
        return this ?: "N/A"
    }

    private fun sendNXLog(processState: String) {
        // Each product becomes one map, with counts and flags turned into strings.
        val productArray: ArrayList<Map<String, Any>> = ArrayList()

        transaction.products.forEach { product ->
            val productJson = mapOf(
                "product_id" to product.productId,
                "quantity" to product.quantity,
                "product_name" to product.name.getOrNA(),
                "price" to product.price.getOrNA(),
                "discount_flag" to product.discountFlag.getOrNA(),
                "product_meta" to product.meta.getOrNA(),
                "product_type" to product.productType.rawValue,
                "available_quantity" to product.availableQuantity.toString(),
                "multi_quantity_enabled" to product.multiQuantityEnabled.toString(),
                "restricted" to product.restricted.toString()
            )
            productArray.add(productJson)
        }

        val error = transaction.error
        // The underlying error's string form is base64-encoded; with no error or no underlying
        // error this is an empty string.
        val errorMessage = error?.underlyingError?.let {
            "$it".base64EncodeStr()
        }.orEmpty()

        // Error fields fall back to 0 or an empty string when the transaction has no error, so the
        // event keeps the same keys every time.
        val logData = mapOf(
            "request_sdk_api" to requestAPIType,
            "serial_order_number" to loggerSerialNumber.toString(),
            "product_array" to productArray,
            "process_state" to processState,
            "transaction_type" to transaction.type.toString(),
            "transaction_status_label" to transaction.status.name,
            "transaction_status_timeline" to transaction.statusHistories,
            "stamp_id" to transaction.stampId,
            "purchase_data" to transaction.purchaseData,
            "stamp_payload" to transaction.stampPayload,
            "game_meta" to transaction.csMeta,
            "service_payload" to transaction.servicePayload,
            "present_flag" to transaction.presentFlag.getOrNA(),
            "present_meta" to transaction.presentMeta.getOrNA(),
            "inflow_path" to transaction.inflowPath.getOrNA(),
            "cart_id" to transaction.cartId.getOrNA(),
            "vendor_country_code" to transaction.vendorCountryCode,
            "error_code" to (error?.code ?: 0),
            "error_message" to error?.errorDescription.orEmpty(),
            "failure_reason" to error?.failureReason.orEmpty(),
            "underlying_error" to errorMessage
        )

        // Both the WILL_ and DID_ events are serialized and sent under the same fixed event name.
        val logDataJson = NXPJsonUtil.toJsonString(logData)
        NXPNXLog.sendNXLog("TOY_Billing_Order", logDataJson)
    }

    override suspend fun process(state: NUIOrderState) {
        NUIStoreLog.dd("[Billing#${loggerSerialNumber}] ${state.stateName} will process.")
        NUIStoreLog.dd("transaction:${transaction}")

        // The WILL_ event records the transaction before the state runs, still carrying its
        // previous status.
        sendNXLog("WILL_${state.stateName}")
        NUIStoreBillingProcessor.willProcess(state.status, transaction.get())
        // If the state throws, the status is not updated, and neither the DID_ event nor the
        // didProcess hook happens.
        state.process()

        // Status is written only after a successful step, so the did hook and the DID_ event see
        // the new status.
        transaction.status = state.status
        NUIStoreLog.dd("[Billing#${loggerSerialNumber}] ${state.stateName} did process.")
        sendNXLog("DID_${state.stateName}")
        NUIStoreBillingProcessor.didProcess(state.status, transaction.get())
    }

    override suspend fun processFail(state: NUIOrderState) {
        // Fail states take the same path as normal ones here; only the proxy treats them
        // differently.
        process(state)
    }
}
