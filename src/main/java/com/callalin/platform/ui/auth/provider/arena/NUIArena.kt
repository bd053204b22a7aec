/*
 * Fits the Arena email/password login into the auth plugin and sign-in interfaces. Most plugin
 * queries answer at once with fixed values: success with empty data for connection checks, logout
 * and tokens, while isConnected always returns false. login shows a login dialog and passes its
 * code, message and extras through unchanged. signIn builds on login: it reads the email and
 * password from those extras into provider authentication info, or turns a non-success code into
 * an auth error. getUserInfo only relays the isConnect result.
 */
package com.callalin.platform.ui.auth.provider.arena

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core_ktx.core.extensions.isValidEmail
import com.callalin.platform.auth.NXPProviderAuthenticationListener
import com.callalin.platform.auth.NXPSignIn
import com.callalin.platform.auth.model.NXPAuthError
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo
import com.callalin.platform.ui.auth.provider.arena.view.NXPArenaLoginDialog
import kr.co.callalin.android.sns.NPAuthFriendsListener
import kr.co.callalin.android.sns.NPAuthListener
import kr.co.callalin.android.sns.NPAuthPlugin

class NUIArena internal constructor(applicationContext: Context) : NPAuthPlugin(applicationContext), NXPSignIn {
    companion object {
        private const val SERVICE_NAME = "Arena"
        const val CODE_CLOSE_CLICK = 90203
        const val CODE_BACK_CLICK = 90204
        /**
         * Bundle keys that signIn reads from the login dialog's result extras to get the
         * credentials.
         */
        const val KEY_EMAIL_ID_TO_PASS_BUNDLE = "KEY_EMAIL_ID"
        const val KEY_PASSWORD_TO_PASS_BUNDLE = "KEY_PASSWORD"
    }

    override fun isConnected(): Boolean {
        return false
    }

    override fun getProviderCode(): Int {
        return NXToyLoginType.LoginTypeNXArena.value
    }

    override fun getServiceName(): String {
        return SERVICE_NAME
    }

    override fun isConnect(applicationContext: Context?, listener: NPAuthListener?) {
        listener?.onResult(AuthErrorCode.Success.value, "", Bundle())
    }

    override fun getFriends(applicationContext: Context?, nextPage: Boolean, listener: NPAuthFriendsListener?) {
        // Friends are not offered; every call gets the same fixed code with null and false
        // arguments.
        listener?.onResult(90200, null, false, null)
    }

    override fun getUserInfo(applicationContext: Context?, listener: NPAuthListener?) {
        // Because isConnect always succeeds with an empty Bundle, user info is always that same
        // success result.
        this.isConnect(applicationContext, object : NPAuthListener {
            override fun onResult(resultCode: Int, resultMessage: String?, bundle: Bundle?) {
                listener?.onResult(resultCode, resultMessage, bundle)
            }
        })
    }

    override fun login(activity: Activity, listener: NPAuthListener?) {
        // A null listener means the dialog's result is dropped.
        NXPArenaLoginDialog.newInstance(activity).apply {
            setResultListener { resultCode, resultMessage, resultExtra -> listener?.onResult(resultCode, resultMessage, resultExtra) }
        }.showDialog(activity, "NXPArenaLoginDialog")
    }

    override fun logout(applicationContext: Context?, listener: NPAuthListener?) {
        listener?.onResult(AuthErrorCode.Success.value, "", null)
    }

    override fun getAccessToken(applicationContext: Context?, listener: NPAuthListener?) {
        listener?.onResult(
            AuthErrorCode.Success.value,
            "",
            Bundle().apply {
                // Both tokens are reported as empty strings under these keys.
                putString("KEY_ACCESSTOKEN", "")
                putString("KEY_SECRETTOKEN", "")
            }
        )
    }

    override fun signIn(activity: Activity, listener: NXPProviderAuthenticationListener) {
        login(activity, object : NPAuthListener {
            override fun onResult(resultCode: Int, message: String, bundle: Bundle?) {
                if (AuthErrorCode.Success.value == resultCode) {
                    // A null bundle or a missing key gives empty strings here rather than a
                    // failure.
                    val email = bundle?.getString(KEY_EMAIL_ID_TO_PASS_BUNDLE) ?: ""
                    val password = bundle?.getString(KEY_PASSWORD_TO_PASS_BUNDLE) ?: ""
                    val validatedEmail = (if (email.isValidEmail()) email else "")
                    listener.onSuccess(
                        NXPProviderAuthenticationInfo(
                            NXToyLoginType.LoginTypeNXArena.value,
                            email,
                            password.toCharArray(),
                            validatedEmail
                        )
                    )
                } else {
                    // The plugin result code is reported as errorCode, and the message fills both
                    // errorText and errorDetail.
                    listener.onFailure(
                        NXPAuthError(
                            resultCode,
                            message,
                            message
                        )
                    )
                }
            }
        })
    }
}
