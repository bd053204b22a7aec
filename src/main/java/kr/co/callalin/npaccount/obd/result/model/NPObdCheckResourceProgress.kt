package kr.co.callalin.npaccount.obd.result.model

/**
 * 리소스 확인 진행 상태 모델
 *
 * ## 진행률 계산
 * ```kotlin
 * verificationPercentage = (verifiedCount * 100 / totalCount)
 * ```
 *
 * @property verifiedCount 검증 완료된 파일 개수
 * @property totalCount 검증할 전체 파일 개수
 */
data class NPObdCheckResourceProgress(
        val verifiedCount: Int,
        val totalCount: Int
)
