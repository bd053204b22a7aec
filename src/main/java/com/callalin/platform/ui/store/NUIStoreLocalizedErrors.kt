/*
 * Builds NUIStoreError values for billing, vendor, stamp, auth and general store outcomes. Each
 * one pairs a numeric code from one of several code enums with a user-facing message. Every
 * factory gets its message through localizedString, which reads an Android string resource when a
 * Context was given and otherwise falls back to the English text written at the call site. Most
 * factories pass the caller's failureReason and underlying error straight into the result. Two
 * factories use code 0 so that the same type can carry a success message.
 */
package com.callalin.platform.ui.store

import android.content.Context
import androidx.annotation.StringRes
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core_ktx.store.NXPStampErrorCodeConstants
import com.callalin.core_ktx.store.NXPStoreErrorCodeConstants
import com.callalin.platform.ui.R
import com.callalin.platform.ui.util.NUILocaleManager

/**
 * The context is optional. Without it, every message is the English default passed to
 * localizedString, so the class still produces errors where no Context is available.
 */
internal class NUIStoreLocalizedErrors(private val context: Context? = null) {
    // 결제 생성 파라미터 오류
    fun billingInvalidParameter(
        failureReason: String? = null, error: Any? = null
    ): NUIStoreError {
        // This shares its string resource with parameterInvalid, but the code comes from
        // NUIBillingErrorCodeConstants and the English default is different, so only the code
        // tells the two cases apart when a Context is present.
        return NUIStoreError(
            code = NUIBillingErrorCodeConstants.ParameterInvalid.rawValue,
            errorDescription = localizedString(
                R.string.npres_common_invalid_parameter, "Billing Parameter is Invalid."
            ),
            failureReason = failureReason,
            underlyingError = error
        )
    }

    // 지급 성공
    fun billingDeliverySuccess(): NUIStoreError {
        // Code 0 marks a successful delivery. The error type is reused here to carry the message
        // shown to the user.
        return NUIStoreError(
            code = 0,
            errorDescription = localizedString(
                R.string.npres_store_delivery_success_message, "Delivery succeed."
            )
        )
    }

    // 외부 결제 지급 요청 완료
    fun billingOoapDeliveryRequested(): NUIStoreError {
        // Like billingDeliverySuccess, this uses code 0 to report that an out-of-app delivery
        // request completed.
        return NUIStoreError(
            code = 0,
            errorDescription = localizedString(
                R.string.npres_store_ooap_delivery_requested_message,
                "Your request has been completed."
            )
        )
    }

    // 결제 후 지급 실패
    fun billingPaymentDeliveryError(
        failureReason: String? = null, error: Any? = null
    ): NUIStoreError {
        // This uses the same message resource as billingRestoreDeliveryError, so users see
        // identical text and only the code (PaymentDeliveryError versus RestoreDeliveryError)
        // separates them.
        return NUIStoreError(
            code = NUIBillingErrorCodeConstants.PaymentDeliveryError.rawValue,
            errorDescription = localizedString(
                R.string.npres_store_delivery_failed_message, "Delivery failed."
            ),
            failureReason = failureReason,
            underlyingError = error
        )
    }

    // 구글 펜딩 (PENDING) 트랜잭션이 있는 경우
    fun googlePurchasePendingTransactionError(error: Any? = null): NUIStoreError {
        // The failureReason is fixed rather than supplied by the caller, so only the underlying
        // error varies between instances.
        return NUIStoreError(
            code = NUIGoogleStoreErrorCodeConstants.PurchasePendingTransaction.rawValue,
            errorDescription = localizedString(
                R.string.npres_store_pending_purchase_for_google_message, "Pending transaction."
            ),
            failureReason = "The purchase is in a PENDING state.",
            underlyingError = error
        )
    }

    // 지급 복원 모두 실패
    fun billingRestoreDeliveryError(
        failureReason: String? = null, error: Any? = null
    ): NUIStoreError {
        // This is the restore path's counterpart to billingPaymentDeliveryError. It has the same
        // message and is distinguished by the RestoreDeliveryError code.
        return NUIStoreError(
            code = NUIBillingErrorCodeConstants.RestoreDeliveryError.rawValue,
            errorDescription = localizedString(
                R.string.npres_store_delivery_failed_message, "Delivery failed."
            ),
            failureReason = failureReason,
            underlyingError = error
        )
    }

