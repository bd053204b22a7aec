// Stand-in for Naver ID login (com.navercorp.nid): the SDK. Nobody is logged in: a login ends
// user_cancel. Only a test's setTestAccount gives an account that a login signs in. Callbacks run
// on the main Looper.
package com.navercorp.nid

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.navercorp.nid.core.data.datastore.NidOAuthInitializingCallback
import com.navercorp.nid.core.data.errorcode.NidOAuthErrorCode
import com.navercorp.nid.oauth.domain.enum_.NidOAuthLoginState
import com.navercorp.nid.oauth.util.NidOAuthCallback
import com.navercorp.nid.profile.domain.vo.NidProfile
import com.navercorp.nid.profile.util.NidProfileCallback
import java.util.UUID

object NidOAuth {
    private val main = Handler(Looper.getMainLooper())
    @Volatile private var initialized = false
    @Volatile private var testAccount: NidProfile.Profile? = null
    @Volatile private var loggedIn: NidProfile.Profile? = null
    @Volatile private var accessToken: String? = null

    /** Test hook: the account a login signs in (null id: none). */
    @JvmStatic
    fun setTestAccount(id: String?, email: String) {
        testAccount = id?.let { NidProfile.Profile(it, email) }
    }

    fun initialize(context: Context, clientId: String, clientSecret: String, clientName: String, callback: NidOAuthInitializingCallback) {
        initialized = true
        main.post { callback.onSuccess() }
    }

    fun getState(): NidOAuthLoginState = when {
        !initialized -> NidOAuthLoginState.NEED_INIT
        loggedIn != null -> NidOAuthLoginState.OK
        else -> NidOAuthLoginState.NEED_LOGIN
    }

    fun getAccessToken(): String? = accessToken

    fun requestLogin(context: Context, callback: NidOAuthCallback) {
        val account = testAccount
        if (account == null) {
            main.post { callback.onFailure(NidOAuthErrorCode.CLIENT_USER_CANCEL.code, "User canceled.") }
            return
        }
        loggedIn = account
        accessToken = UUID.randomUUID().toString()
        main.post { callback.onSuccess() }
    }

    fun getUserProfile(callback: NidProfileCallback<NidProfile>) {
        val account = loggedIn
        if (account == null) {
            main.post { callback.onFailure(NidOAuthErrorCode.SDK_EXECUTION_ERROR.code, "Not logged in.") }
            return
        }
        main.post { callback.onSuccess(NidProfile(true, NidProfile.Error(""), "", account)) }
    }

    fun logout(callback: NidOAuthCallback) {
        loggedIn = null
        accessToken = null
        main.post { callback.onSuccess() }
    }
}
