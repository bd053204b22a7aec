package kr.co.callalin.npaccount.board

import android.app.Activity
import android.app.DialogFragment
import android.content.Context
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.android.NXPContextInterface
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.constants.NXToyRequestTag
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySessionManager
import com.callalin.platform.auth.NXPUpdatedUser
import com.callalin.platform.ui.board.NUIWeb
import kr.co.callalin.mdev.android.web.NXPWebInfo
import kr.co.callalin.npaccount.NPAccount
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult
import kr.co.callalin.toy.android.ui.board.NPCSDialog
import kr.co.callalin.toy.android.ui.board.NPNCSDialog
import kr.co.callalin.toy.android.ui.board.NPShowTodayDialog
import kr.co.callalin.toy.android.ui.board.NXPSurveyDialog
import kr.co.callalin.toy.android.ui.board.NXPWebDialog
import localserver.LocalServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The board screens NPAccount opens (notice, help center, customer center, today, survey, custom web), each on its page of the local server. */
@RunWith(RobolectricTestRunner::class)
class NPAccountBoardTest {
    private lateinit var origin: String
    private lateinit var activity: Activity
    private lateinit var account: NPAccount

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        NXToyCommonPreferenceController.getInstance().initialize(app)
        NXToySessionManager.getInstance().initialize(app)
        NXPApplicationConfigManager.getInstance().initialize(object : NXPContextInterface {
            override fun getApplicationContext(): Context = app
            override fun getBaseContext(): Context = app
        })
        origin = LocalServer.start()
        NXToySessionManager.getInstance().onUpdateUser(NXPUpdatedUser.Builder().setUserId("601").setNpToken("np-601")
            .setLoginType(com.callalin.core.requestpostman.constants.NXToyLoginType.LoginTypeGuest.value).build())
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        account = NPAccount.getInstance(activity)
    }

    @After
    fun tearDown() {
        NXToySessionManager.getInstance().onUpdateUser(null)
        localserver.CommunityEndpoints.clear()
        LocalServer.stop()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /** The page the web view of the dialog shown under tag loaded. */
    private fun pageOf(tag: String): String = shadowOf(webViewOf(tag)).lastLoadedUrl

    private fun webViewOf(tag: String): WebView {
        idle()
        val dialog = activity.fragmentManager.findFragmentByTag(tag) as DialogFragment
        assertTrue(dialog.dialog!!.isShowing)
        return webViewIn(dialog.dialog!!.window!!.decorView)!!
    }

    private fun webViewIn(view: View): WebView? = view as? WebView
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { webViewIn(group.getChildAt(it)) } }

    @Test
    fun noticeShowsItsPageAndCloseWebTellsTheListener() {
        var closed: NXToyCloseResult? = null
        account.showNotice(activity) { closed = it }
        assertEquals("$origin/notice", pageOf(NXPWebDialog.TAG))
        account.closeWeb()
        idle()
        assertNotNull(closed)
    }

    @Test
    fun onPcTheNoticeOpensInTheGamesViewAndEscapeClosesIt() {
        shadowOf(activity.packageManager).setSystemFeature("com.google.android.play.feature.HPE_EXPERIENCE", true)
        var closed: NXToyCloseResult? = null
        account.showNotice(activity) { closed = it }
        idle()
        val notice = activity.fragmentManager.findFragmentByTag(NXPWebDialog.TAG) as DialogFragment
        assertEquals(null, notice.dialog)
        assertEquals("$origin/notice", shadowOf(webViewIn(activity.findViewById<View>(android.R.id.content)!!)!!).lastLoadedUrl)
        // The PC's Escape is the back key of the embedded notice.
        listOf(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.ACTION_UP)
            .forEach { notice.view!!.dispatchKeyEvent(android.view.KeyEvent(it, android.view.KeyEvent.KEYCODE_ESCAPE)) }
        idle()
        assertNotNull(closed)
        assertEquals(null, activity.fragmentManager.findFragmentByTag(NXPWebDialog.TAG))
    }

    @Test
    fun eventWebLoadsItsPageWithTheUsersHeaders() {
        account.showEventWeb(activity, "$origin/web/event")
        val web = shadowOf(webViewOf(NXPWebDialog.TAG))
        assertEquals("$origin/web/event", web.lastLoadedUrl)
        assertEquals("601", web.lastAdditionalHttpHeaders["x-toy-npsn"])
        assertEquals("np-601", web.lastAdditionalHttpHeaders["x-toy-nptoken"])
    }

    @Test
    fun helpCenterShowsItsPageWhoseGuestButtonOpensTheGuestCenter() {
        account.showHelpCenter(activity, mapOf("world" to "1"))
        assertTrue(pageOf(NPCSDialog.TAG).startsWith("$origin/cc"))
        // The page's guest button calls the CustomerCenter bridge.
        val bridge = shadowOf(webViewOf(NPCSDialog.TAG)).getJavascriptInterface("CustomerCenter")
        bridge.javaClass.getMethod("invokeNativeFunction").apply { isAccessible = true }.invoke(bridge)
        assertTrue(pageOf(NUIWeb.WEB_TAG).startsWith("$origin/cc/report/guest/write?client_id="))
    }

    @Test
    fun nexonCustomerCenterShowsItsInGamePage() {
        account.showNexonCustomerCenter(activity, mapOf("world" to "1"), null)
        assertTrue(pageOf(NPNCSDialog.TAG).startsWith("$origin/ingame"))
    }

    @Test
    fun todayShowsItsPageWhoseCommunityLinkOpensTheCommunity() {
        account.showToday(activity, 1)
        assertTrue(pageOf(NPShowTodayDialog.TAG).startsWith("$origin/today"))
        val web = webViewOf(NPShowTodayDialog.TAG)
        val thread = localserver.CommunityEndpoints.post(localserver.CommunityEndpoints.homeBoardOf(77), "Today's thread")
        val link = "nxpToy://community?goUrl=" + java.net.URLEncoder.encode("$origin/sdk/board_view?community=77&thread=$thread", "UTF-8")
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, link))
        val deadline = System.currentTimeMillis() + 10_000
        while (activity.fragmentManager.findFragmentByTag(com.callalin.platform.ui.community.NUICommunityDialog.TAG) == null && System.currentTimeMillis() < deadline) idle()
        assertNotNull(activity.fragmentManager.findFragmentByTag(com.callalin.platform.ui.community.NUICommunityDialog.TAG))
    }

    @Test
    fun todaysBrowserLinkThatNoAppOpensLeavesThePageOpen() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        account.showToday(activity, 1)
        val web = webViewOf(NPShowTodayDialog.TAG)
        val link = "nxpToy://browser?goUrl=" + java.net.URLEncoder.encode("$origin/outside", "UTF-8")
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, link))
        assertTrue(pageOf(NPShowTodayDialog.TAG).startsWith("$origin/today"))
    }

    @Test
    fun aGroupHiddenTodayStaysClosedThatDayWhileAnotherGroupOpensItsPage() {
        var closed: NXToyCloseResult? = null
        val listener = object : kr.co.callalin.npaccount.listener.NPTodayListener {
            override fun onClick(meta: String) {}
            override fun onClose(result: NXToyCloseResult) { closed = result }
        }
        account.showToday(activity, 1, true, listener)
        assertEquals("$origin/today/1", pageOf(NPShowTodayDialog.TAG))
        // The user ticks "don't show today" (a tap counts once the page has been up 300 ms); the page closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        (activity.fragmentManager.findFragmentByTag(NPShowTodayDialog.TAG) as DialogFragment).dialog!!
            .findViewById<View>(com.callalin.platform.ui.R.id.dontShowToday)!!.performClick()
        idle()
        assertEquals("today", closed?.screenName)

        closed = null
        account.showToday(activity, 1, true, listener)
        idle()
        assertEquals(null, activity.fragmentManager.findFragmentByTag(NPShowTodayDialog.TAG))
        assertEquals(NXToyRequestTag.ShowToday.value, closed?.requestTag)
        account.showToday(activity, 2)
        assertEquals("$origin/today/2", pageOf(NPShowTodayDialog.TAG))
    }

    @Test
    fun essentialWebShowsThePageOfItsType() {
        account.showNexonEssentialWeb(activity, "terms", null)
        assertEquals("$origin/essential/terms", pageOf("NexonEssentialWeb"))
    }

    @Test
    fun surveyShowsItsPage() {
        NXBoardManager.getInstance().showSurvey(activity, NXPWebInfo("$origin/web/survey"), null)
        assertTrue(pageOf(NXPSurveyDialog.TAG).startsWith("$origin/web/survey"))
    }

    @Test
    fun customWebShowsOverTheGameAndGoesToItsUrl() {
        val results = mutableListOf<NXToyResult>()
        account.showCustomWeb(activity, Rect(0, 10, 0, 10)) { results += it }
        account.goCustomWebUrl("$origin/web/custom", null) { results += it }
        idle()
        assertEquals("$origin/web/custom", shadowOf(webViewIn(activity.window.decorView)!!).lastLoadedUrl)
        account.closeCustomWeb { results += it }
        idle()
        assertEquals(null, webViewIn(activity.window.decorView))
        assertTrue(results.size >= 2)
    }

    @Test
    fun customWebGoBackAnswersWhenNothingIsShownAndWhenThereIsNoPageBefore() {
        val results = mutableListOf<NXToyResult>()
        NXPCustomWebViewManager.getInstance().goBack { results += it }
        account.showCustomWeb(activity, Rect(0, 0, 0, 0), null)
        account.goCustomWebUrl("$origin/web/custom", null, null)
        idle()
        NXPCustomWebViewManager.getInstance().goBack { results += it }
        idle()
        account.closeCustomWeb(null)
        assertEquals(2, results.size)
    }

    @Test
    fun plccOpensThePlacementsPageInTheBrowserOrSaysThereIsNone() {
        val info: NXToyResult = kr.co.callalin.npaccount.Await.result { listener -> account.getPLCCInfo(activity, listOf("card")) { listener.onResult(it) } }
        assertEquals(0, info.errorCode)
        var shown: NXToyResult? = null
        account.showPLCC(activity, "card") { shown = it }
        assertEquals(com.callalin.core.requestpostman.constants.NXToyErrorCode.URL_CALL_SETTINGS_BROWSER_NOT_FOUND.code, shown?.errorCode)
        val alert = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        assertTrue(alert is com.callalin.platform.ui.common.NUIAlertDialog && alert.isShowing)

        // A browser is installed that views http pages.
        val browser = android.content.ComponentName("com.browser", "com.browser.Browser")
        shadowOf(activity.packageManager).addActivityIfNotPresent(browser)
        shadowOf(activity.packageManager).addIntentFilterForActivity(browser, android.content.IntentFilter(android.content.Intent.ACTION_VIEW)
            .apply { addCategory(android.content.Intent.CATEGORY_DEFAULT); addDataScheme("http") })
        account.showPLCC(activity, "card") { shown = it }
        assertEquals(0, shown?.errorCode)
        assertEquals("/plcc/card", shadowOf(activity).nextStartedActivity.data!!.path)
    }
}
