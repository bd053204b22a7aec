/*
 * Billing error codes for the store flow, each with a fixed integer rawValue in the 1001xx range,
 * covering transaction state, restore, payment delivery and preorder reward failures.
 */
package com.callalin.platform.ui.store

enum class NUIBillingErrorCodeConstants(val rawValue: Int) {
    InvalidTransactionState(100100),
    ParameterInvalid(100101),
    UnknownOrderState(100103),
    InvalidFailState(100104),
    RestoreDeliveryError(100105),
    RestorePartialDeliveryError(100106),
    RestoreEmptyTransactions(100107),
    PaymentDeliveryError(100108),
    PreorderNoReward(100109),
    PreorderRewardDeliveryError(100110)
}
