/*
 * Base for coupon API requests, giving each one the coupon server base URL from app config and
 * common headers with the session token and device language.
 */
package com.callalin.core_ktx.core.networking.rpcs.coupon.request

import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.android.NXPDevice
import com.callalin.core_ktx.core.networking.interfaces.NXPRequest

/**
 * Базовый класс для всех запросов к Coupon API
 */
abstract class NXPCouponRequestBase: NXPRequest {
    override val baseUrl: String = NXPApplicationConfigManager.getInstance()
        .getServerURL(NXPApplicationConfigInterface.ServerType.CouponApi)

    /**
     * These are computed once, when the request object is built, so they reflect the session and
     * locale at that moment.
     */
    override val headers: Map<String, Any> = run {
        val session = NXToySessionManager.getInstance().getValidSession()
        // With no valid session, game_token is sent as an empty string.
        val nptoken = session?.getNptoken() ?: ""
        // For example, locale code "ko_KR" becomes "ko-kr".
        val lang = NXPDevice.getLocale().getLocaleCode().replace('_', '-').lowercase()
        mutableMapOf(
            "game_token" to nptoken,
            "lang" to lang
        )
    }

}
