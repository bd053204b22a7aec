package kr.co.callalin.npaccount.store

import android.app.Activity
import android.content.Context

import com.callalin.platform.ui.store.model.NUIDeliverOoapEntitlementParams
import com.callalin.platform.ui.store.model.NUIGetOoapEntitlementsParams
import com.callalin.platform.ui.store.model.NUIPurchaseParams
import com.callalin.platform.ui.store.model.NUIRestoreParams

import com.callalin.core.requestpostman.result.NXToyResult

import kr.co.callalin.npaccount.billing.NPDeliverOoapEntitlementInfo
import kr.co.callalin.npaccount.billing.NPGetOoapEntitlementsInfo
import kr.co.callalin.npaccount.billing.NXPBillingOutOfAppPurchasesObserver
import kr.co.callalin.npaccount.billing.NXPPaymentInfo
import kr.co.callalin.npaccount.billing.NXPPaymentInfoV2
import kr.co.callalin.npaccount.billing.NXPRestoreInfo

/**
 * Store operations come in two overload sets: one takes NP/NXP info types, the other takes NUI
 * params types. Both cover deliverOoapEntitlement, getOoapEntitlements, requestPayment and
 * restore, and an implementation must serve both. Results always arrive through a (NXToyResult) -> Unit callback,
 * never as return values. Only the info-based restore accepts a null restoreInfo and has a
 * progress-indicator flag; the params-based restore needs non-null params. Both restore variants
 * accept a null activity. Payment, subscription and payment-method screens and store review take
 * an Activity; entitlement, product and purchasability queries take only a Context.
 * requestPaymentV2 is a separate entry point with its own payment info type, not an overload of
 * requestPayment.
 */
interface NPStoreInterface {

  /**
   * Deliver OOAP entitlement to the user.
   * @param context: Context object
   * @param entitlementInfo: OOAP entitlement information to be delivered
   * @param callback: Callback for the operation result
   */
  fun deliverOoapEntitlement(
    context: Context,
    entitlementInfo: NPDeliverOoapEntitlementInfo,
    callback: (NXToyResult) -> Unit
  )

  /**
   * Retrieves a list of OOAP entitlements based on the specified information.
   * @param context The context used to access system resources and perform necessary operations.
   * @param entitlementsInfo The information related to the OOAP Entitlement.
   * @param callback A callback that will receive the result of the operation as an [NXToyResult].
   */
  fun getOoapEntitlements(
    context: Context,
    entitlementsInfo: NPGetOoapEntitlementsInfo,
    callback: (NXToyResult) -> Unit
  )

  /**
   * Request the purchase of products.
   * @param activity: Activity object
   * @param paymentInfo: Purchase information for the request
   * @param callback: Callback for the operation result
   */
  fun requestPayment(
    activity: Activity,
    paymentInfo: NXPPaymentInfo,
    callback: (NXToyResult) -> Unit
  )

  /**
   * Restores purchases
   * @param activity: Activity object
   * @param restoreInfo: Information for restoring purchases
   * @param showProgressIndicator: Whether to show progress indicator during the operation
   * @param callback: Callback for the operation result
   */
  fun restore(
    activity: Activity?,
    restoreInfo: NXPRestoreInfo?,
    showProgressIndicator: Boolean,
    callback: (NXToyResult) -> Unit
  )

  /**
   * Deliver OOAP entitlement to the user.
   * @param context: Context object
   * @param params: OOAP entitlement parameters to be delivered
   * @param callback: Callback for the operation result
   */
  fun deliverOoapEntitlement(
    context: Context,
    params: NUIDeliverOoapEntitlementParams,
    callback: (NXToyResult) -> Unit
  )

  /**
   * Retrieves a list of OOAP entitlements.
   * @param context The context used to access system resources and perform necessary operations.
   * @param params Parameters that specify the criteria for retrieving OOAP entitlements.
   * @param callback A callback that will receive the result of the operation as an [NXToyResult].
   */
  fun getOoapEntitlements(
    context: Context,
    params: NUIGetOoapEntitlementsParams,
    callback: (NXToyResult) -> Unit
  )

  /**
   * Request a purchase of product
   * @param activity: Activity object
   * @param params: The parameter of the product to be sold
   * @param callback: Callback for the operation result
   */
  fun requestPayment(
    activity: Activity,
    params: NUIPurchaseParams,
    callback: (NXToyResult) -> Unit
  )

  /**
   * Restore a product's purchases
   * @param activity: Activity object
   * @param params: The parameter of the product for restore
   * @param callback: Callback for the operation result
   */
  fun restore(activity: Activity?, params: NUIRestoreParams, callback: (NXToyResult) -> Unit)

  /**
   * Checks if a purchase can be made.
   * @param context Context object
   * @param itemCode Product code of the item to be checked for purchase
   * @param callback Callback that receives the result
   */
  fun checkPurchasableItem(
    context: Context,
    itemCode: String,
    callback: (NXToyResult) -> Unit
  )

  /**
   * Releases the store's resources.
   */
  fun dispose()

  /**
   * Finishes a completed purchase.
   * @param stampToken stampToken used for 'finish' operation
   * @param callback Results at the end of finish
   */
  fun finish(
    stampToken: String,
    callback: (NXToyResult) -> Unit
  )

  /**
   * Initializes in-app purchasing.
   * @param context Context object
   */
  fun initializeIAP(context: Context)

  /**
   * Opens the payment methods management screen.
   * @param activity: Activity object
   */
  fun openPaymentMethodsManagement(activity: Activity)

  /**
   * Opens the subscription management screen.
   * @param activity: Activity object
   * @param productId: The id of the subscription product
   */
  fun openSubscriptionManagement(activity: Activity, productId: String?)

  /**
   * Request the purchase of products.
   * @param activity: Activity object
   * @param paymentInfo: Purchase information for the request
   * @param callback: Callback for the operation result
   */
  fun requestPaymentV2(
    activity: Activity,
    paymentInfo: NXPPaymentInfoV2,
    callback: (NXToyResult) -> Unit
  )

  /**
   * Requests product information.
   * @param context: Context object
   * @param productIds: Product codes
   * @param callback: Callback for the operation result
   */
  fun requestProduct(
    context: Context,
    productIds: List<String>,
    callback: (NXToyResult) -> Unit
  )

  /**
   * Invokes an in-app review prompt.
   * @param activity: Activity object
   */
  fun requestStoreReview(activity: Activity)

  /**
   * Set BillingOutOfAppPurchasesObserver to monitor purchases that occur outside the app.
   * @param context: Context object
   * @param observer: BillingOutOfAppPurchasesObserver object
   */
  fun setOutOfAppPurchaseObserver(
    context: Context,
    observer: NXPBillingOutOfAppPurchasesObserver
  )
}