    // 지급 복원 하려는데 트랜잭션이 없는 경우
    fun billingRestoreEmptyTransactions(
        failureReason: String? = null, error: Any? = null
    ): NUIStoreError {
        // This has its own code and message, so a restore with nothing to process can be told
        // apart from a restore whose deliveries failed.
        return NUIStoreError(
            code = NUIBillingErrorCodeConstants.RestoreEmptyTransactions.rawValue,
            errorDescription = localizedString(
                R.string.npres_store_delivery_empty_transactions_message, "Empty Transactions."
            ),
            failureReason = failureReason,
            underlyingError = error
        )
    }

    /**
     * This differs from billingRestoreDeliveryError in both its code and its message resource.
     */
    fun billingRestorePartialDeliveryError(
        failureReason: String? = null, error: Any? = null
    ): NUIStoreError {
        return NUIStoreError(
            code = NUIBillingErrorCodeConstants.RestorePartialDeliveryError.rawValue,
            errorDescription = localizedString(
                R.string.npres_store_delivery_partial_failed_message, "Partial delivery failed."
            ),
            failureReason = failureReason,
            underlyingError = error
        )
    }

    /**
     * The code comes from AuthErrorCode.InvalidAuth rather than from a store enum, while the
     * result is still returned as an NUIStoreError.
     */
    fun invalidUser(
        failureReason: String? = null,
        error: Any? = null
    ): NUIStoreError {
        return NUIStoreError(
            code = AuthErrorCode.InvalidAuth.value,
            errorDescription = localizedString(R.string.npres_common_need_to_login, "Not logged in user."),
            failureReason = failureReason,
            underlyingError = error
        )
    }

    // 파라미터 오류
    fun parameterInvalid(
        failureReason: String? = null,
        error: Any? = null
    ): NUIStoreError {
        // This is the general store variant: it uses the same string resource as
        // billingInvalidParameter but a code from NXPStoreErrorCodeConstants.
        return NUIStoreError(
            code = NXPStoreErrorCodeConstants.ParameterInvalid.rawValue,
            errorDescription = localizedString(
                R.string.npres_common_invalid_parameter, "Parameter is Invalid."
            ),
            failureReason = failureReason,
            underlyingError = error
        )
    }

    /**
     * There is no failureReason parameter, so the error carries only the stamp code, the message
     * and the underlying error.
     */
    fun stampNFDSPaymentBlockError(
        error: Any? = null
    ): NUIStoreError {
        return NUIStoreError(
            code = NXPStampErrorCodeConstants.NfdsPaymentBlock.rawValue,
            errorDescription = localizedString(
                R.string.npres_stamp_nfds_payment_block_message, "Payment Blocked."
            ),
            underlyingError = error
        )
    }

    /**
     * 벤더 에러 중 유저 취소
     */
    fun vendorPurchaseUserCancelError(
        failureReason: String? = null,
        error: Any? = null
    ): NUIStoreError {
        // This uses vendor code 100200 (PurchaseUserCancel).
        return NUIStoreError(
            code = NUIVendorErrorCodeConstants.PurchaseUserCancel.rawValue,
            errorDescription = localizedString(R.string.npres_store_canceled_purchase_message, "User canceled."),
            failureReason = failureReason,
            underlyingError = error
        )
    }

    /**
     * 벤더 에러 중 아직 소비되지 않은 아이템이 있음
     */
    fun vendorItemNotConsumedError(
        error: Any? = null
    ): NUIStoreError {
        // This uses vendor code 100201 (ItemNotConsumed) with a fixed failureReason saying the
        // item is already owned.
        return NUIStoreError(
            code = NUIVendorErrorCodeConstants.ItemNotConsumed.rawValue,
            errorDescription = localizedString(R.string.npres_store_not_consumed_item_message, "Item not consumed at vendor yet."),
            failureReason = "Failure to purchase since item is already owned.",
            underlyingError = error
        )
    }

    /**
     * A null context skips the lookup entirely and returns default, which is an empty string when
     * the caller gives none.
     */
    private fun localizedString(@StringRes key: Int, default: String = ""): String {
        // context가 있는 경우, 해당 context를 사용하여 로컬라이징 설정을 적용한다.
        context?.let {
            // The string is read from the context returned by NUILocaleManager.localizedContext,
            // so the locale that manager applies decides the text. The return inside the lambda
            // exits localizedString itself and skips the default.
            NUILocaleManager.localizedContext(it).getString(key)?.let { string
                ->
                return string
            }
        }
        // 조회에 실패한 경우 기본 값을 반환
        return default
    }
}
