package com.callalin.platform.stat

import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.datasdk.NXDAnalytics
import com.callalin.datasdk.NXDAnalyticsResult
import com.callalin.datasdk.core.NXDCallbackManager
import com.callalin.datasdk.util.NXDErrorUtil

/**
 * 추가 공통 필드를 지정합니다.
 *
 * @param listener nullable callback
 * @param key 추가 공통 필드에서 사용할 키입니다.
 * @param value 추가 공통 필드의 속성값입니다.
 */
internal fun startSetExtraCommonField(
    listener: NXPAnalyticsListener?,
    key: String?,
    value: String?,
) {
    // Before initialization the key and value are dropped, and the listener gets a failed
    // NXLOG_NOT_INITIALIZE result.
    if (!NXPNXLog.isInitialized) {
        ToyLog.dd("NXLog : NXlog need to init. send fail.")

        val nxResult =
            NXDCallbackManager.createAnalyticsResult(
                false,
                NXDErrorUtil.NXLOG_NOT_INITIALIZE,
            )

        NXPNXLog.dispatchResult(nxResult, listener)
        return
    }
    ToyLog.dd("NXLog setExtraCommonField. key : \"$key\" value : \"$value")

    // The SDK's result for this field, success or failure, is passed on to the listener.
    NXDAnalytics.setExtraCommonField(key, value) { result: NXDAnalyticsResult ->
        NXPNXLog.dispatchResult(result, listener)
    }
}
