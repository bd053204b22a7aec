package com.callalin.platform.ui.store

import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.store.NXPStoreErrorCodeConstants

/**
 * Factories for every NUIStoreError the store raises: the code comes from the error code enums,
 * the description names the error, and the reason says what went wrong where.
 */
internal object NUIStoreErrors {
    private fun error(code: Int, description: String, reason: String? = null, underlying: Any? = null) =
        NUIStoreError(code = code, errorDescription = description, failureReason = reason, underlyingError = underlying)

    fun storeInitializeFailError(reason: String?, error: Any? = null) =
        error(NUIStoreErrorCodeConstants.InitializeFailed.rawValue, "Store initialize failed.", reason, error)

    fun storeLibraryNotFoundError(reasonMsg: String?, throwable: Throwable?) =
        error(NUIStoreErrorCodeConstants.LibraryNotFound.rawValue, "Store library not found.", reasonMsg, throwable)

    fun storeNotSupportError(reason: String?) =
        error(NUIStoreErrorCodeConstants.NotSupport.rawValue, "Not supported on this store type.", reason)

    fun billingParameterInvalidError(reason: String?) =
        error(NUIBillingErrorCodeConstants.ParameterInvalid.rawValue, "Billing parameter is invalid.", reason)

    fun billingInvalidTransactionStateError(reason: String?) =
        error(NUIBillingErrorCodeConstants.InvalidTransactionState.rawValue, "Invalid transaction state.", reason)

    fun billingUnknownOrderStateError() =
        error(NUIBillingErrorCodeConstants.UnknownOrderState.rawValue, "Unknown order state.")

    fun billingInvalidFailStateError() =
        error(NUIBillingErrorCodeConstants.InvalidFailState.rawValue, "Failed state without an error.")

    fun stampError(error: NXPError) =
        NUIStoreError(error.errorCode, error.errorText, error.errorDetail, underlyingError = error)

    fun unknownError(reason: String?) =
        error(NXPStoreErrorCodeConstants.Unknown.rawValue, "Unknown error.", reason)

    fun serverResponseInvalidError() =
        error(NXPStoreErrorCodeConstants.ServerResponseInvalid.rawValue, "Server response is invalid.")

    fun exceedRetryError() =
        error(NXPStoreErrorCodeConstants.ExceedRetry.rawValue, "Exceeded retry count.")

    fun innerCheckDeliveryForceStopError(reason: String?, underlying: NUIStoreError? = null) =
        error(NUIStoreInnerErrorCodeConstants.CheckDeliveryForceStop.rawValue, "Delivery check stopped.", reason, underlying)

    fun innerInvalidDeliveryStatusError(status: Int) =
        error(NUIStoreInnerErrorCodeConstants.InvalidDeliveryStatus.rawValue, "Invalid delivery status.", "status:$status")

    fun vendorNotInitializedError(reasonMsg: String? = null, throwable: Throwable? = null) =
        error(NUIVendorErrorCodeConstants.NotInitialized.rawValue, "Store vendor is not initialized.", reasonMsg ?: throwable?.message, throwable)

    fun vendorAnotherInProgressError() =
        error(NUIVendorErrorCodeConstants.AnotherInProgress.rawValue, "Another purchase is in progress.")

    fun vendorEmptyProductIdentifiersError(reason: String?) =
        error(NUIVendorErrorCodeConstants.EmptyProductIdentifiers.rawValue, "Product identifiers are empty.", reason)

    fun vendorUnregisteredProductError(reason: String? = null) =
        error(NUIVendorErrorCodeConstants.UnregisteredProduct.rawValue, "Product is unregistered.", reason)

    fun vendorNotAvailableToPurchaseError() =
        error(NUIVendorErrorCodeConstants.NotAvailableToPurchase.rawValue, "Product is not available to purchase.")

    fun vendorUnhandledError(reason: String?) =
        error(NUIVendorErrorCodeConstants.Unhandled.rawValue, "Unhandled store vendor error.", reason)

    fun vendorParameterInvalidError(reason: String?) =
        error(NUIVendorErrorCodeConstants.ParameterInvalid.rawValue, "Store vendor parameter is invalid.", reason)

    fun vendorItemNotOwnedError(reason: String? = null, error: Any? = null, billingResult: Any? = null) =
        error(NUIVendorErrorCodeConstants.ItemNotOwned.rawValue, "Item is not owned.", reason, error ?: billingResult)

    fun vendorItemNotConsumedError(billingResult: Any? = null, errLog: String? = null) =
        error(NUIVendorErrorCodeConstants.ItemNotConsumed.rawValue, "Item is not consumed.", errLog, billingResult)

    fun vendorPurchaseUserCancelError(
        message: String? = null, billingResult: Any? = null, errLog: String? = null, additionalLog: String? = null
    ) = error(
        NUIVendorErrorCodeConstants.PurchaseUserCancel.rawValue, "Purchase canceled by user.",
        listOfNotNull(message, errLog, additionalLog).joinToString(" ").ifEmpty { null }, billingResult
    )

    fun googleStoreError(code: NUIGoogleStoreErrorCodeConstants, message: String? = null, billingResult: Any? = null) =
        error(code.rawValue, "Google store error: ${code.name}.", message, billingResult)

    fun samsungStoreError(code: NUISamsungStoreErrorCodeConstants, errLog: String?) =
        error(code.rawValue, "Samsung store error: ${code.name}.", errLog)

    fun oneStoreError(code: NUIOneStoreErrorCodeConstants, iapResult: Any? = null) =
        error(code.rawValue, "One store error: ${code.name}.", iapResult?.toString(), iapResult)
}
