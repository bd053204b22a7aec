/*
 * Holds a user ID and password characters for the NXCom provider and writes them into an auth
 * credential request. The superclass receives the user ID only when it passes isValidEmail,
 * otherwise an empty string. prepareAuthCredentialRequest copies the ID and password into the
 * request, and clear wipes the password array, so clear belongs after the request is prepared.
 */
package com.callalin.core_ktx.auth.providers.nexon

import com.callalin.core.util.NXByteUtil
import com.callalin.core.util.NXCrypto.NXCrypto
import com.callalin.core_ktx.auth.NXPAuthCredentials
import com.callalin.core_ktx.auth.NXPAuthProviderCode
import com.callalin.core_ktx.core.extensions.isValidEmail
import com.callalin.core_ktx.core.networking.rpcs.bolt.auth.request.interfaces.NXPAuthCredentialRequest
import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import java.util.Arrays

@ExcludeFromDocs
class NXPNexonAuthCredential(val userID: String, passwordChars: CharArray) :
    NXPAuthCredentials(NXPAuthProviderCode.NXCom, if (userID.isValidEmail()) userID else "") {
    val passwordChars: CharArray

    init {
        this.passwordChars = passwordChars
    }

    override fun clear() {
        Arrays.fill(passwordChars, Character.MIN_VALUE)
    }

    override fun prepareAuthCredentialRequest(request: NXPAuthCredentialRequest) {
        super.prepareAuthCredentialRequest(request)

        request.userID = userID

        // Email accounts send an HMAC-SHA256 hash of the password, other accounts send it as is.
        if (userID.isValidEmail()) {
            request.password = NXCrypto.encodeHmacSha256ToHexString(
                ENCRYPT_KEY,
                NXByteUtil.charArrayToBytes(passwordChars.clone())
            )
        } else {
            request.password = String(passwordChars)
        }
    }

    companion object {
        const val ENCRYPT_KEY = "ENCRYPT_KEY_PLACEHOLDER"
    }
}
