/*
 * Wraps NXPCart calls for a logged-in user and returns each outcome as a Result whose failure
 * carries an NUIError. Each method checks for a valid session, then its arguments, and only then
 * reaches NXPCart or the web dialog. NXPError failures become NUIError, with a null text or detail
 * replaced by "". initCart fetches an SDK key, stores it on NXPCart and returns a cartId;
 * addCartItem and getCartProductCount take that id, and showCart reads it from the delegate.
 * showCart builds a commerce URL, shows it in a web dialog and suspends until the dialog closes.
 */
package com.callalin.platform.ui.cart

import android.app.Activity
import android.content.Context
import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.cart.NXPCart
import com.callalin.core_ktx.core.extensions.safeResume
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.platform.games.Games
import com.callalin.platform.ui.R
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.security.NUISecurity
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.platform.ui.web.NUIWebDialog
import com.callalin.platform.ui.web.NUIWebInfo
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * NUICart
 *
 * Class for processing NXCart
 */
class NUICart {

    /**
     * NUICart.initCart
     *
     * Create new empty cart for realted shop
     *
     * @param
     * 1. context: Required, Context of the calling context
     * 2. shopId: Required, Shop id
     *
     * @return success: A cartId that has just been created \
     *         failure: NUIError
     */
    suspend fun initCart(context: Context, shopId: String): Result<String> {
        // The session is checked before any argument, so a logged-out caller gets the auth error
        // even when shopId is also empty.
        val session = NXToySessionManager.getInstance().validSession
        if (session == null) {
            // Auth failures use the AuthErrorCode value, while argument failures below use
            // NUICartErrorCode.InvalidParameter (37000). The message is localized, but the detail
            // string stays fixed English.
            val errorCode = AuthErrorCode.InvalidAuth.value
            val errorText = NUILocaleManager.localizedContext(context).getString(R.string.npres_common_need_to_login)
            val errorDetail = "not logged in user."
            return Result.failure(NUIError(errorCode, errorText, errorDetail))
        }

        // Only an empty string is rejected here; a shopId of "  " passes this check.
        if (shopId.isEmpty()) {
            val errorCode = NUICartErrorCode.InvalidParameter.rawValue
            val errorText = NUILocaleManager.localizedContext(context).getString(R.string.npres_common_invalid_parameter)
            val errorDetail = "invalid shop id."
            return Result.failure(NUIError(errorCode, errorText, errorDetail))
        }

        // The key is requested under the "incart" name and must be obtained before any cart call
        // is made in this method.
        val sdkKeyResult = NUISecurity.getSdkKey(context, "incart")
        // The key is assigned on the NXPCart class rather than on an instance, before the cart
        // below is constructed.
        sdkKeyResult.onSuccess { sdkKey ->
            NXPCart.incartApiKey = sdkKey
        }
        // onFailure is inline, so this return leaves initCart itself, and no cart is created when
        // the key cannot be obtained.
        sdkKeyResult.onFailure {
            // The failure is cast to NXPError so that its code, text and detail can be copied into
            // an NUIError.
            val error = it as NXPError
            val errorCode = error.errorCode
            val errorText = error.errorText ?: ""
            val errorDetail = error.errorDetail ?: ""
            return Result.failure(NUIError(errorCode, errorText, errorDetail))
        }

        // A new NXPCart is created for each call; this class keeps no cart state between calls.
        val cart = NXPCart()
        val res = cart.initCart(shopId)
        // A null exception means the Result succeeded, and the else branch reads its value.
        val e = res.exceptionOrNull()
        return if (e != null) {
            e as NXPError
            val errorCode = e.errorCode
            val errorText = e.errorText ?: ""
            val errorDetail = e.errorDetail ?: ""
            Result.failure(NUIError(errorCode, errorText, errorDetail))
        } else {
            // getOrThrow cannot throw here because exceptionOrNull returned null; only the cartId
            // of the response is passed back.
            Result.success(res.getOrThrow().cartId)
        }
    }

