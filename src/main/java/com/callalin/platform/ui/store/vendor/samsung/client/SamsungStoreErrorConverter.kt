/*
 * Converts a Samsung in-app purchase ErrorVo into the app's NUIStoreError. A single when on the
 * numeric error code maps groups of codes to a NUISamsungStoreErrorCodeConstants category through
 * NUIStoreErrors.samsungStoreError. User cancellation and unconsumed items go to their own
 * NUIStoreErrors factories. One group of codes is resolved further by searching the error text for
 * code digits, and every result carries the ErrorVo dump as its log.
 */
package com.callalin.platform.ui.store.vendor.samsung.client

import com.callalin.platform.ui.store.NUISamsungStoreErrorCodeConstants
import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreErrors
import com.samsung.android.sdk.iap.lib.vo.ErrorVo

/**
 * Holds no state; callers use only the companion function.
 */
internal class SamsungStoreErrorConverter {

    @Suppress("ComplexMethod", "MagicNumber")
    companion object {
        /**
         * Total over all integer codes: any code not listed falls through to UnknownError, so the
         * function never returns null.
         */
        fun convertCode(errorVo: ErrorVo): NUIStoreError {
            // Built as "errorString(errorDetailsString)" and used only for the substring checks in
            // the text-resolved group below, never for the outer code match.
            val errDesc = "${errorVo.errorString}(${errorVo.errorDetailsString})"
            // Passed as errLog to every branch so the full vendor error stays available whatever
            // category is chosen.
            val errDump = errorVo.dump()
            return when (errorVo.errorCode) {

                -1013, -1012 -> NUIStoreErrors.samsungStoreError(
                    NUISamsungStoreErrorCodeConstants.NotSupportCountry, errLog = errDump
                )

                -1011, -1010, -1008 -> NUIStoreErrors.samsungStoreError(
                    NUISamsungStoreErrorCodeConstants.NetworkError, errLog = errDump
                )

                -1009, -1006 -> NUIStoreErrors.samsungStoreError(
                    NUISamsungStoreErrorCodeConstants.ServiceUnavailable, errLog = errDump
                )

                -1007, -1005 -> NUIStoreErrors.samsungStoreError(
                    NUISamsungStoreErrorCodeConstants.ItemUnavailable, errLog = errDump
                )

                -1000, 10011 -> NUIStoreErrors.samsungStoreError(
                    NUISamsungStoreErrorCodeConstants.InitializationError, errLog = errDump
                )
                // These codes are resolved further from the error text and its details
                -1002, 9013, 9014, 9440, 9441,
                7002, 9000, 9005, 9006, 9007, 9010, 9122, 9132, 9154, 9200, 9226, 9701,
                100001, 100008, 100010 ->
                    when {
                        // Checks run top to bottom and the first substring hit wins, so text
                        // holding both "7002" and "9010" yields BlockedSuspiciousTransaction. The
                        // outer code does not pick the branch: code 9010 whose text holds none of
                        // the searched digits ends in the ServiceUnavailable fallback.
                        errDesc.contains("7002") ->
                            NUIStoreErrors.samsungStoreError(
                                NUISamsungStoreErrorCodeConstants.BlockedSuspiciousTransaction, errLog = errDump
                            )
                        // Codes 9122, 9132, 9154, 9200, 9226 and -1002 have no check of their own
                        // here, so they reach a category only if their text happens to contain one
                        // of these digit strings.
                        errDesc.contains("9000") || errDesc.contains("9005") ||
                            errDesc.contains("9006") || errDesc.contains("9007") ||
                            errDesc.contains("9013") || errDesc.contains("9014") ||
                            errDesc.contains("100010")
                        ->
                            NUIStoreErrors.samsungStoreError(
                                NUISamsungStoreErrorCodeConstants.DeveloperError, errLog = errDump
                            )
                        // Gives the same result as the outer -1003 and 9224 branch, so a purchase
                        // blocked by an unconsumed item is reported the same way by code or by
                        // text.
                        errDesc.contains("9010") ->
                            NUIStoreErrors.vendorItemNotConsumedError(errLog = errDump)
                        errDesc.contains("9701") ->
                            NUIStoreErrors.samsungStoreError(
                                NUISamsungStoreErrorCodeConstants.CertificationFailed, errLog = errDump
                            )
                        errDesc.contains("100001") ->
                            NUIStoreErrors.samsungStoreError(
                                NUISamsungStoreErrorCodeConstants.UnexpectedError, errLog = errDump
                            )
                        errDesc.contains("100008") ->
                            NUIStoreErrors.samsungStoreError(
                                NUISamsungStoreErrorCodeConstants.DisagreeRuntimePermission, errLog = errDump
                            )
                        else ->
                            NUIStoreErrors.samsungStoreError(
                                NUISamsungStoreErrorCodeConstants.ServiceUnavailable, errLog = errDump
                            )
                    }

                // Codes 9201 and 9202 below map to this same ItemUnavailable category.
                9207 ->
                    NUIStoreErrors.samsungStoreError(
                        NUISamsungStoreErrorCodeConstants.ItemUnavailable, errLog = errDump
                    )

                9134, 9259 -> NUIStoreErrors.samsungStoreError(
                    NUISamsungStoreErrorCodeConstants.NotSupportCountry, errLog = errDump
                )

                // Shares its category with -1000 and 10011 above.
                10000, 10001 -> NUIStoreErrors.samsungStoreError(
                    NUISamsungStoreErrorCodeConstants.InitializationError, errLog = errDump
                )

                // Code 1 alone is treated as a user cancel, with a fixed message instead of the
                // vendor text.
                1 -> NUIStoreErrors.vendorPurchaseUserCancelError(
                    "User pressed back or canceled a dialog.", errLog = errDump
                )

                -1003, 9224 -> NUIStoreErrors.vendorItemNotConsumedError(errLog = errDump)

                9201 -> NUIStoreErrors.samsungStoreError(
                    NUISamsungStoreErrorCodeConstants.ItemUnavailable, errLog = errDump
                )

                9202 -> NUIStoreErrors.samsungStoreError(
                    NUISamsungStoreErrorCodeConstants.ItemUnavailable, errLog = errDump
                )

                // Grouped with -1011, -1010 and -1008 as a network failure.
                100000 -> NUIStoreErrors.samsungStoreError(
                    NUISamsungStoreErrorCodeConstants.NetworkError, errLog = errDump
                )

                else -> NUIStoreErrors.samsungStoreError(NUISamsungStoreErrorCodeConstants.UnknownError, errLog = errDump)
            }
        }
    }
}
