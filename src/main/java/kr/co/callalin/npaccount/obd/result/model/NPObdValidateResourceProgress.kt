package kr.co.callalin.npaccount.obd.result.model

/**
 * 리소스 검증 진행 상태 모델
 *
 * ## 진행률 계산
 * - 계산 공식: `(verifiedCount / totalCount) * 100`
 *
 * @property verifiedCount 현재까지 검증 완료된 리소스 개수
 * @property totalCount 검증해야 할 전체 리소스 개수
 */
data class NPObdValidateResourceProgress(
        val verifiedCount: Int,
        val totalCount: Int
)