    /**
     * NUICart.addCartItem
     *
     * Add Item to related cart
     *
     * @param
     * 1. context: Required, Context of the calling context
     * 2. cartId: Required, a cartId that has just been created
     * 3. itemList: Required, a list for NUICartItem that added
     *
     * @return success: Unit \
     *         failure: NUIError
     */
    suspend fun addCartItem(context: Context, cartId: String, itemList: List<NUICartItem>): Result<Unit> {
        val session = NXToySessionManager.getInstance().validSession
        if (session == null) {
            val errorCode = AuthErrorCode.InvalidAuth.value
            val errorText = NUILocaleManager.localizedContext(context).getString(R.string.npres_common_need_to_login)
            val errorDetail = "not logged in user."
            return Result.failure(NUIError(errorCode, errorText, errorDetail))
        }

        // The checks run in order: session, then cartId, then items. The first one that fails
        // decides the error detail.
        if (cartId.isEmpty()) {
            val errorCode = NUICartErrorCode.InvalidParameter.rawValue
            val errorText = NUILocaleManager.localizedContext(context).getString(R.string.npres_common_invalid_parameter)
            val errorDetail = "invalid cart id."
            return Result.failure(NUIError(errorCode, errorText, errorDetail))
        }

        // An empty list is refused before any network call, so an add never sends zero items.
        if (itemList.isEmpty()) {
            val errorCode = NUICartErrorCode.InvalidParameter.rawValue
            val errorText = NUILocaleManager.localizedContext(context).getString(R.string.npres_common_invalid_parameter)
            val errorDetail = "invalid items."
            return Result.failure(NUIError(errorCode, errorText, errorDetail))
        }

        val cart = NXPCart()
        // Each NUICartItem is turned into a map by toMap before it is handed to NXPCart.
        val res = cart.addCartItem(cartId, itemList.map { it.toMap() })
        val e = res.exceptionOrNull()
        return if (e != null) {
            e as NXPError
            val errorCode = e.errorCode
            val errorText = e.errorText ?: ""
            val errorDetail = e.errorDetail ?: ""
            Result.failure(NUIError(errorCode, errorText, errorDetail))
        } else {
            // The add response carries no data to return, so success holds only Unit.
            Result.success(Unit)
        }
    }

