package kr.co.callalin.npaccount.community

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.android.NXPContextInterface
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyRequestTag
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.android.NXPDevice
import com.callalin.core_ktx.core.networking.rpcs.community.response.NXPGetCommunityThreadsResponse
import com.callalin.platform.auth.NXPUpdatedUser
import com.callalin.platform.ui.R
import com.callalin.platform.ui.community.NUICommunity
import com.callalin.platform.ui.community.NUICommunityBannerView
import com.callalin.platform.ui.community.NUICommunityDialog
import com.callalin.platform.ui.community.NUICommunityErrorCode
import com.callalin.platform.ui.community.NUICommunityView
import com.callalin.platform.ui.community.NewLastTimeInfo
import com.callalin.platform.ui.community.models.NUICommunityBanner
import com.callalin.platform.ui.community.models.NUICommunityHome
import kr.co.callalin.npaccount.NPAccount
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult
import kr.co.callalin.npaccount.board.result.NXPCommunityAlarmInfoResult
import localserver.CommunityEndpoints
import localserver.LocalServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The community jobs through NPCommunity (and the dialog's thread fetch) against the local server. */
@RunWith(RobolectricTestRunner::class)
class NPCommunityTest {
    private lateinit var activity: Activity
    private var homeBoard = 0L

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        NXToyCommonPreferenceController.getInstance().initialize(app)
        NXToySessionManager.getInstance().initialize(app)
        NXPApplicationConfigManager.getInstance().initialize(object : NXPContextInterface {
            override fun getApplicationContext(): Context = app
            override fun getBaseContext(): Context = app
        })
        LocalServer.start()
        NXToySessionManager.getInstance().onUpdateUser(NXPUpdatedUser.Builder().setUserId("501").setNpToken("np").build())
        homeBoard = CommunityEndpoints.homeBoardOf(CommunityEndpoints.communityIdOf(NXPDevice.getCountry().getCountryCode()))
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        NXToySessionManager.getInstance().onUpdateUser(null)
        CommunityEndpoints.clear()
        NXToyCommonPreferenceController.getInstance().setCommunityLastAdminThreadStartDate(null)
    }

    private fun <T> await(call: ((T) -> Unit) -> Unit): T {
        var result: T? = null
        call { result = it }
        idleUntil { result != null }
        return result!!
    }

    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
    }

    private fun shownDialog(): NUICommunityDialog? =
        activity.fragmentManager.findFragmentByTag(NUICommunityDialog.TAG) as NUICommunityDialog?

    @Test
    fun communityOpensOnHomeWithItsThreadsAndReportsTheClose() {
        CommunityEndpoints.post(homeBoard, "Patch notes")
        var closed: NXToyCloseResult? = null
        NPCommunity.showCommunity(activity, null, { closed = it }, { throw AssertionError(it.errorText) })
        idleUntil { shownDialog()?.view != null }

        val view = shownDialog()!!.view as NUICommunityView
        assertEquals(NUICommunityDialog.NUICommunityTab.HOME, view.selectedTab)
        assertTrue(textsOf(view).contains("Patch notes"))
        // The alarm tab's badge counts the community's new records.
        val badge = view.getTab(NUICommunityDialog.NUICommunityTab.ALARM)!!.view.requireViewById<TextView>(R.id.new_badge)
        idleUntil { badge.visibility == View.VISIBLE }
        assertEquals("1", badge.text.toString())

        view.requireViewById<View>(R.id.btn_close).performClick()
        idleUntil { closed != null }
        assertEquals(NUICommunityDialog.SCREEN_NAME, closed!!.screenName)
        assertEquals(NXToyRequestTag.ShowCommunity.value, closed!!.requestTag)
    }

    @Test
    fun eachHomeTypeOpensThroughNPAccountWithItsThreads() {
        // TYPE1 has the default home (full banner pager), TYPE4 a list of rows, TYPE7 banner pages.
        for ((type, view) in listOf("TYPE1" to "NUICommunityHomeView", "TYPE4" to "NUICommunityHomeType4View", "TYPE7" to "NUICommunityHomeType7View")) {
            val community = CommunityEndpoints.communityIdOf("z" + type.last())
            CommunityEndpoints.HOME_TYPE[community] = type
            CommunityEndpoints.post(CommunityEndpoints.homeBoardOf(community), "$type notes")
            NPAccount.getInstance(activity).showCommunity(activity, community, emptyMap(), null, null) { throw AssertionError(it.errorText) }
            // The default home shows only its full banners, the others the home board's threads too.
            val content = { shownDialog()?.view?.findViewById<android.view.ViewGroup>(R.id.content_layout)?.getChildAt(0) }
            idleUntil { content()?.javaClass?.simpleName == view && (type == "TYPE1" || textsOf(content()!!).contains("$type notes")) }
            assertEquals(view, content()!!.javaClass.simpleName)
            assertEquals(type != "TYPE1", textsOf(content()!!).contains("$type notes"))
            // TYPE4's spinner shows only while a TAB link fetches threads, not after the home loads.
            if (type == "TYPE4") assertEquals(View.GONE, content()!!.requireViewById<View>(R.id.progress).visibility)
            shownDialog()!!.dismiss()
            idleUntil { shownDialog() == null }
        }
    }

    @Test
    fun unreadCountIsTheBadgeOfTheCommunityAndNeedsASignedInUser() {
        CommunityEndpoints.post(homeBoard, "One")
        CommunityEndpoints.post(homeBoard, "Two")
        val unread: NXPCommunityAlarmInfoResult = await { NPCommunity.getCommunityAlarmInfo(activity, it) }
        assertEquals(0, unread.errorCode)
        assertEquals(2, unread.result.newRecordNum)

        NXToySessionManager.getInstance().onUpdateUser(null)
        val signedOut: NXPCommunityAlarmInfoResult = await { NPCommunity.getCommunityAlarmInfo(activity, it) }
        assertEquals(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.code, signedOut.errorCode)
    }

    @Test
    fun boardThreadsComeNewestFirstAndAFailureGivesNone() {
        CommunityEndpoints.post(42, "Old")
        CommunityEndpoints.post(42, "New")
        val threads: NXPGetCommunityThreadsResponse = await { NUICommunity.fetchThreads(42, it) }
        assertEquals(listOf("New", "Old"), threads.threads.map { it.title })
        assertEquals("Board 42", threads.boardTitle)

        // An unknown board is a server error: the callback still runs, with no threads.
        val failed: NXPGetCommunityThreadsResponse = await { NUICommunity.fetchThreads(43, it) }
        assertTrue(failed.threads.isEmpty())
    }

    @Test
    fun dailyLimitLetsTheCommunityOpenOnceADayWithoutANewNotice() {
        val limited = mapOf("enableDailyLimit" to "TRUE")
        NPCommunity.showCommunity(activity, limited, null, null, { throw AssertionError(it.errorText) })
        idleUntil { shownDialog()?.view != null }
        shownDialog()!!.dismiss()
        idleUntil { shownDialog() == null }

        val again: NXToyResult = await { NPCommunity.showCommunity(activity, limited, null, null, it) }
        assertEquals(NUICommunityErrorCode.NoticeNoNewOrLimit.value, again.errorCode)
        assertEquals(NXToyRequestTag.ShowCommunity.value, again.requestTag)
    }

    @Test
    fun aNewerAdminNoticeOnANewDayCountsAsNewOnlyOnceThatDay() {
        // Yesterday the community was shown with notice 100; today notice 200 is the last one.
        val yesterday = NewLastTimeInfo(System.currentTimeMillis() / 1000 - 86400, 100, NXPApplicationConfigManager.getInstance().serviceId, "7")
        NXToyCommonPreferenceController.getInstance().setCommunityLastAdminThreadStartDate(yesterday.toJsonString())
        assertTrue(NUICommunity.isNewLastAdminThread(activity, "7", "200"))
        assertFalse(NUICommunity.isNewLastAdminThread(activity, "7", "200"))
    }

    @Test
    fun maintenanceShowsItsNoticeInsteadOfTheTabs() {
        CommunityEndpoints.MAINTENANCE[CommunityEndpoints.communityIdOf(NXPDevice.getCountry().getCountryCode())] = "Server work"
        NPCommunity.showCommunity(activity, null, null, { throw AssertionError(it.errorText) })
        idleUntil { shownDialog()?.view != null }

        val view = shownDialog()!!.view as NUICommunityView
        assertEquals(View.GONE, view.requireViewById<View>(R.id.tabbar).visibility)
        val notice = view.requireViewById<TextView>(R.id.maintenanceText).text.toString()
        assertTrue(notice, notice.startsWith("[KST] 2026.01.01 00:00 - 2026.01.01 06:00") && notice.endsWith("Server work"))
        assertEquals(View.VISIBLE, view.requireViewById<View>(R.id.maintenance_view).visibility)
    }

    @Test
    fun aReusedBannerViewDropsThePreviousBannersPendingPicture() {
        val png = java.io.ByteArrayOutputStream().also {
            android.graphics.Bitmap.createBitmap(4, 2, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        LocalServer.route("/banner.png") { okhttp3.mockwebserver.MockResponse().setBody(okio.Buffer().write(png)) }
        val url = LocalServer.start() + "/banner.png"
        // The view is bound again, to a banner with only a landscape picture, before the first picture came.
        val reused = bannerView(NUICommunityBanner(verticalImageUrl = url))
        reused.setBanner(NUICommunityBanner(horizontalImageUrl = url), Configuration.ORIENTATION_PORTRAIT, NUICommunityBannerView.BannerType.MainBanner, NUICommunityHome.Type.TYPE1)
        val other = bannerView(NUICommunityBanner(verticalImageUrl = url)).requireViewById<ImageView>(R.id.banner_image_view)
        idleUntil { other.drawable != null }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertEquals(null, reused.requireViewById<ImageView>(R.id.banner_image_view).drawable)
    }

    @Test
    fun aBannerViewThatShowedThePlaceholderShowsTheNextPictureAtFullWidth() {
        val view = bannerView(NUICommunityBanner())
        view.setBanner(NUICommunityBanner(verticalImageUrl = LocalServer.start() + "/banner.png"), Configuration.ORIENTATION_PORTRAIT, NUICommunityBannerView.BannerType.MainBanner, NUICommunityHome.Type.TYPE1)
        val image = view.requireViewById<ImageView>(R.id.banner_image_view)
        assertEquals(android.view.ViewGroup.LayoutParams.MATCH_PARENT, image.layoutParams.width)
        assertEquals(ImageView.ScaleType.FIT_CENTER, image.scaleType)
        assertEquals(null, view.background)
    }

    private fun bannerView(banner: NUICommunityBanner): NUICommunityBannerView =
        (View.inflate(activity, R.layout.nxp_community_banner_item_light, null) as NUICommunityBannerView).apply {
            setBanner(banner, Configuration.ORIENTATION_PORTRAIT, NUICommunityBannerView.BannerType.MainBanner, NUICommunityHome.Type.TYPE1)
        }

    private fun textsOf(view: View): List<String> =
        if (view is TextView) listOf(view.text.toString())
        else if (view is android.view.ViewGroup) (0 until view.childCount).flatMap { textsOf(view.getChildAt(it)) }
        else emptyList()
}
