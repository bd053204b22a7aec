package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.util.NXByteUtil
import com.callalin.core.util.NXCrypto.NXCrypto

/**
 * Changes the password of an S-mode (unprotected) ARENA account from the current one to a new one;
 * both go as their SHA-512 hex, hashed here.
 */
class NXPSendResetPasswordForSUserRequest(emailId: String, currentPassword: CharArray, newPassword: CharArray, localeCode: String) :
    NXToyBoltRequest(NXToySessionManager.getInstance().authRequestCredential, NXToyCryptoType.COMMON, NXToyCryptoType.NONE) {
    init {
        super.addPathToHttpURL("/sdk/sendResetPasswordForSUser.nx")
        setMessageBody(
            hashMapOf<String, Any>(
                "emailId" to emailId,
                "passwd" to arenaPasswordHash(currentPassword),
                "newPasswd" to arenaPasswordHash(newPassword),
                "locale" to localeCode
            )
        )

        method = NXToyRequestMethod.POST
        resultClass = NXToyResult::class.java
    }
}

/** The SHA-512 hex of the password (the form the ARENA sign-in sends); its characters are wiped. */
internal fun arenaPasswordHash(password: CharArray): String {
    val bytes = NXByteUtil.charArrayToBytes(password)
    return NXCrypto.sha512(bytes).also { bytes.fill(0) }
}
