package com.callalin.platform.ui.store.vendor.one.client

import com.gaa.sdk.iap.IapResult
import com.gaa.sdk.iap.PurchaseClient
import com.callalin.platform.ui.store.NUIOneStoreErrorCodeConstants
import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreErrors

/**
 * Maps a OneStore response code to an NUIStoreError, and every branch keeps the IapResult.
 */
internal object OneStoreErrorConverter {
    fun convertCode(iapResult: IapResult): NUIStoreError {
        return when (iapResult.responseCode) {
            PurchaseClient.ResponseCode.RESULT_USER_CANCELED ->
                NUIStoreErrors.vendorPurchaseUserCancelError("User pressed back or canceled a dialog.", iapResult)
            PurchaseClient.ResponseCode.RESULT_ITEM_ALREADY_OWNED ->
                NUIStoreErrors.vendorItemNotConsumedError(iapResult)
            PurchaseClient.ResponseCode.RESULT_ITEM_NOT_OWNED ->
                NUIStoreErrors.vendorItemNotOwnedError(billingResult = iapResult)
            else -> NUIStoreErrors.oneStoreError(toCode(iapResult.responseCode), iapResult)
        }
    }

    private fun toCode(responseCode: Int): NUIOneStoreErrorCodeConstants = when (responseCode) {
        PurchaseClient.ResponseCode.RESULT_SERVICE_UNAVAILABLE -> NUIOneStoreErrorCodeConstants.ServiceUnavailable
        PurchaseClient.ResponseCode.RESULT_BILLING_UNAVAILABLE -> NUIOneStoreErrorCodeConstants.BillingUnavailable
        PurchaseClient.ResponseCode.RESULT_ITEM_UNAVAILABLE -> NUIOneStoreErrorCodeConstants.ItemUnavailable
        PurchaseClient.ResponseCode.RESULT_DEVELOPER_ERROR -> NUIOneStoreErrorCodeConstants.DeveloperError
        PurchaseClient.ResponseCode.RESULT_ERROR -> NUIOneStoreErrorCodeConstants.Error
        PurchaseClient.ResponseCode.RESULT_FAIL -> NUIOneStoreErrorCodeConstants.PurchaseFailed
        PurchaseClient.ResponseCode.RESULT_NEED_LOGIN -> NUIOneStoreErrorCodeConstants.NeedLogin
        PurchaseClient.ResponseCode.RESULT_NEED_UPDATE -> NUIOneStoreErrorCodeConstants.NeedUpdate
        PurchaseClient.ResponseCode.RESULT_SECURITY_ERROR -> NUIOneStoreErrorCodeConstants.SecurityError
        else -> NUIOneStoreErrorCodeConstants.UnknownError
    }
}
