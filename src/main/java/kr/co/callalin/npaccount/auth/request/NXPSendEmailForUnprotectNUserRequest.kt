package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.requestpostman.result.NXToyResult

/**
 * Sends the mail with which a user of an unprotected account resets the password.
 */
class NXPSendEmailForUnprotectNUserRequest(emailId: String, localeCode: String) : NXToyBoltRequest(NXToySessionManager.getInstance().authRequestCredential, NXToyCryptoType.COMMON, NXToyCryptoType.NONE) {
    init {
        super.addPathToHttpURL("/sdk/sendEmailForUnprotectNUser.nx")
        setMessageBody(hashMapOf<String, Any>("emailId" to emailId, "locale" to localeCode))

        method = NXToyRequestMethod.POST
        resultClass = NXToyResult::class.java
    }
}
