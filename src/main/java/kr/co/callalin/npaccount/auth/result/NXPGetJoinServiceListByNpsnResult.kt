package kr.co.callalin.npaccount.auth.result

import com.callalin.core.requestpostman.result.NXClassInfo
import com.callalin.core.requestpostman.result.NXToyResult
import kr.co.callalin.npaccount.auth.result.model.NXPUserServiceInfo

/** The mobile and PC games a user has played. */
class NXPGetJoinServiceListByNpsnResult : NXToyResult() {
    @JvmField
    val result = ResultSet()

    class ResultSet : NXClassInfo() {
        @JvmField
        var mobileList: List<NXPUserServiceInfo> = emptyList()

        @JvmField
        var pcList: List<NXPUserServiceInfo> = emptyList()
    }
}
