package com.callalin.platform.stat

import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.datasdk.NXDAnalytics
import com.callalin.datasdk.NXDAnalyticsResult
import com.callalin.datasdk.core.NXDCallbackManager
import com.callalin.datasdk.util.NXDErrorUtil

/**
 * 유저 추가 정보를 지정합니다.
 *
 * @param listener nullable callback
 * @param key 유저 추가 정보에서 사용할 키입니다.
 * @param value 유저 추가 정보의 속성값입니다.
 */
internal fun startSetUserExtraInfo(
    listener: NXPAnalyticsListener?,
    key: String?,
    value: String?,
) {
    // Before initialization nothing is set, and the listener receives a failed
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

    ToyLog.dd("NXLog enqueue setUserExtraInfo.")
    // The SDK's result for this key and value is passed on to the listener, which may be null.
    NXDAnalytics.setUserExtraInfo(key, value) { result: NXDAnalyticsResult ->
        NXPNXLog.dispatchResult(result, listener)
    }
}
