package kr.co.callalin.npaccount.obd.result.model

import com.google.gson.annotations.SerializedName

enum class NPObdResourceStatus(val status: Int) {

    /**
     * valueOrDefault also falls back to this entry for any code with no entry, so 3 or -5 both
     * become Error.
     */
    @SerializedName("-1")
    Error(-1),

    /**
     * 최신 리소스 상태
     */
    @SerializedName("0")
    Latest(0),

    /**
     * 업데이트 필요 상태
     */
    @SerializedName("1")
    UpdateNeeded(1),

    /**
     * 리소스 다운로드 중 상태
     */
    @SerializedName("2")
    Downloading(2);

    companion object {
        /** 상태 코드에 해당하는 값을 반환하고, 없으면 [Error]를 반환합니다. */
        fun valueOrDefault(status: Int): NPObdResourceStatus {
            return entries.firstOrNull { it.status == status } ?: Error
        }
    }
}
