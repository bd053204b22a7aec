package kr.co.callalin.npaccount.obd.result.model

import com.google.gson.annotations.SerializedName

/**
 * 빌드 버전 체크 상태 (BuildVersion Status)
 *
 * @property status 상태 코드 (Int)
 *
 * @see NPObdResourceStatus 리소스 상태
 */
enum class NPObdBuildVersionStatus(val status: Int) {

    /**
     * Serialized names mirror the status codes, so Gson and valueOrDefault map the same number to
     * the same entry. Codes with no entry, such as 3, fall back here.
     */
    @SerializedName("-1")
    Error(-1),

    /**
     * 최신 빌드 (Latest)
     */
    @SerializedName("0")
    Latest(0),


    /**
     * 업데이트 필요 (Update Needed)
     */
    @SerializedName("1")
    UpdateNeeded(1),

    /**
     * 업데이트 가능 (Update Available)
     */
    @SerializedName("2")
    UpdateAvailable(2);

    companion object {
        /** 상태 코드에 해당하는 값을 반환하고, 없으면 [Error]를 반환합니다. */
        fun valueOrDefault(status: Int): NPObdBuildVersionStatus {
            return entries.firstOrNull { it.status == status } ?: Error
        }
    }
}
