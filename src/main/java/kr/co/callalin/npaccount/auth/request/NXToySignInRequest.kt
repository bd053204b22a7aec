package kr.co.callalin.npaccount.auth.request

import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.util.NXStringUtil
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult

/**
 * Signs in to the Toy server with what a provider handed back. It carries the current session's
 * credential, so the server can link the provider to the signed-in user or change to another.
 */
class NXToySignInRequest(
    authInfo: NXPProviderAuthenticationInfo,
) : NXToyBoltRequest(NXToySessionManager.getInstance().authRequestCredential, NXToyCryptoType.COMMON, NXToyCryptoType.NONE) {
    init {
        super.addPathToHttpURL("/sdk/signIn.nx")
        val password = authInfo.passwordChars?.let { String(it) } ?: ""
        setMessageBody(
            hashMapOf<String, Any>(
                "loginType" to authInfo.loginType,
                "userID" to (authInfo.id ?: ""),
                "passwd" to NXStringUtil.base64EncodeStr(password, 0),
                "uuid" to NXToyCommonPreferenceController.getInstance().uuid,
            ).apply {
                authInfo.email?.let { put("email", it) }
                authInfo.fbBizToken?.let { put("facebookBizToken", it) }
                authInfo.refreshToken?.let { put("refreshToken", it) }
                authInfo.ticket?.let { put("ticket", it) }
            }
        )
        method = NXToyRequestMethod.POST
        resultClass = ToyLoginResult::class.java
    }
}
