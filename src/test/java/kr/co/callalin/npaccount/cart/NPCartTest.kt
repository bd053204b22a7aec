package kr.co.callalin.npaccount.cart

import android.app.Activity
import android.os.Looper
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.callalin.core_ktx.core.extensions.base64DecodeStr
import com.callalin.core_ktx.core.extensions.base64EncodeStr
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment
import com.callalin.core_ktx.service.INXPService
import com.callalin.core_ktx.service.NXPService
import com.callalin.platform.ui.service.NUIService
import com.callalin.platform.games.Games
import com.callalin.platform.ui.web.NUIWebDialog
import kr.co.callalin.npaccount.NPAccount
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult
import kr.co.callalin.npaccount.store.NPStore
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySessionManager
import com.callalin.platform.auth.NXPUpdatedUser
import kr.co.callalin.npaccount.auth.result.NPGetCartProductCountResult
import kr.co.callalin.npaccount.auth.result.NPInitCartResult
import localserver.StoreEndpoints
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.android.NXPContextInterface
import com.callalin.core.preference.NXToyCommonPreferenceController
import localserver.LocalServer
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NPCartTest {
    private val activity by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }
    private val account get() = NPAccount.getInstance(activity)

    @Before
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        NXToyCommonPreferenceController.getInstance().initialize(app)
        NXToySessionManager.getInstance().initialize(app)
        NXPApplicationConfigManager.getInstance().initialize(object : NXPContextInterface {
            override fun getApplicationContext(): android.content.Context = app
            override fun getBaseContext(): android.content.Context = app
        })
        LocalServer.start()
    }

    @After
    fun stop() {
        NXToySessionManager.getInstance().onUpdateUser(null)
        // The binding the SDK's start makes, for the tests after this one.
        NXPService.bindService(NUIService.getInstance())
        LocalServer.stop()
    }

    private fun until(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            Thread.sleep(10)
        }
    }

    private fun <T : NXToyResult> await(call: ((T) -> Unit) -> Unit): T {
        var result: T? = null
        call { result = it }
        until { result != null }
        return result!!
    }

    @Test
    fun cartIsMadeFilledAndCountedAtIncartWithTheGamesKey() {
        NXToySessionManager.getInstance().onUpdateUser(NXPUpdatedUser.Builder().setUserId("701").setNpToken("np").build())
        val cart: NPInitCartResult = await { done -> account.initCart(activity, "1") { done(it) } }
        val cartId = cart.result.cartId!!
        val items = listOf(NPCartItem("gem_100", 0, null), NPCartItem("gem_500", 2, "m"))
        assertEquals(0, await<NXToyResult> { done -> account.addCartItem(activity, cartId, items) { done(it) } }.errorCode)
        // A quantity under 1 is sent as 1.
        assertEquals(listOf(1, 2), StoreEndpoints.CARTS[cartId]!!.map { it.asJsonObject["quantity"].asInt })
        assertEquals(2, await<NPGetCartProductCountResult> { done -> account.getCartProductCount(activity, cartId) { done(it) } }.result.count)
        // An unknown cart is the server's error; no items, a bad request refused before sending.
        assertEquals(37404, await<NPGetCartProductCountResult> { done -> account.getCartProductCount(activity, "nope") { done(it) } }.errorCode)
        assertEquals(37000, await<NXToyResult> { done -> account.addCartItem(activity, cartId, emptyList()) { done(it) } }.errorCode)
    }

    @Test
    fun cartPageGetsTheStoresProductsThroughItsBridgeAndClosesAsShowCart() {
        NXToySessionManager.getInstance().onUpdateUser(NXPUpdatedUser.Builder().setUserId("703").setNpToken("np").build())
        Games.getInstance().apply { setNXCMDServerID("s1"); setCharacterID("c2"); setWorldID("w3") }
        // NUIService (not in the build yet) binds itself here when the SDK enters.
        NXPService.bindService(object : INXPService {
            override fun getAuthenticationEnvironment() = NXPAuthenticationEnvironment.ARENA
            override fun useNexonOTP() = false
            override fun useArenaSimpleSignUp() = false
            override fun useKrpcSimpleSignUp() = false
            override fun useArena2FA() = false
            override fun canDeleteKRPCAccount() = false
            override fun canDeleteGlobalAccount() = false
            override fun getAppAppAuthLoginIconUrl() = ""
        })
        NPStore().initializeIAP(activity)
        BillingClient.setTestPurchase(ProductDetails("""{"productId":"gem_100","type":"inapp","name":"Gems",
            "oneTimePurchaseOfferDetails":{"formattedPrice":"$0.99","priceAmountMicros":990000,"priceCurrencyCode":"USD"}}"""), null)
        val closed = await<NXToyCloseResult> { done ->
            account.showCart(activity, "cart-9") { done(it) }
            shadowOf(Looper.getMainLooper()).idle()
            val dialog = activity.fragmentManager.findFragmentByTag("ShowCart") as NUIWebDialog
            val web = shadowOf(dialog.currentWebView.webView)
            // Opened through in-sign SSO, which redirects to the cart page.
            assertTrue(android.net.Uri.parse(web.lastLoadedUrl).getQueryParameter("redirect_uri")!!.endsWith("/cart?cartId=cart-9&gid=${NXPApplicationConfigManager.getInstance().serviceId}" +
                "&gsid=s1&gcid=c2&worldId=w3&clientType=ingame-mobile"))
            // The page asks for products; the answer comes back to its callback, base64 JSON.
            val bridge = web.getJavascriptInterface("Commerce")
            bridge.javaClass.getMethod("requestProducts", String::class.java).invoke(bridge,
                """{"params":{"productIds":["gem_100"]},"callback":"cb"}""".base64EncodeStr())
            until { web.lastEvaluatedJavascript != null }
            val answer = JSONObject(web.lastEvaluatedJavascript.removePrefix("javascript:cb('").removeSuffix("')").base64DecodeStr())
            assertEquals("gem_100", answer.getJSONObject("result").getJSONArray("products").getJSONObject(0).getString("productId"))
            dialog.dismiss()
        }
        assertEquals("ShowCart", closed.screenName)
    }

    @Test
    fun signedOutUserGetsNoCart() {
        val cart: NPInitCartResult = await { done -> account.initCart(activity, "1") { done(it) } }
        assertEquals(AuthErrorCode.InvalidAuth.value, cart.errorCode)
    }
}
