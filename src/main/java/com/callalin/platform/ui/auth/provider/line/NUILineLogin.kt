/*
 * Adapts a LINE web OAuth flow to two sign-in interfaces, the NPAuthPlugin listener style and
 * NXPSignIn. login runs NUILineWebOAuthHelper on a main-dispatcher coroutine and maps its numeric
 * result to an NXToyErrorCode for the NPAuthListener. signIn wraps login and turns a success
 * bundle into NXPProviderAuthenticationInfo carrying the id and access token. The remaining plugin
 * methods answer at once without contacting any service: success with empty or null data, or a
 * fixed "not supported" reply for friends.
 */
package com.callalin.platform.ui.auth.provider.line

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.core.os.bundleOf
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.platform.auth.NXPProviderAuthenticationListener
import com.callalin.platform.auth.NXPSignIn
import com.callalin.platform.auth.model.NXPAuthError
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kr.co.callalin.android.sns.NPAuthFriendsListener
import kr.co.callalin.android.sns.NPAuthListener
import kr.co.callalin.android.sns.NPAuthPlugin

class NUILineLogin(context: Context) : NPAuthPlugin(context), NXPSignIn {

    override fun getServiceName(): String = "line"

    override fun getProviderCode(): Int {
        return NXToyLoginType.LoginTypeLine.value
    }

    override fun login(activity: Activity, listener: NPAuthListener) {
        // A fresh MainScope is created on each call, so the listener is invoked on the main thread
        // once the helper's suspend call returns.
        MainScope().launch {
            val result = NUILineWebOAuthHelper(providerCode).doLineLogin(activity)
            // 200: success, 400: failure, 0: canceled by user
            when (result.first) {
                // The helper's bundle is forwarded unchanged. signIn later reads KEY_ID and
                // KEY_ACCESSTOKEN from it.
                200 -> {
                    listener.onResult(NXToyErrorCode.SUCCESS.code, "line login success", result.second as Bundle?)
                }

                400 -> {
                    listener.onResult(NXToyErrorCode.LINE_LOGIN_FAILED.code, "line login failed", null)
                }

                0 -> {
                    listener.onResult(NXToyErrorCode.LINE_LOGIN_USER_CANCELED.code, "line login cancelled", null)
                }
            }
        }
    }

    /**
     * Always reports connected, whatever the state of any LINE session.
     */
    override fun isConnected(): Boolean = true

    override fun isConnect(applicationContext: Context?, listener: NPAuthListener?) {
        // Succeeds with an empty bundle, so no token or user data ever comes back through this
        // path or the next two methods.
        listener?.onResult(NXToyErrorCode.SUCCESS.code, "", bundleOf())
    }

    override fun getAccessToken(applicationContext: Context?, listener: NPAuthListener?) {
        listener?.onResult(NXToyErrorCode.SUCCESS.code, "", bundleOf())
    }

    override fun getUserInfo(applicationContext: Context?, listener: NPAuthListener?) {
        listener?.onResult(NXToyErrorCode.SUCCESS.code, "", bundleOf())
    }

    override fun logout(applicationContext: Context?, listener: NPAuthListener?) {
        // Reports success with null data and clears nothing in this class.
        listener?.onResult(NXToyErrorCode.SUCCESS.code, "", null)
    }

    override fun getFriends(
        applicationContext: Context?,
        nextPage: Boolean,
        listener: NPAuthFriendsListener?
    ) {
        // A fixed reply with code 90200 and the message "not supported", passing false and no
        // data, without any request being made.
        listener?.onResult(90200, "not supported", false, null)
    }

    override fun signIn(
        activity: Activity,
        listener: NXPProviderAuthenticationListener
    ) {
        // Adapts the listener-style result to NXPProviderAuthenticationListener. Only
        // NXToyErrorCode.SUCCESS counts as success, and any other code, such as the user-cancel
        // code, is passed through unchanged in NXPAuthError.
        login(activity) { resultCode, resultMessage, data ->
            if (resultCode == NXToyErrorCode.SUCCESS.code) {
                // A null bundle or a missing key gives an empty string here rather than a failure.
                val id = data?.getString("KEY_ID", "") ?: ""
                // The token is handed over as a CharArray, as NXPProviderAuthenticationInfo takes
                // it.
                val accessToken = data?.getString("KEY_ACCESSTOKEN", "") ?: ""
                listener.onSuccess(
                    NXPProviderAuthenticationInfo(
                        NXToyLoginType.LoginTypeLine.value,
                        id,
                        accessToken.toCharArray(),
                        null
                    )
                )
            } else {
                listener.onFailure(NXPAuthError(resultCode, resultMessage, ""))
            }
        }
    }
}
