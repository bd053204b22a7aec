/*
 * Builds the LINE OAuth 2.1 authorization URI from app config and turns the callback's query data
 * into a result Bundle. createLoginUri sends response type, channel id, the Bolt server callback
 * as redirect URI, scope and a base64 state, and logs the built URI. Once the LINE page redirects,
 * either createLoginResult overload parses the returned query into a Bundle with an "error" flag
 * or the token and user id. Both steps read NXPApplicationConfigManager at call time rather than
 * caching its values.
 */
package com.callalin.platform.ui.auth.provider.line

import android.content.Context
import android.net.Uri
import android.os.Bundle
import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core_ktx.core.extensions.base64EncodeStr
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Authentication
import com.callalin.core_ktx.core.utils.NXPStringUtil

class NUILineWebOAuthDataHandler(private val context: Context) {
    companion object {
        /**
         * Query keys read from the parsed callback data; an error key wins over a token even if
         * both are present.
         */
        const val KEY_RESPONSE_TOKEN = "token"
        const val KEY_RESPONSE_USER_ID = "userId"
        const val KEY_RESPONSE_ERROR = "error"

        /**
         * Appended to the Bolt server URL to form the redirect_uri, e.g. base URL plus
         * "/auth/callback/line.nx".
         */
        private const val PATH_CALLBACK_URI = "/auth/callback/line.nx"
    }

    private val accessUrl = "access.line.me"
    private val responseType = "code"
    private val scope = "profile openid"
    // OAuth state: "<clientId>:<packageName>", sent base64-encoded
    private val state by lazy {
        NXPApplicationConfigManager.getInstance().getClientId() + ":" + context.packageName
    }

    fun createLoginResult(dataQueryString: String): Bundle {
        val bundle = Bundle()

        val dataMap = NXPStringUtil.parseQueryString(dataQueryString)

        // Order matters: "error=x&token=a&userId=b" yields only error=true, because the error
        // check runs first.
        if (dataMap.containsKey(KEY_RESPONSE_ERROR)) {
            bundle.putBoolean("error", true)
            ToyLog.e(Authentication.AUTHENTICATION, "line login failed due to: ${dataMap[KEY_RESPONSE_ERROR]}")
        } else if (dataMap.containsKey(KEY_RESPONSE_TOKEN) && dataMap.containsKey(KEY_RESPONSE_USER_ID)) {
            bundle.putString("KEY_ACCESSTOKEN", dataMap[KEY_RESPONSE_TOKEN])
            bundle.putString("KEY_ID", dataMap[KEY_RESPONSE_USER_ID])
        } else {
            ToyLog.e(Authentication.AUTHENTICATION, "line login result parse error")
            bundle.putBoolean("error", true)
        }
        return bundle
    }
    fun createLoginResult(data: Uri): Bundle {
        // Kotlin's substringAfter returns the whole string when there is no "?", so a URI without
        // a query is parsed in full.
        val queryStr = data.toString().substringAfter("?")
        return createLoginResult(queryStr)
    }
    private fun clientId(): String {
        return NXPApplicationConfigManager.getInstance().getLineLoginChannelId()
    }

    private fun redirectUri(): String {
        // Read on each call, so a config change before createLoginUri is picked up.
        val gameServerUrl = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Bolt)
        return gameServerUrl + PATH_CALLBACK_URI
    }
    fun createLoginUri(): Uri {
        // appendQueryParameter encodes each value, so the space in "profile openid" and the
        // redirect URI's slashes are escaped in the final query.
        val authorizationUri = Uri.Builder()
            .scheme("https")
            .authority(accessUrl)
            .appendPath("oauth2")
            .appendPath("v2.1")
            .appendPath("authorize")
            .appendQueryParameter("response_type", responseType)
            .appendQueryParameter("client_id", clientId())
            .appendQueryParameter("redirect_uri", redirectUri())
            .appendQueryParameter("scope", scope)
            .appendQueryParameter("state", state.base64EncodeStr())
            .appendQueryParameter("bot_prompt", "normal")
            .build()
        ToyLog.dd("line login uri: $authorizationUri")
        return authorizationUri
    }
}
