/*
 * Copies identifiers from the current session into the shared NXPNXLog.userInfo object and passes
 * it to NXDAnalytics.setUserInfo. If NXPNXLog is not initialized, it only logs and returns, with
 * no listener or result.
 */
package com.callalin.platform.stat

import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.utils.NXPStringUtil
import com.callalin.datasdk.NXDAnalytics

// 유저 정보 설정 메서드 입니다.
internal fun startSetUserInfo() {
    if (!NXPNXLog.isInitialized) {
        ToyLog.dd("NXLog : NXlog need to init. send fail.")
        return
    }

    val session = NXToySessionManager.getInstance().session

    // A null or empty user id becomes "0", which also feeds npsn below, so toLong() needs the id
    // to be numeric.
    val userId = if (NXPStringUtil.isNullOrEmpty(session.userId)) "0" else session.userId

    NXPNXLog.userInfo.guid = userId
    NXPNXLog.userInfo.npsn = userId.toLong()
    NXPNXLog.userInfo.umk = session.umKey
    NXPNXLog.userInfo.nexonSn = NXPNXLog.getNexonSN(session)

    // A nexonSn of 0 leaves the type null instead of reading the auth environment.
    NXPNXLog.userInfo.nexonSnType =
        if (NXPNXLog.userInfo.nexonSn == 0L) {
            null
        } else {
            NXPNXLog.getAuthEnvironment()
        }

    NXPNXLog.userInfo.tpaType = session.type.toString()

    ToyLog.dd(
        "NXLog : userInfo.npsn: ${NXPNXLog.userInfo.npsn}, userInfo.guid: ${NXPNXLog.userInfo.guid}, userInfo.umk: ${NXPNXLog.userInfo.umk}, userInfo.nexonSn: " +
            "${NXPNXLog.userInfo.nexonSn}, userInfo.nexonSnType: ${NXPNXLog.userInfo.nexonSnType}, userInfo.tpaType: ${NXPNXLog.userInfo.tpaType}",
    )

    NXDAnalytics.setUserInfo(NXPNXLog.userInfo)
}
