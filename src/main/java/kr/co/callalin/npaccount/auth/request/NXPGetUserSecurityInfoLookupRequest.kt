/*
 * Builds a POST request to the user security info lookup endpoint. It sends the auth identifier,
 * device identifier, security ID and security state as the message body, and reads the reply as
 * NXPGetUserSecurityInfoLookupResponse.
 */
package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.session.NXToySessionManager
import kr.co.callalin.npaccount.auth.result.NXPGetUserSecurityInfoLookupResponse

/**
 * The credential is taken from the session manager singleton at construction time, and COMMON is
 * passed for both crypto arguments.
 */
internal class NXPGetUserSecurityInfoLookupRequest(
    authIdentifier : String,
    deviceIdentifier : String,
    securityId : String,
    securityState : Int
) : NXToyBoltRequest(NXToySessionManager.getInstance().authRequestCredential, NXToyCryptoType.COMMON, NXToyCryptoType.COMMON) {
    init {
        super.addPathToHttpURL("/sdk/getUserSecurityInfoLookup.nx")

        setMessageBody(
            hashMapOf<String, Any>(
                "authIdentifier" to authIdentifier,
                "deviceIdentifier" to deviceIdentifier,
                "securityId" to securityId,
                "securityState" to securityState
            )
        )

        method = NXToyRequestMethod.POST
        resultClass = NXPGetUserSecurityInfoLookupResponse::class.java
    }
}
