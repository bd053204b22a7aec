package kr.co.callalin.npaccount.obd.result.model

/**
 * 리소스 다운로드 완료 모델
 *
 * 다운로드된 파일명과 파일 경로 정보를 제공합니다.
 *
 * @property fileName 다운로드된 파일의 이름
 * @property filePath 다운로드된 파일의 경로
 */
data class NPObdDownloadResourceDownloaded(
        val fileName: String,
        val filePath: String
)
