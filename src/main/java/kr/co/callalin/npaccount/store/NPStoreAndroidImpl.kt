/*
 * Adapts the platform store held in NUIStore.store to the NPStoreForAndroid interface, turning
 * most result-returning calls into a coroutine on the main dispatcher and converting each store
 * outcome into an NXToyResult subclass passed to a callback. Overloads that take info objects only
 * build store params and forward to the params overloads, which make the store call. Private
 * createBy overloads map store items, products, transactions and entitlements onto the billing
 * result models, and makeBillingResult wraps transactions for purchase and restore. Store errors
 * are copied into errorCode, errorText and errorDetail. The only shared state is in NUIStore: its
 * current store, delivery version and debug activity.
 */
package kr.co.callalin.npaccount.store

import android.app.Activity
import android.content.Context

import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyRequestTag
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.util.NXStringUtil
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Store
import com.callalin.platform.ui.store.NUIStore
import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreServerlessInterface
import com.callalin.platform.ui.store.model.NUIBillingTransactionType
import com.callalin.platform.ui.store.model.NUIDeliverOoapEntitlementParams
import com.callalin.platform.ui.store.model.NUIGetOoapEntitlementsParams
import com.callalin.platform.ui.store.model.NUIOoapEntitlement
import com.callalin.platform.ui.store.model.NUIPaymentMode
import com.callalin.platform.ui.store.model.NUIProductType
import com.callalin.platform.ui.store.model.NUIProductsParams
import com.callalin.platform.ui.store.model.NUIPurchaseParams
import com.callalin.platform.ui.store.model.NUIRestoreParams
import com.callalin.platform.ui.store.model.NUIStoreItem
import com.callalin.platform.ui.store.model.NUIStoreProduct
import com.callalin.platform.ui.store.model.NUIStoreTransaction

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import kr.co.callalin.npaccount.auth.result.NPDeliverOoapEntitlementResult
import kr.co.callalin.npaccount.auth.result.NPGetOoapEntitlementsResult
import kr.co.callalin.npaccount.auth.result.NXToyBillingCheckPurchasableItemResult
import kr.co.callalin.npaccount.auth.result.NXToyBillingResult
import kr.co.callalin.npaccount.auth.result.NXToyRequestProductsResult
import kr.co.callalin.npaccount.auth.result.model.NPOoapEntitlement
import kr.co.callalin.npaccount.auth.result.model.NXToyBillingDiscount
import kr.co.callalin.npaccount.auth.result.model.NXToyBillingPeriod
import kr.co.callalin.npaccount.auth.result.model.NXToyBillingPrice
import kr.co.callalin.npaccount.auth.result.model.NXToyBillingProduct
import kr.co.callalin.npaccount.auth.result.model.NXToyBillingStoreItem
import kr.co.callalin.npaccount.auth.result.model.NXToyBillingSubscriptionIntroductory
import kr.co.callalin.npaccount.auth.result.model.NXToyBillingTransaction
import kr.co.callalin.npaccount.billing.NPDeliverOoapEntitlementInfo
import kr.co.callalin.npaccount.billing.NPGetOoapEntitlementsInfo
import kr.co.callalin.npaccount.billing.NXPBillingOutOfAppPurchasesObserver
import kr.co.callalin.npaccount.billing.NXPPaymentInfo
import kr.co.callalin.npaccount.billing.NXPPaymentInfoV2
import kr.co.callalin.npaccount.billing.NXPPaymentProduct
import kr.co.callalin.npaccount.billing.NXPRestoreInfo

/**
 * As a Kotlin object this is one shared instance with no fields of its own, so every caller works
 * against the same NUIStore state.
 */
object NPStoreAndroidImpl: NPStoreForAndroid, NPStoreForTestSupport {

    /**
     * Used only by checkPurchasableItem to copy the purchasable flag and item code onto the result
     * item.
     */
    private fun createBy(storeItem: NUIStoreItem): NXToyBillingStoreItem {
        return NXToyBillingStoreItem().also { result ->
            result.isPurchasable = storeItem.isPurchasable
            result.itemCode = storeItem.itemCode
        }
    }

