package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.session.NXToySessionManager
import kr.co.callalin.npaccount.auth.result.NXPSignInGuestWithLocalCredentialResponse

/**
 * Signs the PlayNow user of the device's local credential in as a guest; the answer carries the
 * ticket the sign-in goes on with.
 *
 * @param password the identifier of the local credential
 */
class NXPSignInGuestWithLocalCredentialRequest(
    serviceId: String,
    countryCode: String,
    guid: String,
    playNowUserId: String,
    password: String,
) : NXToyBoltRequest(NXToySessionManager.getInstance().authRequestCredential, NXToyCryptoType.COMMON, NXToyCryptoType.NONE) {
    init {
        super.addPathToHttpURL("/sdk/signInGuestWithLocalCredential.nx")
        setMessageBody(
            hashMapOf<String, Any>(
                "svcID" to serviceId,
                "countryCode" to countryCode,
                "guid" to guid,
                "playNowUserID" to playNowUserId,
                "passwd" to password
            )
        )

        method = NXToyRequestMethod.POST
        resultClass = NXPSignInGuestWithLocalCredentialResponse::class.java
    }
}
