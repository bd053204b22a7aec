package com.callalin.core_ktx.core.networking.rpcs.stamp

/**
 * rawValue is the numeric status. Values are not contiguous, e.g. CashRefund is 921 after Refund
 * at 92.
 */
enum class NXPStampStatus(val rawValue: Int) {
    /**
     * Unknown
     */
    Unknown(-1),

    /**
     * 1차 검증 상태 : 스탬프 발급
     */
    Issued(10),

    /**
     * 2차 검증 상태 : 결제 상태 및 오픈에셋 정보
     */
    Verified(40),

    /**
     * 노티 실패 : 게임 서버 지급 실패
     */
    DeliveryFailed(41),

    /**
     * 3차 검증 상태 : 결제 해지 정보
     */
    Finished(50),

    /**
     * 게임서버 수신 실패(Notify 전송 실패)
     */
    FinishedDeliveryReject(51),

    /**
     * 부분 환불
     */
    PartialRefund(91),

    /**
     * 환불
     */
    Refund(92),

    /**
     * 악성유저 거래 중지
     */
    AbuserFinished(97),

    /**
     * 상품 부분 환불
     */
    CashRefund(921)

    ;

    companion object {
        /**
         * Linear search over all cases. Any unlisted value, e.g. 20, returns Unknown instead of
         * throwing.
         */
        public fun convertIntToStatus(value: Int) : NXPStampStatus {
            for (status in values()) {
                if (status.rawValue == value) {
                    return status
                }
            }
            return Unknown
        }
    }
}
