/*
 * Routes every store operation (payments, restores, OOAP entitlements, product queries,
 * purchasability checks, management screens, review prompts and the out-of-app purchase observer)
 * to the NPStoreForAndroid that getStore() returns. NPStore keeps no state of its own. Each method
 * passes its arguments and callback on unchanged, so results, errors and threading come from that
 * target. The one exception is setActivityForDebug, which forwards only when the target also
 * supports test hooks.
 */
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

class NPStore : NPStoreForAndroid, NPStoreForTestSupport {

  /**
   * The two deliverOoapEntitlement overloads, like the getOoapEntitlements, requestPayment and
   * restore pairs below, are picked at compile time by argument type: NP/NXP info objects here,
   * NUI params further down.
   */
  override fun deliverOoapEntitlement(
    context: Context,
    entitlementInfo: NPDeliverOoapEntitlementInfo,
    callback: (NXToyResult) -> Unit
  ) = getStore().deliverOoapEntitlement(context, entitlementInfo, callback)

  override fun getOoapEntitlements(context: Context, entitlementsInfo: NPGetOoapEntitlementsInfo, callback: (NXToyResult) -> Unit,
  ) = getStore().getOoapEntitlements(context, entitlementsInfo, callback)

  override fun requestPayment(
    activity: Activity,
    paymentInfo: NXPPaymentInfo,
    callback: (NXToyResult) -> Unit
  ) = getStore().requestPayment(activity, paymentInfo, callback)

  /**
   * A null activity or restoreInfo is passed on as it is, with no check here, so the target
   * decides what null means.
   */
  override fun restore(
    activity: Activity?,
    restoreInfo: NXPRestoreInfo?,
    showProgressIndicator: Boolean,
    callback: (NXToyResult) -> Unit
  ) = getStore().restore(activity, restoreInfo, showProgressIndicator, callback)

  override fun deliverOoapEntitlement(
    context: Context,
    params: NUIDeliverOoapEntitlementParams,
    callback: (NXToyResult) -> Unit
  ) = getStore().deliverOoapEntitlement(context, params, callback)

  override fun getOoapEntitlements(context: Context, params: NUIGetOoapEntitlementsParams, callback: (NXToyResult) -> Unit,
  ) = getStore().getOoapEntitlements(context, params, callback)

  override fun requestPayment(
    activity: Activity,
    params: NUIPurchaseParams,
    callback: (NXToyResult) -> Unit
  ) = getStore().requestPayment(activity, params, callback)

  /**
   * Unlike the info-based restore, this variant has no progress-indicator flag and requires
   * non-null params.
   */
  override fun restore(activity: Activity?, params: NUIRestoreParams, callback: (NXToyResult) -> Unit) = getStore().restore(activity, params, callback)

  /**
   * Every forwarding method calls this, so changing the returned NPStoreAndroidImpl here redirects
   * all operations at once.
   */
  private fun getStore(): NPStoreForAndroid {
    return NPStoreAndroidImpl
  }

  override fun checkPurchasableItem(
    context: Context,
    itemCode: String,
    callback: (NXToyResult) -> Unit
  ) = getStore().checkPurchasableItem(context, itemCode, callback)

  override fun dispose() = getStore().dispose()

  /**
   * finish takes only the stampToken of a completed purchase, and its outcome comes back through
   * callback.
   */
  override fun finish(stampToken: String, callback: (NXToyResult) -> Unit) = getStore().finish(stampToken, callback)

  override fun initializeIAP(context: Context) = getStore().initializeIAP(context)

  override fun openPaymentMethodsManagement(activity: Activity) = getStore().openPaymentMethodsManagement(activity)

  override fun openSubscriptionManagement(activity: Activity, productId: String?) = getStore().openSubscriptionManagement(activity, productId)

  override fun requestPaymentV2(activity: Activity, paymentInfo: NXPPaymentInfoV2, callback: (NXToyResult) -> Unit) = getStore().requestPaymentV2(activity, paymentInfo, callback)

  override fun requestProduct(
    context: Context,
    productIds: List<String>,
    callback: (NXToyResult) -> Unit
  ) = getStore().requestProduct(context, productIds, callback)

  override fun requestStoreReview(activity: Activity) = getStore().requestStoreReview(activity)

  override fun setActivityForDebug(activity: Activity?) {
    val store = getStore()
    // If the target does not implement NPStoreForTestSupport, the call does nothing and reports
    // nothing, so the debug activity is silently not set.
    if (store is NPStoreForTestSupport) {
      (store as? NPStoreForTestSupport)?.setActivityForDebug(activity)
    }
  }

  override fun setOutOfAppPurchaseObserver(
    context: Context,
    observer: NXPBillingOutOfAppPurchasesObserver
  ) = getStore().setOutOfAppPurchaseObserver(context, observer)
}
