/*
 * Runs the store client: it prepares the store, forwards product, purchase, restore and
 * entitlement requests, and tracks out-of-app purchases. Most of these operations are submitted to
 * one shared serial job manager instead of running directly. Setup runs lazily in two stages:
 * first a stamp "enter" call, which records the delivery version and a license key, then the
 * current vendor's own initialize, which is skipped once the vendor reports ready. A callback
 * registered at construction raises needRestore and notifies the observer set through
 * setOutOfAppPurchasesObserver, whichever of the two happens first. dispose drops that callback
 * and the observer, and clears the stamp flag so the next initialize calls enter again.
 */
package com.callalin.platform.ui.store

import android.app.Activity
import android.content.Context
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment
import com.callalin.core_ktx.core.extensions.base64EncodeStr
import com.callalin.core_ktx.core.log.model.Store
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApiService
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.core_ktx.core.utils.concurrent.NXPSerialJobManager
import com.callalin.core_ktx.service.NXPService
import com.callalin.core_ktx.store.NXPStorePreference
import com.callalin.platform.stat.NXPNXLog
import com.callalin.platform.ui.store.billing.NUIBillingHandler
import com.callalin.platform.ui.store.billing.NUIBillingServerlessHandler
import com.callalin.platform.ui.store.model.NUIDeliverOoapEntitlementParams
import com.callalin.platform.ui.store.model.NUIGetOoapEntitlementsParams
import com.callalin.platform.ui.store.model.NUIProductsParams
import com.callalin.platform.ui.store.model.NUIPurchaseParams
import com.callalin.platform.ui.store.model.NUIRestoreParams
import com.callalin.platform.ui.store.model.NUIStoreItem
import com.callalin.platform.ui.store.model.NUIStoreProduct
import com.callalin.platform.ui.store.model.NUIStoreSystemType
import com.callalin.platform.ui.store.model.NUIVendorType
import com.callalin.platform.ui.store.ui.NUILoadingProgressBar
import com.callalin.platform.ui.store.ui.NUIStoreMultiQuantityPaymentCautionDialog
import com.callalin.platform.ui.store.ui.NUIStoreMultiQuantitySelectionDialog
import com.callalin.platform.ui.store.vendor.NUIVendorHolder
import com.callalin.platform.ui.store.vendor.common.NUIReviewVendor
import com.callalin.platform.ui.store.vendor.common.NUISubscriptionVendor
import com.callalin.platform.ui.store.vendor.common.NUITestSupportVendor
import com.callalin.platform.ui.store.vendor.common.NUIVendor
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * @hide
 */
