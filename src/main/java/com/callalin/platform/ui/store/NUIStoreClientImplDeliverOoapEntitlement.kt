/*
 * Runs an Ooap entitlement delivery for the logged-in user and reports every outcome as an
 * NUIStoreError value, success included. A missing session or a failed clientImpl.initialize
 * returns at once with that error. Otherwise a new NUIOoapHandler delivers, and its step or
 * failure code is turned into a localized result. Only that handler path is logged under
 * ooap_delivery_result; the two early returns skip logging.
 */
package com.callalin.platform.ui.store

import android.content.Context

import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.store.NXPStoreErrorCodeConstants
import com.callalin.platform.ui.store.billing.NUIOoapHandler
import com.callalin.platform.ui.store.model.NUIDeliverOoapEntitlementParams
import com.callalin.platform.ui.store.model.NUIOoapDeliveryStep

internal suspend fun deliverOoapEntitlement(
    context: Context,
    clientImpl: NUIStoreClientImpl,
    params: NUIDeliverOoapEntitlementParams,
): NUIStoreError {
    NXToySessionManager.getInstance().getValidSession() ?: return NUIStoreLocalizedErrors(context).invalidUser(
        failureReason = "not logged in user.",
    )
    clientImpl.initialize(context).onFailure {
        // Initialize failures must be NUIStoreError; any other throwable makes this cast throw
        // instead of returning.
        return it as NUIStoreError
    }

    return NUIOoapHandler().run {
        deliver(params).fold(
            onSuccess = {
                when (it) {
                    // A Requested step means delivery has only been asked for. Only Confirmed is
                    // reported as billingDeliverySuccess.
                    NUIOoapDeliveryStep.Requested -> NUIStoreLocalizedErrors(context).billingOoapDeliveryRequested()
                    NUIOoapDeliveryStep.Confirmed -> NUIStoreLocalizedErrors(context).billingDeliverySuccess()
                }
            },
            onFailure = {
                it as NUIStoreError
                when (it.code) {
                    // These three delivery failures collapse into one localized delivery error
                    // that wraps the original. Every other code is returned unchanged.
                    NXPStoreErrorCodeConstants.ExceedRetry.rawValue,
                    NUIStoreInnerErrorCodeConstants.CheckDeliveryForceStop.rawValue,
                    NUIStoreInnerErrorCodeConstants.InvalidDeliveryStatus.rawValue,
                    -> NUIStoreLocalizedErrors(context).billingPaymentDeliveryError(error = it)
                    else -> it
                }
            },
        )
    }.also { result ->
        clientImpl.sendNXLogForResult("ooap_delivery_result", result)
    }
}
