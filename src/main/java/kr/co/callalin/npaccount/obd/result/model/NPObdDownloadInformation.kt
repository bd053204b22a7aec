package kr.co.callalin.npaccount.obd.result.model

/**
 * 다운로드 진행 정보 모델
 *
 * 바이트 단위와 파일 개수 단위로 진행률을 표시할 수 있습니다.
 *
 * ## 진행률 계산
 * - 바이트 기반: `(downloadedBytes * 100) / totalBytes`
 * - 파일 개수 기반: `(downloadedFileCount * 100) / totalFileCount`
 *
 * @property downloadedBytes 다운로드된 바이트
 * @property totalBytes 전체 바이트
 * @property downloadedFileCount 다운로드된 파일 개수
 * @property totalFileCount 전체 파일 개수
 *
 * @see NPObdDownloadResourceProgress 모델 상위 모델
 */
data class NPObdDownloadInformation(
        val downloadedBytes: Long = 0,
        val totalBytes: Long = 0,
        val downloadedFileCount: Int = 0,
        val totalFileCount: Int = 0
)
