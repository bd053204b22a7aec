package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySessionManager

/**
 * Registers this device for Callalin OTP with the registration token the OTP page generated.
 */
class NXPRegisterMobileDeviceWithNexonOTP(
    memberSN: Long,
    registrationToken: String,
    deviceIdentifier: String,
    authIdentifier: String,
    deviceType: String
) : NXToyBoltRequest(NXToySessionManager.getInstance().authRequestCredential, NXToyCryptoType.COMMON, NXToyCryptoType.COMMON) {
    init {
        super.addPathToHttpURL("/sdk/registerMobileDeviceWithNexonOTP.nx")
        setMessageBody(
            hashMapOf<String, Any>(
                "memberSN" to memberSN,
                "registrationToken" to registrationToken,
                "deviceIdentifier" to deviceIdentifier,
                "authIdentifier" to authIdentifier,
                "deviceType" to deviceType
            )
        )

        method = NXToyRequestMethod.POST
        resultClass = NXToyResult::class.java
    }
}