    /**
     * Turns the entitlement info into store params and hands off to the params overload below,
     * which does the asynchronous store call and invokes the callback.
     */
    override fun deliverOoapEntitlement(
        context: Context,
        entitlementInfo: NPDeliverOoapEntitlementInfo,
        callback: (NXToyResult) -> Unit
    ) {
        deliverOoapEntitlement(context, entitlementInfo.createParams(), callback)
    }

    /**
     * Same hand-off as deliverOoapEntitlement: params are built from the info object and the
     * params overload runs the store request.
     */
    override fun getOoapEntitlements(
        context: Context,
        entitlementsInfo: NPGetOoapEntitlementsInfo,
        callback: (NXToyResult) -> Unit
    ) {
        getOoapEntitlements(context, entitlementsInfo.createParams(), callback)
    }

    /**
     * Builds purchase params and shares the params overload with requestPaymentV2, so both payment
     * entry points return the same result shape.
     */
    override fun requestPayment(activity: Activity, paymentInfo: NXPPaymentInfo, callback: (NXToyResult) -> Unit) {
        requestPayment(activity, paymentInfo.createPaymentParams(), callback)
    }

    /**
     * A null restoreInfo is replaced by a default NXPRestoreInfo, so restore always has params;
     * the !! throws NullPointerException if createRestoreParams returns null.
     */
    override fun restore(activity: Activity?, restoreInfo: NXPRestoreInfo?, showProgressIndicator: Boolean, callback: (NXToyResult) -> Unit,) {
        restore(
            activity,
            (restoreInfo ?: NXPRestoreInfo()).createRestoreParams(showProgressIndicator)!!,
            callback
        )
    }

    override fun deliverOoapEntitlement(
        context: Context,
        params: NUIDeliverOoapEntitlementParams,
        callback: (NXToyResult) -> Unit
    ) {
        // A new CoroutineScope is created per call and is not tied to any lifecycle; launch
        // returns at once and the callback runs later on the main thread.
        CoroutineScope(Dispatchers.Main).launch {
            // This store call returns a single error value rather than a Result, and its code and
            // description are copied unconditionally, so the caller reads the outcome from
            // errorCode.
            NUIStore.store.deliverOoapEntitlement(context, params).let { error ->
                NPDeliverOoapEntitlementResult().also { result ->
                    result.errorCode = error.code
                    result.errorText = error.errorDescription
                    result.errorDetail = error.toString()
                }
            }.also { result ->
                ToyLog.d(Store.SDK, "deliverOoapEntitlement result:$result")
                callback(result)
            }
        }
    }

    override fun getOoapEntitlements(
        context: Context,
        params: NUIGetOoapEntitlementsParams,
        callback: (NXToyResult) -> Unit
    ) {
        CoroutineScope(Dispatchers.Main).launch {
            // On success each entitlement goes through createBy(NUIOoapEntitlement); on failure
            // the throwable is cast to NUIStoreError, and any other exception type would throw
            // ClassCastException inside the coroutine.
            NUIStore.store.getOoapEntitlements(context, params).let { result ->
                NPGetOoapEntitlementsResult().also { returnResult ->
                    result.onSuccess { entitlements ->
                        returnResult.result.entitlements = entitlements.map { createBy(it) }
                    }.onFailure { error ->
                        error as NUIStoreError
                        returnResult.errorCode = error.code
                        returnResult.errorText = error.errorDescription
                        returnResult.errorDetail = error.toString()
                    }
                }
            }.also { result ->
                ToyLog.d(Store.SDK, "getOoapEntitlements result:$result")
                // The callback receives the same result object whether the store call succeeded or
                // failed.
                callback(result)
            }
        }
    }

    override fun requestPayment(activity: Activity, params: NUIPurchaseParams, callback: (NXToyResult) -> Unit) {
        CoroutineScope(Dispatchers.Main).launch {
            // purchase returns a pair of an optional error and one transaction; the transaction is
            // wrapped in a one-element list so makeBillingResult can be shared with restore.
            NUIStore.store.purchase(activity, params).let { pair ->
                val error = pair.first
                val transaction = pair.second
                makeBillingResult(
                    transactions = listOf(transaction),
                    requestTag = NXToyRequestTag.BillingPayment
                ).also { result ->
                    error?.let { error ->
                        result.errorCode = error.code
                        result.errorText = error.errorDescription
                        result.errorDetail = error.toString()
                    }

                    // Delivery version 2 returns no transactions here
                    if (NUIStore.deliveryVersion == 2) {
                        result.result.billingTransactions = emptyList()
                    }
                }
            }.also { result ->
                ToyLog.d(Store.SDK, "billingRequestPayment with PaymentInfo result:$result")
                callback(result)
            }
        }
    }

