/*
 * Maps a Play Billing response code to the app's store error type, keeping the BillingResult
 * attached. Most codes map to a Google store error with a matching code constant. Already owned,
 * not owned and user canceled use their own vendor error factories, and any code not listed
 * becomes an unknown error. The billing helper calls this for non-OK results from setup, queries,
 * acknowledge, consume and purchase updates.
 */
package com.callalin.platform.ui.store.vendor.google.client

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.callalin.platform.ui.store.NUIGoogleStoreErrorCodeConstants
import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreErrors

internal class GoogleStoreErrorConverter {
    companion object {
        /**
         * OK has no branch, so a successful result would become an unknown error; the shown
         * callers pass only non-OK results.
         */
        fun convertCode(billingResult: BillingResult): NUIStoreError {
            return when (billingResult.responseCode) {
                BillingClient.BillingResponseCode.ERROR -> {
                    NUIStoreErrors.googleStoreError(
                        NUIGoogleStoreErrorCodeConstants.Error,
                        billingResult = billingResult
                    )
                }

                BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> {
                    NUIStoreErrors.googleStoreError(
                        NUIGoogleStoreErrorCodeConstants.BillingUnavailable,
                        billingResult = billingResult
                    )
                }

                BillingClient.BillingResponseCode.DEVELOPER_ERROR -> {
                    NUIStoreErrors.googleStoreError(
                        NUIGoogleStoreErrorCodeConstants.DeveloperError,
                        billingResult = billingResult
                    )
                }

                BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> {
                    NUIStoreErrors.googleStoreError(
                        NUIGoogleStoreErrorCodeConstants.FeatureNotSupported,
                        billingResult = billingResult
                    )
                }

                // An already owned item maps to the vendor not-consumed error instead of a Google
                // store code constant.
                BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                    NUIStoreErrors.vendorItemNotConsumedError(
                        billingResult
                    )
                }

                BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> {
                    NUIStoreErrors.vendorItemNotOwnedError(
                        billingResult = billingResult
                    )
                }

                BillingClient.BillingResponseCode.ITEM_UNAVAILABLE -> {
                    NUIStoreErrors.googleStoreError(
                        NUIGoogleStoreErrorCodeConstants.ItemUnavailable,
                        billingResult = billingResult
                    )
                }

                BillingClient.BillingResponseCode.NETWORK_ERROR -> {
                    NUIStoreErrors.googleStoreError(
                        NUIGoogleStoreErrorCodeConstants.NetworkError,
                        billingResult = billingResult
                    )
                }

                BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                    NUIStoreErrors.googleStoreError(
                        NUIGoogleStoreErrorCodeConstants.ServiceDisconnected,
                        billingResult = billingResult
                    )
                }

                // Both codes share the service unavailable constant.
                BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE,
                -3, // service timeout
                -> {
                    NUIStoreErrors.googleStoreError(
                        NUIGoogleStoreErrorCodeConstants.ServiceUnavailable,
                        billingResult = billingResult
                    )
                }

                // User cancel gets a fixed message. handlePurchasesError sends cancels here
                // directly, without the owned-purchase lookup.
                BillingClient.BillingResponseCode.USER_CANCELED -> {
                    NUIStoreErrors.vendorPurchaseUserCancelError(
                        message = "User pressed back or canceled a dialog.",
                        billingResult
                    )
                }

                else -> {
                    // Any other code, OK included, is reported as unknown.
                    NUIStoreErrors.googleStoreError(
                        NUIGoogleStoreErrorCodeConstants.UnknownError,
                        billingResult = billingResult
                    )
                }
            }
        }
    }
}
