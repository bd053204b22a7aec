/*
 * Signs a user in with beanfun and hands back an access token. login checks the configured client
 * id and game name. It then either launches an installed app that handles the beanfun game-login
 * URI and reads its activity result, or shows a web dialog that picks the token out of a result
 * URL. Both paths report through one NPAuthListener with a code, a message and a Bundle holding
 * the token under "KEY_ACCESSTOKEN". signIn wraps login and turns that Bundle into provider
 * authentication info, while logout, isConnect, getAccessToken and getUserInfo answer success
 * without contacting beanfun.
 */
package com.callalin.platform.ui.auth.provider.beanfun

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.util.NXJsonUtil
import com.callalin.platform.auth.NXPProviderAuthenticationListener
import com.callalin.platform.auth.NXPSignIn
import com.callalin.platform.auth.model.NXPAuthError
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo
import com.callalin.platform.ui.R
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.platform.ui.web.NUIWebInfo
import kr.co.callalin.android.sns.NPAuthFriendsListener
import kr.co.callalin.android.sns.NPAuthListener
import kr.co.callalin.android.sns.NPAuthPlugin
import kr.co.callalin.mdev.android.activity.NPActivityResultManager
import org.json.JSONObject

class NUIBeanfun(applicationContext: Context) : NPAuthPlugin(applicationContext), NXPSignIn {
    override fun getServiceName(): String = SERVICE_NAME

    override fun getProviderCode(): Int = NXToyLoginType.LoginTypeBeanfun.value
    /**
     * Always false, because this class stores no token after a sign-in, so each sign-in runs the
     * full login flow again.
     */
    override fun isConnected(): Boolean = false
    override fun login(activity: Activity, listener: NPAuthListener) {
        val applicationConfig = NXPApplicationConfigManager.getInstance()
        val packageName = activity.applicationContext.packageName
        val clientId = applicationConfig.beanfunClientId
        val gameId = applicationConfig.beanfunGameName
        // Both values must be non-empty before either path starts. An empty one ends the call with
        // BeanfunInvalidClientId and a null Bundle, and nothing is launched.
        if(clientId.isEmpty() || gameId.isEmpty()) {
            listener.onResult(AuthErrorCode.BeanfunInvalidClientId.value, "beanfun clientID is invalid.", null)
            return
        }

        // Prefer the installed beanfun app; fall back to the web login otherwise
        val beanfunExpectedIntent = getBeanfunAppLoginIntent(packageName, clientId, gameId)
        // resolveActivity returns null when no installed activity can handle the beanfunapp URI,
        // and that null is what selects the web path.
        if(beanfunExpectedIntent.resolveActivity(activity.packageManager) != null) {
            startBeanfunLoginWithApp(activity, beanfunExpectedIntent, listener)
        } else {
            startBeanfunLoginWithWebView(activity, listener)
        }
    }

