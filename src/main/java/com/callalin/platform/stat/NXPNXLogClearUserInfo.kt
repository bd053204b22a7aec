/*
 * Resets the account number and session ID held in NXPNXLog.userInfo, then passes null to
 * NXDAnalytics.setUserInfo; before initialization it only logs and returns, with no caller
 * notified.
 */
package com.callalin.platform.stat

import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.datasdk.NXDAnalytics

internal fun clearUserInfoTask() {
    if (NXPNXLog.isInitialized.not()) {
        ToyLog.dd("NXLog : NXlog need to init. send fail.")
        return
    }

    NXPNXLog.userInfo.accountNo = null
    NXPNXLog.userInfo.sessionId = null
    ToyLog.dd("clear NXPUserInfo")
    NXDAnalytics.setUserInfo(null)
}
