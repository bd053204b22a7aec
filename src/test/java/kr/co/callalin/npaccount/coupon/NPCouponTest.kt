package kr.co.callalin.npaccount.coupon

import android.app.Activity
import android.net.Uri
import android.os.Looper
import com.callalin.platform.ui.web.NUIWebDialog
import kr.co.callalin.npaccount.NPAccount
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySessionManager
import com.callalin.platform.auth.NXPUpdatedUser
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
class NPCouponTest {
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

    private fun redeem(info: NPRedeemCouponInfo?): NXToyResult {
        var result: NXToyResult? = null
        val app = RuntimeEnvironment.getApplication()
        NPAccount.getInstance(app).redeemCoupon(app, info) { result = it }
        val deadline = System.currentTimeMillis() + 20000
        while (result == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            Thread.sleep(10)
        }
        return result!!
    }

    @Test
    fun aPinIsRedeemedOnceAtTheCouponServer() {
        NXToySessionManager.getInstance().onUpdateUser(NXPUpdatedUser.Builder().setUserId("702").setNpToken("np").build())
        assertEquals(0, redeem(NPRedeemCouponInfo("order-1", "PIN-1", "Hero", "w1", 3, null, null)).errorCode)
        val again = redeem(NPRedeemCouponInfo("order-1", "PIN-1", "Hero", "w1", 3, null, null))
        assertEquals(67409, again.errorCode)
        assertEquals("the pin is already used.", again.errorText)
        // A blank pin, or no info (the game's JSON unreadable), is refused before any request.
        assertEquals(67000, redeem(NPRedeemCouponInfo("order-1", " ", null, null, null, null, null)).errorCode)
        assertEquals(67000, redeem(null).errorCode)
    }

    @Test
    fun couponPageOpensWithTheCharacterAndClosesAsCouponWeb() {
        NXToySessionManager.getInstance().onUpdateUser(NXPUpdatedUser.Builder().setUserId("704").setNpToken("np").build())
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var closed: NXToyCloseResult? = null
        NPAccount.getInstance(activity).showCouponRedemptionWeb(activity, NPWebRedeemCouponInfo("Hero", "w1", 3, null, null, null, null)) { closed = it }
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = activity.fragmentManager.findFragmentByTag("CouponWeb") as NUIWebDialog
        // Opened through in-sign SSO, which redirects to the coupon page; absent fields are left out.
        val page = Uri.parse(Uri.parse(shadowOf(dialog.currentWebView.webView).lastLoadedUrl).getQueryParameter("redirect_uri"))
        assertTrue(page.path!!.endsWith("/in-app"))
        assertEquals(listOf("Hero", "w1", "3", null), listOf("gcName", "worldName", "gcLevel", "gcClass").map { page.getQueryParameter(it) })
        dialog.dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("couponWeb" to 0, closed!!.screenName to closed!!.errorCode)
    }
}
