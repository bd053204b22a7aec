package kr.co.callalin.npaccount.obd.result.model

/**
 * 리소스 다운로드 진행 상태 모델
 *
 * ## 프로퍼티
 * - [downloadInformation]: 다운로드 진행 정보
 *
 * @see NPObdDownloadInformation 이 모델의 다운로드 진행 상태 표현
 */
data class NPObdDownloadResourceProgress(
        val downloadInformation: NPObdDownloadInformation
)
