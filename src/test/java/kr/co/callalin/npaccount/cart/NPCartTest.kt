package kr.co.callalin.npaccount.cart

import android.os.Looper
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
    private val context get() = RuntimeEnvironment.getApplication()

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
        LocalServer.stop()
    }

    private fun <T : NXToyResult> await(call: ((T) -> Unit) -> Unit): T {
        var result: T? = null
        call { result = it }
        val deadline = System.currentTimeMillis() + 20000
        while (result == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            Thread.sleep(10)
        }
        return result!!
    }

    @Test
    fun cartIsMadeFilledAndCountedAtIncartWithTheGamesKey() {
        NXToySessionManager.getInstance().onUpdateUser(NXPUpdatedUser.Builder().setUserId("701").setNpToken("np").build())
        val cart: NPInitCartResult = await { NPCart().initCart(context, "1", it) }
        val cartId = cart.result.cartId!!
        val items = listOf(NPCartItem("gem_100", 0, null), NPCartItem("gem_500", 2, "m"))
        assertEquals(0, await<NXToyResult> { NPCart().addCartItem(context, cartId, items, it) }.errorCode)
        // A quantity under 1 is sent as 1.
        assertEquals(listOf(1, 2), StoreEndpoints.CARTS[cartId]!!.map { it.asJsonObject["quantity"].asInt })
        assertEquals(2, await<NPGetCartProductCountResult> { NPCart().getCartProductCount(context, cartId, it) }.result.count)
        // An unknown cart is the server's error; no items, a bad request refused before sending.
        assertEquals(37404, await<NPGetCartProductCountResult> { NPCart().getCartProductCount(context, "nope", it) }.errorCode)
        assertEquals(37000, await<NXToyResult> { NPCart().addCartItem(context, cartId, emptyList(), it) }.errorCode)
    }

    @Test
    fun signedOutUserGetsNoCart() {
        val cart: NPInitCartResult = await { NPCart().initCart(context, "1", it) }
        assertEquals(AuthErrorCode.InvalidAuth.value, cart.errorCode)
    }
}