internal class NUIStoreClientImpl :
    NUIStoreClientInterface,
    NUIStoreServerlessInterface,
    NUIStoreTestSupportClientInterface,
    NUIStoreViewDelegate,
    Disposable {

    /**
     * Restore, entitlements, products, purchase, observer registration and the test helpers are
     * submitted here. checkPurchasableItem, the dialogs, finish and the management and review
     * openers call through directly.
     */
    private val serialJobManager = NXPSerialJobManager()

    /**
     * Becomes true only after a successful enter call, which lets stampInitialize skip the
     * network. dispose sets it back to false.
     */
    override var storeInitialized = false
    /**
     * Stays 0 until enter succeeds. After that it is 2 when the response reports delivery v2, and
     * 1 otherwise.
     */
    override var deliveryVersion = 0

    // Set once an out-of-app purchase has been reported.
    internal var needRestore = false

    /**
     * Null until setOutOfAppPurchasesObserver runs, and null again after dispose. While it is
     * null, a dispatch does nothing.
     */
    private var outOfAppPurchasesObserver: (() -> Unit)? = null

    /**
     * Called both when the flag is raised and when an observer is registered, so the observer
     * hears of a purchase in either order. Nothing fires while needRestore is false.
     */
    private fun dispatchOutOfAppPurchasesEvent() {
        if (needRestore) {
            outOfAppPurchasesObserver?.invoke()
        }
    }

    /**
     * Nothing in this class sets needRestore back to false, so only the first report after
     * construction dispatches. Later reports are ignored.
     */
    init {
        NUIStoreOutOfAppPurchasesProcessor.setCallback {
            if (!needRestore) {
                needRestore = true
                // Notify the registered observer, if any
                dispatchOutOfAppPurchasesEvent()
            }
        }
    }

    // region: internal functions
    /**
     * @hide
     */
    internal suspend fun initialize(context: Context): Result<Unit> {
        // Stamp setup must succeed first. On failure its error is returned as is, and the vendor
        // is not initialized.
        val result = stampInitialize()
        if (result.isFailure)
            return result

        return vendorInitialize(context)
    }

    private suspend fun stampInitialize(): Result<Unit> {
        if (storeInitialized)
            return Result.success(Unit)

        val clientId = NUIStore.clientId

        NUIStoreLog.dd("nexon-store initialize. clientId:${clientId}, type:${NUIStore.marketType}")

        val sdk = NXPStampApi.Sdk(
            api = NXPStampApi.SdkApi.Enter(
                ticket = NUIStore.ticket,
                marketType = NUIStore.marketType,
                clientId = clientId,
                packageName = NUIStore.packageName
            )
        )

        val service = NXPStampApiService()
        // On success, the public key is stored only when the response has one, then the version
        // and flag are set. On failure, the error is logged under Store.STAMP and wrapped by
        // NUIStoreErrors.stampError. storeInitialized then stays false, so the next call retries
        // enter.
        return service.enter(sdk).fold(
            onSuccess = {
                NUIStoreLog.dd("[enter - success] responseObject:$it")
                it.publicKeyData?.let(NXPStorePreference::setLicenseKeyForOneStore)
                deliveryVersion = if (it.isDeliveryV2()) 2 else 1
                storeInitialized = true
                Result.success(Unit)
            },
            onFailure = { error ->
                val storeError = error as NXPError
                NUIStoreLog.e(
                    Store.STAMP,
                    "[enter - fail]",
                    mapOf(
                        NUIStoreLog.StoreFeatureKey.StoreError to storeError.toJsonString().toString()
                    )
                )
                Result.failure(NUIStoreErrors.stampError(storeError))
            }
        )
    }

    private suspend fun vendorInitialize(context: Context): Result<Unit> {
        // Readiness comes from the vendor itself through vendorInitialized, not from a flag kept
        // in this class.
        if (vendorInitialized)
            return Result.success(Unit)

        NUIStoreLog.dd("nexon-store vendor initialize. type:${NUIVendorHolder.get.vendor.name}")

        val vendor = NUIVendorHolder.get.vendor
        // Success is reduced to Unit. A failure is logged and passed on unchanged.
        return vendor.initialize(context).fold(
            onSuccess = {
                Result.success(Unit)
            },
            onFailure = {
                NUIStoreLog.dd("onFailure : $it")
                Result.failure(it)
            }
        )
    }

    /**
     * Null description and failure reason become empty strings. The underlying error's string form
     * is Base64-encoded, and an absent one becomes an empty string. The map is sent as JSON under
     * log type TOY_Billing_Order with no listener.
     */
    internal fun sendNXLogForResult(requestAPIType: String, error: NUIStoreError) {
        val dataMap = hashMapOf(
            NUILogKey.REQUEST_SDK_API to requestAPIType,
            NUILogKey.ERROR_CODE to error.code,
            NUILogKey.ERROR_MESSAGE to (error.errorDescription ?: ""),
            NUILogKey.FAILURE_REASON to (error.failureReason ?: ""),
            NUILogKey.UNDERLYING_ERROR to (error.underlyingError?.let { it.toString().base64EncodeStr() } ?: "")
        )

        NXPNXLog.sendNXLog(
            type = "TOY_Billing_Order",
            logData = NXPJsonUtil.toJsonString(dataMap),
            listener = null
        )
    }

    private object NUILogKey {
        const val REQUEST_SDK_API = "request_sdk_api"

        const val ERROR_CODE = "error_code"

        const val ERROR_MESSAGE = "error_message"

        const val FAILURE_REASON = "failure_reason"

        const val UNDERLYING_ERROR = "underlying_error"
    }

    /**
     * @hide
     */
    override fun dispose() {
        // Resetting storeInitialized forces a fresh enter on the next initialize. needRestore,
        // deliveryVersion and the vendor's readiness are left as they are.
        NUIStoreOutOfAppPurchasesProcessor.removeCallback()
        storeInitialized = false
        outOfAppPurchasesObserver = null
    }

    /**
     * @hide
     */
    override val vendorInitialized: Boolean
        get() = NUIVendorHolder.get.vendor.isReadyVendor

    /**
     * Re-read on every access. GAMANIA maps to Gamania, and every other environment maps to
     * Universal.
     */
    internal val systemType: NUIStoreSystemType
        get() = NXPService.getAuthenticationEnvironment().let {
            when (it) {
                NXPAuthenticationEnvironment.GAMANIA -> NUIStoreSystemType.Gamania
                else -> NUIStoreSystemType.Universal
            }
        }
    // endregion

    // region: NUIStoreClientInterface

    /**
     * Market type of the current vendor.
     */
    override val marketType: String
        get() = NUIVendorHolder.get.vendor.marketType

    override val vendorType: NUIVendorType
        get() = NUIVendorHolder.get.type


    /**
     * @hide
     */
    override suspend fun setOutOfAppPurchasesObserver(context: Context, observer: () -> Unit) {
        // The observer is stored before vendor initialization, so it stays registered even when
        // initialization fails. The pending dispatch runs only on success.
        serialJobManager.submit {
            outOfAppPurchasesObserver = observer
            vendorInitialize(context)
                .onSuccess {
                    // Deliver any pending out-of-app purchase to the new observer
                    dispatchOutOfAppPurchasesEvent()
                }
            // Makes the submitted job return Unit instead of the initialization Result.
            Unit
        }
    }

     /**
      * @hide
      */
    override suspend fun restore(
        activity: Activity?,
        params: NUIRestoreParams
    ) = serialJobManager.submit { RestoreAction(activity, this@NUIStoreClientImpl, params).run() }

    /**
     * The inner call takes three arguments, so it resolves to a different function that receives
     * this client, not to this method.
     */
    override suspend fun getOoapEntitlements(
            context: Context,
            params: NUIGetOoapEntitlementsParams
    ) = serialJobManager.submit { getOoapEntitlements(context, this@NUIStoreClientImpl, params) }

    override suspend fun deliverOoapEntitlement(
            context: Context,
            params: NUIDeliverOoapEntitlementParams
    ) = serialJobManager.submit { deliverOoapEntitlement(context, this@NUIStoreClientImpl, params) }

    /**
     * @hide
     */
    override suspend fun getProducts(
        context: Context,
        params: NUIProductsParams
    ): Result<List<NUIStoreProduct>> = serialJobManager.submit {
        // Runs both initialization stages inside the job. The parameters are copied with the
        // current systemType before the handler runs. An initialization failure is cast to
        // NUIStoreError.
        return@submit initialize(context).fold(
            onSuccess = {
                val billingHandler = NUIBillingHandler()
                val paramsWithSystemType = params.copy(systemType = systemType)

                billingHandler.getProducts(paramsWithSystemType)
            },
            onFailure = {
                Result.failure(it as NUIStoreError)
            }
        )
    }

    /**
     * @hide
     */
    override suspend fun purchase(
        activity: Activity,
        params: NUIPurchaseParams
    ) = serialJobManager.submit { purchase(activity, this@NUIStoreClientImpl, params) }

    /**
     * @hide
     */
    override fun openPaymentMethodsManagement(activity: Activity) {
        (NUIVendorHolder.get.vendor as? NUISubscriptionVendor)?.openPaymentMethodsManagement(activity)
    }

    /**
     * @hide
     */
    override fun openSubscriptionManagement(activity: Activity, productId: String?) {
        (NUIVendorHolder.get.vendor as? NUISubscriptionVendor)?.openSubscriptionManagement(activity, productId)
    }

    /**
     * @hide
     */
    override fun requestStoreReview(activity: Activity) {
        (NUIVendorHolder.get.vendor as? NUIReviewVendor)?.requestStoreReview(activity)
    }

    /**
     * @hide
     */
    override suspend fun checkPurchasableItem(
        context: Context,
        itemCode: String
    ): Result<NUIStoreItem> {
        // The session is checked before itemCode, so a logged-out user with a blank code gets
        // invalidUser. This call needs no prior initialize.
        val user = NXToySessionManager.getInstance().validSession
            ?: return Result.failure(
                NUIStoreLocalizedErrors(context).invalidUser("not logged in user.")
            )

        // isBlank rejects both empty and whitespace-only codes, for example " ".
        if (itemCode.isBlank())
            return Result.failure(
                NUIStoreLocalizedErrors(context).parameterInvalid("invalid itemCode.")
            )

        val sdk = NXPStampApi.Sdk(
            api = NXPStampApi.SdkApi.CheckCountry(
                ticket = NUIStore.ticket,
                clientId = NUIStore.clientId,
                userId = user.userId,
                itemCode = itemCode,
            )
        )

        val service = NXPStampApiService()
        // Maps the response's isPurchasable into an NUIStoreItem with the requested code. A
        // failure is logged and wrapped the same way as in stampInitialize.
        return service.checkCountry(sdk).fold(
            onSuccess = {
                NUIStoreLog.dd("[check/country - success] responseObject:$it")
                Result.success(
                    NUIStoreItem(
                        itemCode = itemCode,
                        isPurchasable = it.isPurchasable
                    )
                )
            },
            onFailure = { error ->
                val storeError = error as NXPError
                NUIStoreLog.e(
                    Store.STAMP,
                    "[check/country - fail]",
                    mapOf(
                        NUIStoreLog.StoreFeatureKey.StoreError to storeError.toJsonString().toString()
                    )
                )
                Result.failure(NUIStoreErrors.stampError(storeError))
            }
        )
    }

    /**
     * @hide
     */
    override suspend fun showMultiQuantitySelectionDialog(
        activity: Activity,
        maxQuantity: Int
    ): Result<Int> {
        // Suspends until a dialog button is pressed. The isActive checks stop a second resume, for
        // example a cancel after a purchase, or a press after the coroutine was cancelled.
        return suspendCancellableCoroutine { continuation ->
            NUIStoreMultiQuantitySelectionDialog.newInstance(activity, maxQuantity).apply {
                setPurchaseButtonCallback { quantity ->
                    if (continuation.isActive) {
                        continuation.resume(Result.success(quantity))
                    }
                }
                setCancelButtonCallback {
                    if (continuation.isActive) {
                        // Cancelling is reported as a user-cancel purchase error, not as a
                        // selected quantity of zero.
                        continuation.resume(Result.failure(NUIStoreErrors.vendorPurchaseUserCancelError("Did not select quantity.")))
                    }
                }
                showDialog(activity, "NXPStoreMultiQuantitySelectionDialog")
            }
        }
    }

    // region: payment caution dialog
    /**
     * @hide
     */
    override suspend fun showMultiQuantityPaymentCautionDialog(
        activity: Activity,
        maxQuantity: Int
    ): Result<Unit> {
        // Same pattern as the selection dialog: confirm resumes with Unit, and cancel resumes with
        // a user-cancel error.
        return suspendCancellableCoroutine { continuation ->
            NUIStoreMultiQuantityPaymentCautionDialog.newInstance(activity).apply {
                setPurchaseButtonCallback {
                    if (continuation.isActive) {
                        continuation.resume(Result.success(Unit))
                    }
                }
                setCancelButtonCallback {
                    if (continuation.isActive) {
                        continuation.resume(Result.failure(NUIStoreErrors.vendorPurchaseUserCancelError("Did not agree to payment cancellation.")))
                    }
                }
                showDialog(activity, "NXPStoreMultiQuantityPaymentCautionDialog")
            }
        }
    }
    // endregion

    // endregion

    //region: NUIStoreServerlessInterface
    /**
     * @hide
     */
    override suspend fun finish(stampToken: String): Result<Unit> {
        // Uses a new handler on each call, outside the serial job manager.
        return NUIBillingServerlessHandler().finish(stampToken)
    }

   //endregion

    //region: NUIStoreTestSupportClientInterface
    /**
     * @hide
     */
    override suspend fun simulateOutOfAppPayment(
        activity: Activity,
        productId: String,
        isPromotion: Boolean
    ): Boolean =
        (NUIVendorHolder.get.vendor as? NUITestSupportVendor)?.let { vendor ->
            serialJobManager.submit {
                // Returns false when the vendor is not an NUITestSupportVendor or when vendor
                // initialization fails. The progress bar is shown only around the simulate call.
                vendorInitialize(activity.applicationContext)
                    .fold(
                        onSuccess = {
                            val progressBar = NUILoadingProgressBar()
                            progressBar.show(activity)
                            val result = vendor.simulateOutOfAppPayment(
                                activity,
                                productId,
                                isPromotion
                            )
                            progressBar.hide()
                            return@submit result
                        },
                        onFailure = {
                           return@submit false
                        }
                    )
            }
        } ?: false

    /**
     * @hide
     */
    override suspend fun clearTransactions(context: Context) {
        (NUIVendorHolder.get.vendor as? NUITestSupportVendor)?.let { vendor ->
            serialJobManager.submit {
                // Does nothing if initialization fails or if the vendor is not a test-support
                // vendor.
                vendorInitialize(context).onSuccess {
                    vendor.clearTransactions()
                }
                // Discards the initialization Result so the job returns Unit.
                Unit
            }
        }
    }
    //endregion
}