    /**
     * Maps the product type to a string: Consumable becomes "inapp", AutoRenewable becomes
     * "subscription", and any other type becomes "unknown".
     */
    private fun createBy(product: NUIStoreProduct): NXToyBillingProduct {
        return NXToyBillingProduct().also { result ->
            result.type = when(product.productType) {
                NUIProductType.Consumable -> {
                    "inapp"
                }
                NUIProductType.AutoRenewable -> {
                    "subscription"
                }
                else -> {
                    "unknown"
                }
            }

            // The boolean validity flag is stored as an integer, 1 for valid and 0 otherwise.
            result.valid = if(product.isValid) 1 else 0
            result.productId = product.productId
            result.localizedTitle = product.localizedTitle
            result.localizedDescription = product.localizedDescription
            result.localizedPrice = product.localizedPrice
            result.priceAmountMicros = product.priceAmountMicros
            result.priceCurrencyCode = product.priceCurrencyCode

            // Stays null when the store product has no subscription period; otherwise the unit's
            // enum name is passed as a plain string together with the period count.
            result.subscriptionPeriod = product.subscriptionPeriod?.let { period ->
                NXToyBillingPeriod(period.numberOfPeriods, period.unit.name)
            }

            // The introductory offers are walked as (payment mode, offer) entries, and each mode
            // fills its own slot; a mode absent from the store data leaves that slot at its
            // default.
            result.subscriptionIntroductory = product
                .subscriptionIntroductory?.let { introductory ->
                NXToyBillingSubscriptionIntroductory().also {
                    introductory.forEach { (type, offer) ->
                        val period = offer.period.let { storePeriod-> NXToyBillingPeriod(
                            storePeriod.numberOfPeriods,
                            storePeriod.unit.name
                        ) }
                        val cycles = offer.cycles
                        // A missing offer price gives a discount whose price is null, while its
                        // period and cycles are still set.
                        val price = offer.price?.let { price ->
                            NXToyBillingPrice(
                                price.localizedPrice,
                                price.priceAmountMicros,
                                price.priceCurrencyCode
                            )
                        }

                        // Period, cycle count and price are bundled into one discount, which the
                        // when below files under the matching payment mode.
                        val discount = NXToyBillingDiscount(period, cycles, price)

                        when (type) {
                            NUIPaymentMode.PayAsYouGo -> {
                                it.payAsYouGo = discount
                            }
                            NUIPaymentMode.PayUpFront -> {
                                it.payUpFront = discount
                            }
                            NUIPaymentMode.FreeTrial -> {
                                it.freeTrial = discount
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * restore returns a pair of an optional error and a list of transactions, which is mapped
     * whole by makeBillingResult.
     */
    override fun restore(activity: Activity?, params: NUIRestoreParams, callback: (NXToyResult) -> Unit) {
        CoroutineScope(Dispatchers.Main).launch {
            NUIStore.store.restore(activity, params).let { pair ->
                val error = pair.first
                val transactions = pair.second
                makeBillingResult(
                    transactions = transactions,
                    requestTag = NXToyRequestTag.BillingRestore
                ).also { result ->
                    error?.let { error ->
                        result.errorCode = error.code
                        result.errorText = error.errorDescription
                        result.errorDetail = error.toString()
                    }

                    // Delivery version 2 returns no transactions here
                    if (NUIStore.deliveryVersion == 2) {
                        result.result.billingTransactions = emptyList()
                    }
                }
            }.also { result ->
                ToyLog.d(Store.SDK, "billingRestore with RestoreInfo result:$result")
                callback(result)
            }
        }
    }

    /**
     * Turns one store transaction into the billing model; its state comes from the raw status
     * value through getStateFromValue.
     */
    private fun createBy(transaction: NUIStoreTransaction): NXToyBillingTransaction {
        return NXToyBillingTransaction().also { result ->
            result.state = NXToyBillingTransaction.State
                .getStateFromValue(transaction.status.rawValue)

            result.products = transaction.products.map { product ->
                NXPPaymentProduct().also { result ->
                    result.productId = product.productId
                    result.quantity = product.quantity
                }
            }

            // Only Subscription maps to the subscription type; every other transaction type is
            // reported as Inapp.
            result.type = when(transaction.type) {
                NUIBillingTransactionType.Subscription -> {
                    NXToyBillingTransaction.Type.Subscription
                }
                else -> {
                    NXToyBillingTransaction.Type.Inapp
                }
            }

            result.stampId = transaction.stampId
            result.stampToken = transaction.stampToken
            // The service payload arrives base64 encoded and is decoded into a string here before
            // being handed to the caller.
            result.servicePayload = NXStringUtil.base64DecodeStr(transaction.servicePayload)

            // A per-transaction error fills the transaction's own error field, separate from the
            // error fields on the enclosing result.
            transaction.error?.let { error ->
                result.error.code = error.code
                result.error.message = error.errorDescription
                result.error.description = error.toString()
            }
        }
    }

    /**
     * Unlike transaction products, entitlement products also carry the product name and price.
     */
    private fun createBy(entitlement: NUIOoapEntitlement): NPOoapEntitlement {
        return NPOoapEntitlement().also { result ->
            result.stampId = entitlement.stampId
            result.stampToken = entitlement.stampToken
            result.products = entitlement.products.map { product ->
                NXPPaymentProduct().also { result ->
                    result.productId = product.productId
                    result.quantity = product.quantity
                    result.name = product.name
                    result.price = product.price
                }
            }
        }
    }

    /**
     * Sets the request tag and maps every transaction through createBy; an empty list yields an
     * empty billingTransactions list.
     */
    fun makeBillingResult(
        transactions: List<NUIStoreTransaction>,
        requestTag: NXToyRequestTag
    ): NXToyBillingResult {
        return NXToyBillingResult().also { result ->
            result.requestTag = requestTag.value
            result.result.billingTransactions = transactions.map { transaction ->
                createBy(transaction)
            }
        }
    }

    /**
     * A Result invokes only one of onFailure and onSuccess; the failure result uses failureReason
     * as its detail instead of the error's toString(), and neither branch is logged.
     */
    override fun checkPurchasableItem(context: Context, itemCode: String, callback: (NXToyResult) -> Unit) {
        CoroutineScope(Dispatchers.Main).launch {
            NUIStore.store.checkPurchasableItem(context, itemCode)
                .onFailure { error ->
                    error as NUIStoreError
                    callback(
                        NXToyBillingCheckPurchasableItemResult(
                            error.code,
                            error.errorDescription,
                            error.failureReason
                        )
                    )
                }
                .onSuccess { item ->
                    NXToyBillingCheckPurchasableItemResult().also { result ->
                        result.result.item = createBy(item)
                    }.also { result ->
                        callback(result)
                    }
                }
        }
    }

    /**
     * Delegates teardown to NUIStore; calls made after this depend on what NUIStore.dispose leaves
     * behind.
     */
    override fun dispose() {
        NUIStore.dispose()
    }

    /**
     * Finishing a transaction by stamp token works only when the current store implements
     * NUIStoreServerlessInterface.
     */
    override fun finish(stampToken: String, callback: (NXToyResult) -> Unit) {
        val store = NUIStore.store

        // Any other store gets BILLING_STORE_NOT_SUPPORT_ERR with the BillingFinish tag, delivered
        // synchronously on the caller's thread before any coroutine starts.
        if(store !is NUIStoreServerlessInterface) {
            callback(NXToyBillingResult(
                NXToyErrorCode.BILLING_STORE_NOT_SUPPORT_ERR.code,
                "Not support.",
                "",
                NXToyRequestTag.BillingFinish.value
            ))

            return
        }

        // store is a local val, so the smart cast to NUIStoreServerlessInterface still holds
        // inside the coroutine.
        CoroutineScope(Dispatchers.Main).launch {
            // On success no transaction comes back from the store, so one is built from the given
            // stamp token and marked Finished; on failure the error is cast to NUIStoreError and
            // its code, description and failure reason fill the result.
            store.finish(stampToken).fold(
                onSuccess = {
                    NXToyBillingResult().also { returnResult ->
                        returnResult.requestTag = NXToyRequestTag.BillingFinish.value
                        returnResult.result.billingTransactions = listOf(
                            NXToyBillingTransaction().also { transaction ->
                                transaction.stampToken = stampToken
                                transaction.state = NXToyBillingTransaction.State.Finished
                            }
                        )
                    }
                },
                onFailure = { error ->
                    error as NUIStoreError

                    NXToyBillingResult(
                        error.code,
                        error.errorDescription,
                        error.failureReason,
                        NXToyRequestTag.BillingFinish.value
                    )
                }
            ).also { result ->
                callback(result)
            }
        }
    }

    /**
     * Forwards the context to NUIStore to set up in-app purchasing.
     */
    override fun initializeIAP(context: Context) {
        NUIStore.initializeIAP(context)
    }

    /**
     * Runs synchronously on the caller's thread with no callback, as do the other open and review
     * calls.
     */
    override fun openPaymentMethodsManagement(activity: Activity) {
        NUIStore.store.openPaymentMethodsManagement(activity)
    }

    override fun openSubscriptionManagement(activity: Activity, productId: String?) {
        NUIStore.store.openSubscriptionManagement(activity, productId)
    }

    /**
     * Shares the payment path with requestPayment once the V2 info has built its params.
     */
    override fun requestPaymentV2(
        activity: Activity,
        paymentInfo: NXPPaymentInfoV2,
        callback: (NXToyResult) -> Unit
    ) {
        requestPayment(activity, paymentInfo.createPaymentParams(), callback)
    }

    /**
     * The product ids are passed unchanged to the params builder and the products are fetched
     * inside a main-dispatcher coroutine.
     */
    override fun requestProduct(context: Context, productIds: List<String>, callback: (NXToyResult) -> Unit) {
        CoroutineScope(Dispatchers.Main).launch {
            NUIProductsParams.Builder(productIds).build().let { params ->
                NUIStore.store.getProducts(context, params)
                    .onFailure { error ->
                        error as NUIStoreError
                        callback(
                            NXToyRequestProductsResult(
                                error.code,
                                error.errorDescription,
                                error.failureReason,
                                NXToyRequestTag.BillingRequestProduct.value
                            )
                        )
                        // Leaves the coroutine right after the failure callback, so the chained
                        // onSuccess is never evaluated.
                        return@launch
                    }
                    .onSuccess { products ->
                        NXToyRequestProductsResult().also { result ->
                            result.requestTag = NXToyRequestTag.BillingRequestProduct.value
                            // Each store product goes through createBy(NUIStoreProduct), so the
                            // type strings and introductory offers follow that mapping.
                            result.result.products = products.map { product ->
                                createBy(product)
                            }
                        }.also { result ->
                            ToyLog.d(Store.SDK, "billingRequestProducts result:$result")
                            callback(result)
                        }
                    }
            }
        }
    }

    /**
     * Asks the current store for a review prompt; nothing is reported back to the caller.
     */
    override fun requestStoreReview(activity: Activity) {
        NUIStore.store.requestStoreReview(activity)
    }

    /**
     * Skips the assignment when the same non-null activity is already set; any other value, null
     * included, replaces the stored one.
     */
    override fun setActivityForDebug(activity: Activity?) {
        with(NUIStore) {
            if(activityForDebug != null) {
                if(activityForDebug == activity) {
                    return
                }
            }

            activityForDebug = activity
        }
    }

    /**
     * The observer is registered from a main-dispatcher coroutine, and each store notification
     * calls onPurchasesUpdated without passing any purchase data.
     */
    override fun setOutOfAppPurchaseObserver(
        context: Context,
        observer: NXPBillingOutOfAppPurchasesObserver
    ) {
        CoroutineScope(Dispatchers.Main).launch {
            NUIStore.store.setOutOfAppPurchasesObserver(context) {
                observer.onPurchasesUpdated()
            }
        }
    }
}
