/*
 * Shared base for in-cart requests. It points every request at the configured Incart server and
 * builds the common headers: API key, locale, session token and a fixed token type.
 */
package com.callalin.core_ktx.core.networking.rpcs.incart.request

import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.cart.NXPCart
import com.callalin.core_ktx.core.networking.interfaces.NXPRequest

abstract class NXPIncartRequestBase: NXPRequest {
    /**
     * Filled once when each request object is constructed, so later session or locale changes do
     * not reach an existing request.
     */
    override val headers: Map<String, Any?> = run {
        val apiKeyPair = "x-inface-api-key" to NXPCart.incartApiKey
        val localePair = "locale" to NXToyCommonPreferenceController.getInstance().locale

        val validSession = NXToySessionManager.getInstance().getValidSession()
        // With no valid session, the token entry holds an empty string rather than being left out.
        val nptoken: String = validSession?.nptoken ?: ""

        val tokenPair = "token" to nptoken
        val tokenTypePair = "token_type" to "IAS_GAME_TOKEN"

        mutableMapOf(apiKeyPair, localePair, tokenPair, tokenTypePair)
    }

    /**
     * Also resolved once per instance, at construction.
     */
    override val baseUrl: String =
        NXPApplicationConfigManager.getInstance()
            .getServerURL(NXPApplicationConfigInterface.ServerType.Incart)
}