    /**
     * NUICart.showCart
     *
     * display the referenced cart
     *
     * @param
     * 1. activity: Required, Activity of the calling context
     * 2. storeDelegate: Required, NUIStoreDelegate that added
     *
     * @return success: Unit \
     *         failure: NUIError
     */
    suspend fun showCart(activity: Activity, storeDelegate: NUIStoreDelegate): Result<Unit> {
        val session = NXToySessionManager.getInstance().validSession
        if (session == null) {
            val errorCode = AuthErrorCode.InvalidAuth.value
            val errorText = NUILocaleManager.localizedContext(activity.applicationContext).getString(R.string.npres_common_need_to_login)
            val errorDetail = "not logged in user."
            return Result.failure(NUIError(errorCode, errorText, errorDetail))
        }

        // Unlike the other methods, this uses isBlank, so a cartId made only of spaces is also
        // rejected.
        if (storeDelegate.cartId.isBlank()) {
            val errorCode = NUICartErrorCode.InvalidParameter.rawValue
            val errorText = NUILocaleManager.localizedContext(activity.applicationContext).getString(R.string.npres_common_invalid_parameter)
            val errorDetail = "invalid cart id."
            return Result.failure(NUIError(errorCode, errorText, errorDetail))
        }

        // serviceId is sent as the gid query parameter of the cart URL.
        val serviceId: String = NXPApplicationConfigManager.getInstance().serviceId

        val games = Games.getInstance()
        // gsid, gcid and worldId come from Games. The first one that is null ends the call with
        // InvalidParameter, and its detail names the missing value.
        val gsid = games.nxcmdServerID ?: run {
            val errorCode = NUICartErrorCode.InvalidParameter.rawValue
            val errorText = NUILocaleManager.localizedContext(activity.applicationContext).getString(R.string.npres_common_invalid_parameter)
            val errorDetail = "invalid gsid."
            return Result.failure(NUIError(errorCode, errorText, errorDetail))
        }

        val gcid = games.characterID ?: run {
            val errorCode = NUICartErrorCode.InvalidParameter.rawValue
            val errorText = NUILocaleManager.localizedContext(activity.applicationContext).getString(R.string.npres_common_invalid_parameter)
            val errorDetail = "invalid gcid."
            return Result.failure(NUIError(errorCode, errorText, errorDetail))
        }

        val worldId = games.worldID ?: run {
            val errorCode = NUICartErrorCode.InvalidParameter.rawValue
            val errorText = NUILocaleManager.localizedContext(activity.applicationContext).getString(R.string.npres_common_invalid_parameter)
            val errorDetail = "invalid world id."
            return Result.failure(NUIError(errorCode, errorText, errorDetail))
        }

        // This suspends until the dialog's close listener resumes it. No failure is returned once
        // the dialog is built, so any close yields success.
        return suspendCancellableCoroutine { cont ->
            val commerceServerUrlString: String =
                "/cart?cartId=${storeDelegate.cartId}" +
                        "&gid=${serviceId}" +
                        "&gsid=${gsid}" +
                        "&gcid=${gcid}" +
                        "&worldId=${worldId}" +
                        "&clientType=ingame-mobile"

            // The path is appended to the Commerce server URL. For example, cartId "c1", gid "g",
            // gsid "s", gcid "p" and worldId "w" give
            // "/cart?cartId=c1&gid=g&gsid=s&gcid=p&worldId=w&clientType=ingame-mobile" after that
            // base. The values are interpolated as they are.
            val fullUrl =
                NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Commerce) +
                        commerceServerUrlString

            ToyLog.dd("showCart url: $fullUrl")

            val cartWebInfo = NUIWebInfo(fullUrl)
            // The dialog is shown without a title bar, and inSignSSO is turned on for this page.
            cartWebInfo.hasTitleBar = false
            cartWebInfo.inSignSSO = true

            val webDialog = NUIWebDialog.newInstance(activity, cartWebInfo, false)
            // The web interface gets the activity, the dialog and the delegate, so page scripts
            // can reach the store delegate.
            val webInterface = NUICartWebInterface(activity, webDialog, storeDelegate)
            // The close listener is set before the dialog is shown, so a close is not missed; both
            // of its arguments are ignored.
            webDialog.closeListener = { _, _ ->
                cont.safeResume(Result.success(Unit))
            }
            // The JavaScript interface is added before showDialog, so it is in place when the page
            // loads.
            webDialog.addJavascriptInterface(webInterface)
            // "ShowCart" is passed with the activity when the dialog is shown.
            webDialog.showDialog(activity, "ShowCart")
        }
    }

    /**
     * NUICart.getCartProductCount
     *
     * get product count for related cartId
     *
     * @param
     * 1. context: Required, Context of the calling context
     * 2. cartId: Required, a cartId that has just been created
     *
     * @return success: product count in the cart \
     *         failure: NUIError
     */
    suspend fun getCartProductCount(context: Context, cartId: String): Result<Int> {
        val session = NXToySessionManager.getInstance().validSession
        if (session == null) {
            val errorCode = AuthErrorCode.InvalidAuth.value
            val errorText = NUILocaleManager.localizedContext(context).getString(R.string.npres_common_need_to_login)
            val errorDetail = "not logged in user."
            return Result.failure(NUIError(errorCode, errorText, errorDetail))
        }

        // This is the same empty-only check as in addCartItem, so a whitespace cartId reaches
        // NXPCart.
        if (cartId.isEmpty()) {
            val errorCode = NUICartErrorCode.InvalidParameter.rawValue
            val errorText = NUILocaleManager.localizedContext(context).getString(R.string.npres_common_invalid_parameter)
            val errorDetail = "invalid cart id."
            return Result.failure(NUIError(errorCode, errorText, errorDetail))
        }

        val cart = NXPCart()
        val res = cart.getCartProductCount(cartId)
        val e = res.exceptionOrNull()
        return if (e != null) {
            e as NXPError
            val errorCode = e.errorCode
            val errorText = e.errorText ?: ""
            val errorDetail = e.errorDetail ?: ""
            Result.failure(NUIError(errorCode, errorText, errorDetail))
        } else {
            // Only the count field of the response is returned; an empty cart would presumably
            // report 0.
            Result.success(res.getOrThrow().count)
        }
    }
}
