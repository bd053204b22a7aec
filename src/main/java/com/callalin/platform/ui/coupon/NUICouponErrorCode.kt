package com.callalin.platform.ui.coupon

/**
 * This enum type represents the error code for the redeemCoupon function of the NUICoupon class.
 */
enum class NUICouponErrorCode(val rawValue: Int) {
    /**
     * Result of successful operation
     */
    Success(0),

    /**
     * Invalid parameter (invalid order id or pin) error
     */
    InvalidParameter(67_000),
}
