package com.callalin.platform.ui.auth.inappaccount.data.repository

import com.callalin.core.auth.inappaccount.NXPInAppAccount
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.session.NXToySession
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.session.model.NXToyTerm
import com.callalin.platform.auth.NXPUpdatedUser
import com.callalin.platform.ui.auth.inappaccount.domain.repository.SessionRepository

/**
 * The session manager's session. A guest's session is not kept in the in-app account cache.
 */
internal class SessionRepositoryImpl : SessionRepository {
    override fun getCurrentSession(): NXToySession? = NXToySessionManager.getInstance().validSession

    override fun getValidSessionForInAppAccount(): NXToySession? =
        NXToySessionManager.getInstance().validSession?.takeIf { it.type != NXToyLoginType.LoginTypeGuest.value }

    override fun getOtpUserSession(): NXToySession? = NXToySessionManager.getInstance().otpUserSession

    override fun clearCurrentSession() = NXPInAppAccount.clearCurrentSession()

    override fun activateSession(session: NXToySession, loginTermsList: List<NXToyTerm>?) {
        NXToySessionManager.getInstance().onUpdateUser(
            NXPUpdatedUser.Builder()
                .setUserId(session.userId)
                .setLoginType(session.type)
                .setNpToken(session.nptoken)
                .setNpaCode(session.npaCode)
                .setUserMasterKey(session.umKey)
                .setSessionToken(session.sessionToken)
                .setSignInResultType(session.signInResultType)
                .setEmail(session.emailId)
                .setMaskedEmail(session.maskedEmailId)
                .setDisplayName(session.displayName)
                .setName(session.name)
                .setNexonAuthLevel(session.nexonAuthLevel)
                .setNexonNickName(session.nexonNickName)
                .setNexonSN(session.nexonSn)
                .setMemberSNForAutoSignIn(session.memberSNForAutoSignIn)
                .setPlatformUserIdForAutoSignIn(session.platformUserIdForAutoSignIn)
                .setMemId(session.memId)
                .setServerMemType(session.serverMemType)
                .setSignUpCountry(session.signUpCountry)
                .setLoginTermsList(loginTermsList)
                .setNJUserInfo(session.njUserInfo)
                .setArenaUserInfo(session.arenaUserInfo)
                .build()
        )
    }
}
