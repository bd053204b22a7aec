/*
 * Redeems coupons in two ways: a native call, or an in-app web page. redeemCoupon checks the login
 * session, order id and pin, calls NXPCoupon, and turns its response code into a Result.
 * showCouponRedemptionWeb gathers game and character values into a parameter map. createWebInfo
 * then turns that map into a localized coupon-web URL, and a web dialog opens on it. The web path
 * suspends the caller until the dialog closes. No state is kept between calls, and each native
 * redeem uses a new NXPCoupon.
 */
package com.callalin.platform.ui.coupon

import android.app.Activity
import android.content.Context
import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.android.NXPDevice
import com.callalin.core_ktx.core.extensions.orEmptyJsonString
import com.callalin.core_ktx.core.extensions.safeResume
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.core_ktx.coupon.NXPCoupon
import com.callalin.platform.games.Games
import com.callalin.platform.ui.R
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.model.toUIError
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.platform.ui.web.NUIWebDialog
import com.callalin.platform.ui.web.NUIWebInfo
import java.net.URLEncoder
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * This class offers utility for NXPCoupon.
 */
class NUICoupon () {

    private fun createWebInfo(params: Map<String, String?>): NUIWebInfo {
        // The locale code has underscores turned into hyphens and is lowercased, so a code such as
        // "ko_KR" becomes "ko-kr" in the path.
        val lang = NXPDevice.getLocale().getLocaleCode().replace('_', '-').lowercase()
        // Null-valued entries are dropped, so missing fields are left out rather than sent empty.
        // Keys and values are form-encoded in UTF-8, so a name "A B" is sent as "gcName=A+B".
        val  query = params.filter { it.value != null }
            .map { "${URLEncoder.encode(it.key, "UTF-8")}=${URLEncoder.encode(it.value, "UTF-8")}" }
            .joinToString("&")
        // If every value is null, the query is empty and the path ends in "/in-app?".
        val path = "/$lang/in-app?$query"
        // The base URL is concatenated with the path with nothing inserted between them, so no
        // slash is added.
        val baseUrl = NXPApplicationConfigManager.getInstance().getServerURL(
            NXPApplicationConfigInterface.ServerType.CouponWeb )
        ToyLog.dd("coupon web url: $baseUrl$path")
        return NUIWebInfo("$baseUrl$path").apply {
            hasTitleBar = false
            inSignSSO = true
        }
    }

    /**
     * Redeem a coupon.
     *
     * @param context The context used to localize error messages.
     * @param useCouponInfo Nexon game coupon information for native coupon redeem.
     */
    suspend fun redeemCoupon(context: Context,
                                  useCouponInfo: NUIRedeemCouponInfo
    ) : Result<Unit> {
        // Checks run in order: session, then order id, then pin. The first one that fails returns
        // without any network call.
        if (NXToySessionManager.getInstance().validSession == null) {
            return Result.failure(NUIError(
                AuthErrorCode.InvalidAuth.value,
                NUILocaleManager.localizedContext(context).getString(R.string.npres_common_need_to_login),
                "not logged in user."))
        }
        // A blank value such as "   " is rejected here with code 67000, the same as an empty one.
        if (useCouponInfo.orderId.isNullOrBlank()) {
            return Result.failure(NUIError(
                NUICouponErrorCode.InvalidParameter.rawValue,
                NUILocaleManager.localizedContext(context).getString(R.string.npres_common_invalid_parameter),
                "invalid order id."
            ))
        }
        if (useCouponInfo.pin.isNullOrBlank()) {
            return Result.failure(NUIError(
                NUICouponErrorCode.InvalidParameter.rawValue,
                NUILocaleManager.localizedContext(context).getString(R.string.npres_common_invalid_parameter),
                "invalid pin."
            ))
        }
        val coupon = NXPCoupon()
        // The optional character fields are passed through unchanged and may be null.
        return coupon.redeemCoupon(
            useCouponInfo.orderId,
            useCouponInfo.pin,
            useCouponInfo.characterName,
            useCouponInfo.worldName,
            useCouponInfo.characterLevel,
            useCouponInfo.characterClass,
            useCouponInfo.realmId
        ).fold(onSuccess = { result ->
            if (result.sdkResCode.toInt() == NUICouponErrorCode.Success.rawValue) {
                // Only a response code that converts to 0 counts as success.
                Result.success(Unit)
            } else {
                // Any other code becomes an error carrying the server message, with the detail
                // serialized to a JSON string.
                Result.failure(NUIError(
                    result.sdkResCode.toInt(),
                    result.message,
                    NXPJsonUtil.toJsonString(result.detail).orEmptyJsonString(),
                ))
            }
        }, onFailure = { error ->
            Result.failure((error as NXPError).toUIError())
        })
    }

    /**
     * Open a coupon redemption page.
     *
     * @param activity The context used to create the web dialog.
     * @param webRedeemCouponInfo Nexon game coupon information for coupon redeem page.
     */
    suspend fun showCouponRedemptionWeb(
        activity: Activity,
        webRedeemCouponInfo: NUIWebRedeemCouponInfo
    ): Result<Unit> {
        // The gid comes from the configured service id. gcId and worldId come from the Games
        // instance, not from webRedeemCouponInfo.
        val appId: String = NXPApplicationConfigManager.getInstance().serviceId
        val gameInfo = Games.getInstance()
        val params = mapOf(
            "gid" to appId,
            "gcId" to gameInfo.characterID,
            "gcName" to webRedeemCouponInfo.characterName,
            "worldId" to gameInfo.worldID,
            "worldName" to webRedeemCouponInfo.worldName,
            "regionId" to webRedeemCouponInfo.regionId,
            "regionName" to webRedeemCouponInfo.regionName,
            "realmId" to webRedeemCouponInfo.realmId,
            "gcLevel" to webRedeemCouponInfo.characterLevel?.toString(),
            "gcClass" to webRedeemCouponInfo.characterClass,
        )

        // Suspends until the dialog reports closing.
        return suspendCancellableCoroutine { cont ->
            createWebInfo(params).let { webInfo ->
                NUIWebDialog.newInstance(
                    activity,
                    webInfo,
                    false
                ).apply {
                    // Closing always yields success, whatever arguments the listener receives, so
                    // the caller learns only that the page was dismissed.
                    closeListener = { _, _ -> cont.safeResume(Result.success( Unit )) }
                    showDialog(activity, "CouponWeb")
                }
            }
        }
    }
}
