/*
 * Builds a POST request that sends a primary platform token, a platform type and a platform user
 * ID to the update primary platform endpoint.
 */
package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.requestpostman.result.NXToyResult

/**
 * Unlike the lookup request, the caller supplies the credential, and NONE is passed for both
 * crypto arguments.
 */
internal class NXPUpdatePrimaryPlatformRequest(
    authRequestCredential: NXPAuthRequestCredential,
    ppToken : String,
    platformType : String,
    platformUserID : String
) : NXToyBoltRequest(authRequestCredential, NXToyCryptoType.NONE, NXToyCryptoType.NONE) {
    init {
        addPathToHttpURL("/sdk/updatePrimaryPlatform.nx")
        setMessageBody(
            hashMapOf<String, Any>(
                "ppToken" to ppToken,
                "platformType" to platformType,
                "platformUserId" to platformUserID
            )
        )

        method = NXToyRequestMethod.POST
        // The reply is read into the base result type.
        resultClass = NXToyResult::class.java
    }
}
