/*
 * Pairs each stamp-related error case with a fixed integer code exposed as rawValue, so code that
 * receives an integer code can compare it against these entries.
 */
package com.callalin.core_ktx.store

internal enum class NXPStampErrorCodeConstants(val rawValue: Int)
{
    /**
     * The first two entries are written in hex and the rest in decimal; rawValue holds a plain Int
     * either way.
     */
    NeedToRestoreError(0x5dc1),
    FailedPurchaseVerify(0x5e24),
    NotConsumedReceipt(24701),
    AlreadyConsumedReceipt(24702),
    PurchaseCanceled(24703),
    ExceedLimitPurchase(24705),
    NotFoundStampId(24706),
    NotFoundLimitCondition(24708),
    NfdsPaymentBlock(24850),
    InvalidParameter(28001),
    InvalidPurchaseData(29009),
    InvalidTransactionFlow(29013),
    AlreadyUsedReceipt(29015),
    InvalidOrderId(29018),
    AlreadyOwned(29020),
    InvalidSubscriptionId(29023),
    InvalidSubscriptionReceipt(29024),
    ExpireOrderId(29027),
    AlreadyFinishedUUID(29049),
    NotMatchingUserId(29050),
    InvalidQuantity(29052),
    RefundCompleted(29053);
}
