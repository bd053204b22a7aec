/*
 * Collects the state of one store transaction as a purchase or restore runs, then turns it into an
 * NUIStoreTransaction through get(). Callers fill it through write-only setters (purchaseParams,
 * restoreParams, vendorProduct, vendorPurchase), which copy values into separate fields and into
 * the products list. The vendor setters change the last product in place, or add one if the list
 * is empty. Each status assignment adds to a history that starts with the constructor status.
 */
package com.callalin.platform.ui.store.model

import com.callalin.core_ktx.core.extensions.base64EncodeStr
import com.callalin.core_ktx.core.extensions.observable
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampStatus
import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.vendor.common.NUIVendorProduct
import com.callalin.platform.ui.store.vendor.common.NUIVendorPurchase
import com.callalin.platform.ui.store.vendor.common.NUIVendorSubscription

import kotlin.properties.Delegates

import org.json.JSONObject

internal data class NUIStoreMutableTransaction(
    private var _status: NUIStoreTransactionStatus
) {
    internal var stampId = ""
    internal var stampToken = ""
    /**
     * True only for the Purchase type when inflowPath is not "eve". A null inflowPath counts as
     * not "eve", so it also gives true.
     */
    internal val needToCheckDelivery
        get() = (type == NUIBillingTransactionType.Purchase) && ("eve" != inflowPath)
    internal var quantityDialogFlag = true
    internal var userId = ""
    internal var purchaseData = JSONObject().base64EncodeStr()
    internal var vendorToken = ""
    internal var vendorCountryCode = ""

    internal var error: NUIStoreError? = null
    internal var deliveryStatus: NXPStampStatus = NXPStampStatus.Unknown

    private val _stampPayload = StampPayload()
    internal var cartId: String? = null
    internal var encryptedUserId: String? = null
    internal var originalId: String? = null

    internal var presentFlag: String? = null
    internal var presentMeta: String? = null
    internal var inflowPath: String? = null

    internal var csMeta: String = JSONObject().base64EncodeStr()
    internal var servicePayload: String = JSONObject().base64EncodeStr()

    /**
     * Write-only: reading throws Error. Products are added to the list, not swapped in, so setting
     * this twice puts the products in twice. Every other field here is overwritten.
     */
    internal var purchaseParams: NUIPurchaseParams
        get() = throw Error("You cannot read from this object.")
        set(value) {
            setPurchaseProduct(value.products)
            userId = value.userId
            csMeta = value.csMeta
            servicePayload = value.servicePayload
            presentFlag = value.presentFlag
            presentMeta = value.presentMeta
            quantityDialogFlag = value.quantityDialogFlag
            inflowPath = value.inflowPath
            cartId = value.cartId
        }

    /**
     * Sets only the user and payload fields. The products and type stay as they were.
     */
    internal var restoreParams: NUIRestoreParams
        get() = throw Error("You cannot read from this object.")
        set(value) {
            userId = value.userId
            csMeta = value.csMeta
            servicePayload = value.servicePayload
        }

    internal var vendorProduct: NUIVendorProduct
        get() = throw Error("You cannot read from this object.")
        set(value) {
            // The transaction type follows the vendor product's type, so this replaces any type
            // set earlier.
            type = value.type.getTransactionType()

            // Only the last product is changed. Earlier entries keep their ids and types, and
            // quantity is left alone here.
            if (products.lastOrNull() != null) {
                products.last().let {
                    it.productId = value.id
                    it.productType = value.type
                }
            } else {
                addPurchaseProduct(
                    NUIPurchaseProduct(
                        productId = value.id,
                        productType = value.type
                    )
                )
            }

            // Only this setter fills the stamp payload. Without it, stampPayload encodes a JSON
            // object with no keys.
            _stampPayload.priceAmountMicros = value.priceAmountMicros
            _stampPayload.currencyCode = value.priceCurrencyCode
        }

    internal var vendorPurchase: NUIVendorPurchase
        get() = throw Error("You cannot read from this object.")
        set(value) {
            // The vendor purchase also sets the type, so whichever vendor setter runs last decides
            // it.
            type = value.productType.getTransactionType()

            if (products.lastOrNull() != null) {
                products.last().let {
                    it.productId = value.productId
                    // Unlike the vendorProduct setter, this one also copies the quantity into the
                    // last product.
                    it.quantity = value.quantity
                    it.productType = value.productType
                }
            } else {
                addPurchaseProduct(
                    NUIPurchaseProduct(
                        productId = value.productId,
                        quantity = value.quantity,
                        productType = value.productType
                    )
                )
            }

            purchaseData = value.purchaseData
            vendorToken = value.vendorToken

            // originalId is set only for subscriptions. For other purchases it keeps its earlier
            // value.
            if (value is NUIVendorSubscription) {
                originalId = value.originalId
            }
        }

    /**
     * Seeded with the starting status, so the first entry is the state before any change.
     */
    private val _statusHistories: MutableList<String> = mutableListOf(_status.name)
    internal val statusHistories: List<String>
        get() = _statusHistories

    // Every status change is appended to the status history.
    internal var status: NUIStoreTransactionStatus by Delegates.observable(_status) { _ ->
        _statusHistories.add(status.name)
    }


    internal var products: MutableList<NUIPurchaseProduct> = mutableListOf()

    /**
     * Encoded again on every read from the current price and currency.
     */
    internal val stampPayload
        get() = _stampPayload.base64EncodeStr

    /**
     * Defaults to Purchase, so needToCheckDelivery can already be true before a vendor setter
     * runs.
     */
    internal var type: NUIBillingTransactionType = NUIBillingTransactionType.Purchase

    private fun setPurchaseProduct(products: List<NUIPurchaseProduct>) {
        this.products.addAll(products)
    }

    internal fun addPurchaseProduct(product: NUIPurchaseProduct) {
        products.add(product)
    }

    /**
     * The status is reported through toFinalStatus(). The products list is passed as is.
     */
    internal fun get(): NUIStoreTransaction {
        // Only these fields reach the result; userId, vendorToken, purchaseData, the stamp payload
        // and the other fields stay here.
        return NUIStoreTransaction(
            status = this.status.toFinalStatus(),
            products = this.products,
            type = this.type,
            stampId = this.stampId,
            stampToken = this.stampToken,
            servicePayload = this.servicePayload,
            error = this.error
        )
    }

    /**
     * Both fields stay null until the vendorProduct setter fills them.
     */
    private data class StampPayload(
        var priceAmountMicros: Long? = null,
        var currencyCode: String? = null
    ) {
        private val toJson: JSONObject
            get() = JSONObject().also { json ->
                priceAmountMicros?.let {
                    // The micros are written as a string, so 1990000L becomes "1990000". A null
                    // field adds no key.
                    json.put("price", it.toString())
                }

                currencyCode?.let {
                    json.put("currency", it)
                }
            }


        val base64EncodeStr: String
            get() = toJson.base64EncodeStr()
    }

    override fun toString(): String {
        // trimMargin removes each line's indent up to the pipe. The stamp payload is printed as
        // its data-class form, not as the encoded string.
        return """${NUIStoreMutableTransaction::class.simpleName} {
        |    error : ${error},
        |    stampId : ${stampId},
        |    stampToken : ${stampToken},
        |    status : ${status.name},
        |    products : ${products},
        |    transactionType : ${type},
        |    quantityDialogFlag : ${quantityDialogFlag},
        |    userId : ${userId},
        |    purchaseData : ${purchaseData},
        |    originalId : ${originalId},
        |    vendorToken : ${vendorToken},
        |    stampPayload : ${_stampPayload},
        |    statusHistories : ${statusHistories}
        |}""".trimMargin()
    }
}
