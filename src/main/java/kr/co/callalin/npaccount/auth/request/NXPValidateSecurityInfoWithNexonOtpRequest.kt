package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.session.NXToySessionManager
import kr.co.callalin.npaccount.auth.result.NXPValidateNexonOtpSecurityInfoResult

/**
 * Exchanges the token an OTP/2FA web page ends with for a security token. A KRPC user is named by
 * memberSN, an Arena user by the platform user id (globalUserNo).
 */
class NXPValidateSecurityInfoWithNexonOtpRequest private constructor(
    user: Pair<String, Any>,
    deviceIdentifier: String,
    authToken: String
) : NXToyBoltRequest(NXToySessionManager.getInstance().authRequestCredential, NXToyCryptoType.COMMON, NXToyCryptoType.COMMON) {

    constructor(memberSN: Long, deviceIdentifier: String, authToken: String) :
            this("memberSN" to memberSN, deviceIdentifier, authToken)

    constructor(platformUserId: String, deviceIdentifier: String, authToken: String) :
            this("platformUserId" to platformUserId, deviceIdentifier, authToken)

    init {
        super.addPathToHttpURL("/sdk/validateSecurityInfoWithNexonOTP.nx")
        setMessageBody(hashMapOf(user, "deviceIdentifier" to deviceIdentifier, "authToken" to authToken))

        method = NXToyRequestMethod.POST
        resultClass = NXPValidateNexonOtpSecurityInfoResult::class.java
    }
}
