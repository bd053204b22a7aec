package kr.co.callalin.npaccount.promotion

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySessionManager
import com.callalin.platform.auth.NXPUpdatedUser
import com.callalin.platform.ui.R
import com.callalin.platform.ui.board.NUIEventBuilderDialog
import com.google.gson.JsonParser
import kr.co.callalin.npaccount.NPAccount
import kr.co.callalin.npaccount.listener.NPBannerListener
import kr.co.callalin.npaccount.listener.NPEndingBannerListener
import kr.co.callalin.npaccount.promotion.model.NPEventBuilderInfo
import kr.co.callalin.npaccount.promotion.model.NPQRCodeInfo
import kr.co.callalin.npaccount.promotion.result.NPEventBuilderResult
import kr.co.callalin.npaccount.promotion.result.NXPToyDisplayPromotionResult
import kr.co.callalin.npaccount.promotion.result.NXToyBannerListResult
import kr.co.callalin.toy.android.ui.banner.NPFullBannerDialog
import localserver.NPAccountEndpoints
import localserver.StoreEndpoints
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The promotion jobs as the game calls them through NPAccount: QR code, event builder, banners, promotion page. */
@RunWith(RobolectricTestRunner::class)
@Config(application = localserver.LocalServerApplication::class)
class NPPromotionTest {
    private val activity by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }
    private val account get() = NPAccount.getInstance(activity)

    @After
    fun signOut() = NXToySessionManager.getInstance().onUpdateUser(null)

    private fun signIn() = NXToySessionManager.getInstance().onUpdateUser(
        NXPUpdatedUser.Builder().setUserId("705").setNpToken("np").setNpaCode("NPA1").build())

    private fun <T> until(found: () -> T?): T {
        val deadline = System.currentTimeMillis() + 20000
        var value = found()
        while (value == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            activity.fragmentManager.executePendingTransactions()
            Thread.sleep(10)
            value = found()
        }
        return value!!
    }

    /** The dialog shown under the tag, once a tap on it counts (the SDK's buttons drop taps in the first 300 ms). */
    private fun fragment(tag: String) = until { activity.fragmentManager.findFragmentByTag(tag) }
        .also { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)) }

    @Test
    fun qrCodeDialogShowsTheCodeAndReportsCloseOrTheFailure() {
        val results = mutableListOf<Int>()
        val show = { link: String? -> account.showQRCode(activity, NPQRCodeInfo(NPQRCodeInfo.NPQRCodeType.URLWithNPACode, link, "Event", null)) { results += it.errorCode } }
        show("https://example.com/p")
        assertEquals(listOf(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.code), results)

        signIn()
        results.clear()
        show(" ")
        assertEquals(listOf(NXToyErrorCode.SHOW_QR_CODE_LINK_DATA_REQUIRED.code), results)

        results.clear()
        show("https://example.com/p")
        val root = until { activity.fragmentManager.fragments.firstOrNull { it is com.callalin.platform.ui.promotion.NUIQRCodeDialog }?.view }
        assertEquals("Event", root.findViewById<TextView>(R.id.tvTitle)!!.text.toString())
        assertTrue(root.findViewById<ImageView>(R.id.ivQRCode)!!.drawable is BitmapDrawable)
        root.findViewById<View>(R.id.btnClose)!!.performClick()
        until { results.firstOrNull() }
        assertEquals(listOf(0), results)
    }

    @Test
    fun eventBuilderHandsTheGameTheMetaLinkOfItsPageAsTheOneResult() {
        signIn()
        val cm = activity.getSystemService(android.net.ConnectivityManager::class.java)!!
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance()
            .also { shadowOf(it).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        val results = mutableListOf<NPEventBuilderResult>()
        account.showEventBuilder(activity, NPEventBuilderInfo("12", "spring", "kr-1")) { results.add(it) }
        until { activity.fragmentManager.findFragmentByTag("EventBuilder") as NUIEventBuilderDialog? }
            .openLink("""{"linkType":3,"meta":"m1","pid":"p1"}""", "cb")
        shadowOf(Looper.getMainLooper()).idle()
        // The dialog closes with the link; its close reports nothing more.
        assertEquals(listOf(listOf(0, "m1", "p1", 3)), results.map { listOf(it.errorCode, it.result!!.meta, it.result!!.pid, it.result!!.linkType) })
    }

    @Test
    fun bannersOfAGroupAreListedShownAndTheirClickCountedAndHandedToTheGame() {
        signIn()
        StoreEndpoints.BANNERS[7] = JsonParser.parseString("""[{"sn":3,"landType":1,"landInfo":"gift","buttonText":"Get","imgURL":"x.png"}]""").asJsonArray
        var listed: NXToyBannerListResult? = null
        account.getBanners(7) { listed = it as NXToyBannerListResult }
        assertEquals(listOf(3), until { listed }.result.bannerList.map { it.sn })

        var clicked: String? = null
        account.showBanner(activity, 7, object : NPBannerListener {
            override fun onBannerClick(activity: Activity, linkUrl: String) { clicked = linkUrl }
            override fun onDismissBanner() {}
            override fun onFailed(result: NXToyResult) {}
        })
        fragment("NPFullBannerDialog").view!!.findViewById<View>(R.id.workOnButtonLayout)!!.performClick()
        assertEquals("gift", until { clicked })
        assertEquals(listOf("7:3:1"), until { StoreEndpoints.BANNER_CLICKS.takeIf { it.isNotEmpty() } })
    }

    @Test
    fun theBannerShownWhenTheScreenTurnsIsTheOneItsClickHandsTheGame() {
        signIn()
        StoreEndpoints.BANNERS[8] = JsonParser.parseString("""[{"sn":5,"landType":1,"landInfo":"first","buttonText":"Get","imgURL":"x.png"},
            {"sn":6,"landType":1,"landInfo":"second","buttonText":"Get","imgURL":"y.png"}]""").asJsonArray
        var clicked: String? = null
        account.showBanner(activity, 8, object : NPBannerListener {
            override fun onBannerClick(activity: Activity, linkUrl: String) { clicked = linkUrl }
            override fun onDismissBanner() {}
            override fun onFailed(result: NXToyResult) {}
        })
        val banner = fragment("NPFullBannerDialog") as NPFullBannerDialog
        banner.onBackPressed()
        banner.onConfigurationChanged(activity.resources.configuration)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        banner.dialog!!.findViewById<View>(R.id.workOnButtonLayout)!!.performClick()
        assertEquals("second", until { clicked })
    }

    @Test
    fun theEndingBannerSavedAtStartOffersTheExit() {
        NXToyCommonPreferenceController.getInstance().setEndingBanner("""{"sn":4,"buttonText":"Go","landType":1,"landInfo":"shop"}""")
        var exited: Activity? = null
        account.showEndingBanner(activity, object : NPEndingBannerListener {
            override fun onBannerClick(activity: Activity, linkUrl: String) {}
            override fun onDismissBanner() {}
            override fun onExit(activity: Activity) { exited = activity }
            override fun onFailed(result: NXToyResult) {}
        })
        fragment("NXPClosingBannerDialog").view!!.findViewById<View>(R.id.exitButton)!!.performClick()
        assertEquals(activity, until { exited })
    }

    @Test
    fun thePromotionPageShowsOnceTheServerHasTheCodeAndClosesOnRequest() {
        signIn()
        NPAccountEndpoints.promotions["spring"] = JsonParser.parseString("""[{"bannerId":9,"bannerName":"Spring sale"}]""").asJsonArray
        var displayed: NXPToyDisplayPromotionResult? = null
        var closed: NXToyResult? = null
        account.showPromotion(activity, "spring", true, { displayed = it }) { closed = it }
        assertEquals(listOf(0, "spring", "Spring sale"), until { displayed }.let { listOf(it.errorCode, it.result.code, it.result.promotions.single().bannerName) })
        fragment("NXPPromotion")
        account.closePromotion(activity)
        assertEquals(0, until { closed }.errorCode)

        // A code the server runs no promotions under fails as the banners do, and no page opens.
        NPAccountEndpoints.promotions["autumn"] = com.google.gson.JsonArray()
        var failed: NXToyResult? = null
        account.showPromotion(activity, "autumn", true, { displayed = it }) { failed = it }
        assertEquals(NXToyErrorCode.NOT_REGISTERED_BANNER.code, until { failed }.errorCode)
        assertEquals(null, activity.fragmentManager.findFragmentByTag("NXPPromotion"))
    }
}
