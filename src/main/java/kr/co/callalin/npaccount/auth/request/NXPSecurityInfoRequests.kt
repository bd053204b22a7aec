package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySessionManager
import kr.co.callalin.npaccount.auth.request.model.UserSecurityInfoOptionalBodyInterface
import kr.co.callalin.npaccount.auth.result.NXPEncryptForIdentityVerificationResponse
import kr.co.callalin.npaccount.auth.result.NXPGetJoinServiceListByNpsnResult
import kr.co.callalin.npaccount.auth.result.NXToyGetUserSecurityInfoResult

/** Asks for the security state (2FA, OTP) of the account that [body] describes. */
internal class NXToyGetUserSecurityInfoRequest(body: UserSecurityInfoOptionalBodyInterface) : NXToyBoltRequest(
    NXToySessionManager.getInstance().authRequestCredential, NXToyCryptoType.COMMON, NXToyCryptoType.COMMON
) {
    init {
        addPathToHttpURL("/sdk/getUserSecurityInfo.nx")
        setMessageBody(body.getUserSecurityInfoBody())
        method = NXToyRequestMethod.POST
        resultClass = NXToyGetUserSecurityInfoResult::class.java
    }
}

/** Issues the web token that identity verification pages take. */
internal class NXPEncryptForIdentityVerificationRequest : NXToyBoltRequest(
    NXToySessionManager.getInstance().authRequestCredential, NXToyCryptoType.COMMON, NXToyCryptoType.COMMON
) {
    init {
        addPathToHttpURL("/sdk/encryptForIdentityVerification.nx")
        setMessageBody(hashMapOf<String, Any>())
        method = NXToyRequestMethod.POST
        resultClass = NXPEncryptForIdentityVerificationResponse::class.java
    }
}

/** The games the signed-in user has played, asked before the account is deleted. */
internal class NXPGetJoinServiceListByNpsnRequest(loginType: Int) : NXToyBoltRequest(
    NXToySessionManager.getInstance().authRequestCredential, NXToyCryptoType.COMMON, NXToyCryptoType.COMMON
) {
    init {
        addPathToHttpURL("/sdk/getJoinServiceListByNpsn.nx")
        setMessageBody(hashMapOf<String, Any>("memType" to loginType))
        method = NXToyRequestMethod.POST
        resultClass = NXPGetJoinServiceListByNpsnResult::class.java
    }
}
