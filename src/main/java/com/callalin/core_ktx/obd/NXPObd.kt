package com.callalin.core_ktx.obd

import android.util.Patterns
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.obd.NXPObdRequestManager
import com.callalin.core_ktx.core.networking.rpcs.obd.request.NXPFileDownloadRequest
import com.callalin.core_ktx.core.networking.rpcs.obd.request.NXPGetGameInformationRequest
import com.callalin.core_ktx.core.networking.rpcs.obd.response.NXPGetGameInformationResponse
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

@ExcludeFromDocs
class NXPObd {

    /**
     * 주어진 URL에 대한 파일 다운로드 메서드.
     *
     * 해당 메서드는 네트워크 작업이 사용자 인터페이스(UI)를 차단하지 않도록 비동기적인 접근 방식을 사용합니다.
     *
     * @property url 다운로드 할 URL입니다.
     *
     * @return 다운로드 결과. 입력된 URL이 올바른 웹 URL 형식이 아닌 경우 NXPError를 담은 실패 결과를 반환합니다.
     */
    suspend fun download(url: String?, downloaded: Long, listener: (ByteArray, Int) -> Boolean): Result<Any?>{

        // Only a string that matches WEB_URL in full is downloaded, because matches() rejects
        // partial matches; any other input returns the failure below without making a request.
        if (url != null && Patterns.WEB_URL.matcher(url).matches()) {
            val nxpObdRequestManager = NXPObdRequestManager()
            val nxpFileDownloadRequest = NXPFileDownloadRequest(url, downloaded)
            return nxpObdRequestManager.downloadExecute(nxpFileDownloadRequest, listener)
        }
        else {
            // The error is returned inside the Result rather than thrown, so callers must check
            // isFailure.
            return Result.failure(NXPError(NXToyErrorCode.CODE_OBD_FILE_URL_FAILED.code, "Please check the download url."))
        }
    }

    /**
     * 게임 정보에 대한 요청을 수행합니다.
     *
     * @param applicationId 애플리케이션 ID.
     * @param environment 환경 정보.
     * @param appVersion 애플리케이션 버전.
     * @param webToken 웹 토큰.
     * @param buildUid 빌드 UID (선택적 매개변수).
     *
     * @return 게임 정보 응답 결과 또는 오류 정보.
     */
    suspend fun getGameInformation(applicationId: String?, environment: String?, appVersion: String?, appVersionCode: Int?, webToken: String?, buildUid: String?=null): Result<Any?>{
        // The store type is matched to a Market name ignoring case, so "samsung" gives id 3; an
        // unknown or null store type gives GOOGLE, id 0.
        val marketId = Market.valueOrDefault(NXPApplicationConfigManager.getInstance().getStoreType()).id
        // responseType sets the success type to NXPGetGameInformationResponse; the Result is passed
        // back unchanged, failures included.
        val request = NXPObdRequestManager().execute(nxpRequest = NXPGetGameInformationRequest(
            packageName = applicationId.orEmpty(),
            market = marketId,
            environment = environment.orEmpty(),
            appVersion = appVersion,
            appVersionCode = appVersionCode,
            webToken = webToken.orEmpty(),
            buildUid = buildUid
        ), responseType = NXPGetGameInformationResponse::class.java)
        return request
    }

    /**
     * 주어진 URL로 plex 로그 데이터를 POST 요청으로 전송하는 함수
     *
     * @property url plex 로그를 전송할 URL. 기본값은 빈 문자열입니다.
     * @property logData 전송할 plex 로그 데이터
     *
     * @return 응답 결과. 성공 시 응답 데이터와 실패 시 에러 정보를 포함
     */
    suspend fun plexLoggingRequest(url: String? = "", logData: String?): Result<Any?>{
        return NXPObdRequestManager().plexLoggingExecute(url.orEmpty(), logData.orEmpty())
    }

    /**
     * 애플리케이션 마켓 정보를 나타내는 열거형입니다.
     *
     * 각 마켓은 고유한 식별자 정수 값으로 지정됩니다.
     * @param id 각 마켓의 고유한 식별자 값입니다.
     */
    private enum class Market(val id: Int) {
        /**
         * Ids are not consecutive, so use id rather than ordinal for marketId.
         */
        GOOGLE(0),   // Google Play Store를 나타냅니다.
        ONE(2),      // OneStore (원 스토어)를 나타냅니다.
        SAMSUNG(3);  // Samsung Galaxy Store를 나타냅니다.

        companion object {
            /**
             * 주어진 문자열에 해당하는 마켓을 반환하거나, 해당하는 마켓이 없을 경우 기본값(Google)을 반환합니다.
             *
             * @param marketName 마켓 이름.
             * @return 해당 마켓 또는 기본값(Google).
             */
            fun valueOrDefault(marketName: String?): Market {
                // A null marketName matches no entry and falls back to GOOGLE.
                return entries.find { it.name.equals(marketName, ignoreCase = true) } ?: GOOGLE
            }
        }
    }
}