    /**
     * The request data is a JSON string with packageName, gamaId and gameName. login passes the
     * configured client id as gamaId and the game name as gameName.
     */
    private fun getBeanfunAppLoginIntent(packageName: String, gamaId: String, gameName: String): Intent {
        val openidRequestData = JSONObject().apply {
            put("packageName", packageName)
            put("gamaId", gamaId)
            put("gameName", gameName)
        }.toString()
        return Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse("beanfunapp://gameLogin")
            putExtra("openid_request_data", openidRequestData)
        }
    }

    /**
     * The callback is registered under REQ_BEANFUN_LOGIN before the activity starts, so the result
     * is routed back here. Every failure branch reports a code and a message with a null Bundle,
     * and only a non-empty AccessToken yields Success.
     */
    private fun startBeanfunLoginWithApp(activity: Activity, intent: Intent, listener: NPAuthListener) {
        val invokeFailListener: (errorCode: Int, errorMessage: String) -> Unit = { errorCode, errorMessage ->
            listener.onResult(errorCode, errorMessage, null)
        }

        NPActivityResultManager.getInstance().registerActivityResultCallback(REQ_BEANFUN_LOGIN) { requestCode, resultCode, data ->
            if (requestCode != REQ_BEANFUN_LOGIN) {
                return@registerActivityResultCallback
            }

            // Any result code other than RESULT_OK, including RESULT_CANCELED, is reported as a
            // user cancel with the localized cancel message.
            if (resultCode != Activity.RESULT_OK) {
                invokeFailListener(
                    AuthErrorCode.UserCancel.value,
                    NUILocaleManager.localizedContext(activity.applicationContext).getString(R.string.npres_logincancel)
                )
                return@registerActivityResultCallback
            }

            data ?: run {
                invokeFailListener(AuthErrorCode.BeanfunInvalidSignInResponse.value, "beanfun signIn response is invalid.")
                return@registerActivityResultCallback
            }

            // The extra holds a JSON string that is parsed into NUIBeanfunOpenIdResult. Only its
            // AccessToken is read here, and ResultCode and ResultErrorMessage are not checked.
            val result = data.getStringExtra("openid_result_data")
            if (result.isNullOrEmpty()) {
                invokeFailListener(AuthErrorCode.BeanfunInvalidSignInResponse.value, "beanfun signIn response is invalid.")
                return@registerActivityResultCallback
            }

            val openIdResult = NXJsonUtil.fromObject(result, NUIBeanfunOpenIdResult::class.java)
            val accessToken = openIdResult.accessToken
            if (accessToken.isEmpty()) {
                invokeFailListener(AuthErrorCode.BeanfunInvalidSignInResponse.value, "beanfun signIn response is invalid.")
                return@registerActivityResultCallback
            }

            val resultBundle = Bundle().apply {
                // signIn reads the token back from the Bundle under this same key.
                putString("KEY_ACCESSTOKEN", accessToken)
            }
            listener.onResult(AuthErrorCode.Success.value, "", resultBundle)
        }
        activity.startActivityForResult(intent, REQ_BEANFUN_LOGIN)
    }

    private fun startBeanfunLoginWithWebView(activity: Activity, listener: NPAuthListener) {
        val clientId = NXPApplicationConfigManager.getInstance().beanfunClientId
        // This path only needs the client id, because the game name is not sent to the web page.
        if(clientId.isEmpty()) {
            listener.onResult(AuthErrorCode.BeanfunInvalidClientId.value, "beanfun clientID is invalid.", null)
            return
        }

        val beanfunLoginWebInfo = NUIWebInfo("https://openid.beanfun.com/GotoRegister?clientId=$clientId").apply {
            hasTitleBar = false
        }

        // A page failure and the user closing the dialog both map to UserCancel, so the caller
        // cannot tell them apart.
        val invokeCancelListener: () -> Unit = {
            listener.onResult(
                AuthErrorCode.UserCancel.value,
                NUILocaleManager.localizedContext(activity.applicationContext).getString(R.string.npres_logincancel),
                null
            )
        }

        val beanfunLoginWebDialog = NUIBeanfunLoginWebDialog.newInstance(activity, beanfunLoginWebInfo).apply {
            setFailListener {
                dismiss()
                invokeCancelListener()
            }
            setCloseListener {
                dismiss()
                invokeCancelListener()
            }
            // The expiry value is discarded. An empty token, as happens when the result URL has no
            // access_token part, is reported as BeanfunInvalidSignInResponse.
            setSuccessListener { accessToken, _ ->
                dismiss()
                if (accessToken.isEmpty()) {
                    listener.onResult(AuthErrorCode.BeanfunInvalidSignInResponse.value, "beanfun signIn response is invalid.", null)
                    return@setSuccessListener
                }

                val resultBundle = Bundle().apply {
                    putString("KEY_ACCESSTOKEN", accessToken)
                }
                listener.onResult(AuthErrorCode.Success.value, "", resultBundle)
            }
        }
        beanfunLoginWebDialog.showDialog(activity, "NUIBeanfunLoginWebDialog")
    }

    /**
     * Any code other than NXToyErrorCode.SUCCESS becomes onFailure carrying the same code and
     * message. On success, the token from the Bundle is passed on as a char array.
     */
    override fun signIn(activity: Activity, listener: NXPProviderAuthenticationListener) {
        login(activity) { errorCode, errorMessage, data ->
            if (NXToyErrorCode.SUCCESS.code != errorCode) {
                listener.onFailure(
                    NXPAuthError(errorCode, errorMessage, "")
                )
                return@login
            }

            // When data is null, the token handed to NXPProviderAuthenticationInfo is null rather
            // than an empty array.
            val accessToken = data?.getString("KEY_ACCESSTOKEN", "")
            val providerInfo = NXPProviderAuthenticationInfo(
                NXToyLoginType.LoginTypeBeanfun.value,
                "",
                accessToken?.toCharArray(),
                ""
            )
            listener.onSuccess(providerInfo)
        }
    }

    override fun logout(applicationContext: Context?, listener: NPAuthListener?) {
        // Reports success with a "not supported" message because this class holds no session to
        // clear.
        listener?.onResult(NXToyErrorCode.SUCCESS.code, "not supported", null)
    }

    override fun isConnect(applicationContext: Context?, listener: NPAuthListener?) {
        listener?.onResult(NXToyErrorCode.SUCCESS.code, "", null)
    }

    override fun getAccessToken(applicationContext: Context?, listener: NPAuthListener?) {
        // The token is always empty, because nothing is stored after login.
        val data = Bundle().apply {
            putString("KEY_ACCESSTOKEN", "")
        }
        listener?.onResult(NXToyErrorCode.SUCCESS.code, "", data)
    }

    override fun getUserInfo(applicationContext: Context?, listener: NPAuthListener?) {
        val data = Bundle()
        listener?.onResult(NXToyErrorCode.SUCCESS.code, "", data)
    }

    override fun getFriends(applicationContext: Context?, nextPage: Boolean, listener: NPAuthFriendsListener?) {
        // Friend lists are not offered, so the listener always gets a fixed error code, false and
        // a null list.
        listener?.onResult(90200, "not supported", false, null)
    }

    companion object {
        /**
         * One request code both starts the app activity and matches its result callback. It must
         * differ from any other request code that the same activity uses.
         */
        private const val REQ_BEANFUN_LOGIN = 48815
        private const val SERVICE_NAME = "beanfun"
    }
}
