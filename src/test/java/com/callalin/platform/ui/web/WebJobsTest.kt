package com.callalin.platform.ui.web

import android.app.Activity
import android.content.Context
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.android.NXPContextInterface
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.session.NXToySessionManager
import com.callalin.platform.auth.NXPUpdatedUser
import com.callalin.platform.ui.board.INUIEventBuilderInfo
import com.callalin.platform.ui.board.NUIEventBuilder
import com.callalin.platform.ui.board.NUIEventBuilderDialog
import com.callalin.platform.ui.board.NUIInAppWeb
import com.callalin.platform.ui.board.NUIBatchNoticeDialog
import com.callalin.platform.ui.board.NUIOperate
import com.callalin.platform.ui.board.NUIUserConsentDialog
import com.callalin.platform.ui.R
import com.callalin.core.requestpostman.constants.NXToyRequestTag
import com.callalin.platform.ui.board.NUIWeb
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.requestpostman.result.NXToyResult
import kr.co.callalin.npaccount.screenshot.NPUploadScreenshotInfo
import localserver.LocalServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The web jobs open their pages from the local server. */
@RunWith(RobolectricTestRunner::class)
class WebJobsTest {
    private lateinit var origin: String
    private lateinit var activity: Activity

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
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        NXToySessionManager.getInstance().onUpdateUser(null)
        LocalServer.stop()
    }

    private class EventInfo(override val placementSlug: String?) : INUIEventBuilderInfo {
        override val projectId: String? = "12"
        override val serverRegion: String? = "kr-1"
        override val optionalInfo: String? = "{}"
        override val billingMeta: String? = "{}"
        override val billingServicePayload: String? = "{}"
        override val isPreEnvironment: Boolean = false
    }

    @Test
    fun showWebShowsThePageAndRunsItsSchemeAction() {
        var schemeData: String? = null
        val webInfo = NUIWebInfo("$origin/web/notice?id=7").apply {
            title = "Notice"
            addSchemeAction("nxp://done") { _, data -> schemeData = data }
        }
        val dialog = NUIWeb.showWeb(activity, webInfo)
        ShadowLooper.idleMainLooper()

        assertTrue(dialog.dialog.isShowing)
        val webView = dialog.currentWebView.webView
        assertEquals("$origin/web/notice?id=7", shadowOf(webView).lastLoadedUrl)
        // The page calls back through its scheme; the dialog's client runs the action.
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "nxp://done?result=ok"))
        assertEquals("result=ok", schemeData)
    }

    @Test
    fun fileChooserOfThePageGetsThePickedFileThroughTheGamesActivityResult() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA)
        val webView = NUIWeb.showWeb(activity, NUIWebInfo("$origin/web/upload")).also { ShadowLooper.idleMainLooper() }.currentWebView.webView
        var picked: Array<android.net.Uri>? = null
        val params = object : android.webkit.WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("image/*")
            override fun isCaptureEnabled() = false
            override fun getTitle(): CharSequence? = null
            override fun getFilenameHint(): String? = null
            override fun createIntent() = android.content.Intent(android.content.Intent.ACTION_GET_CONTENT)
        }
        assertTrue(shadowOf(webView).webChromeClient.onShowFileChooser(webView, { picked = it }, params))
        val chooser = shadowOf(activity).nextStartedActivityForResult
        assertEquals(android.content.Intent.ACTION_CHOOSER, chooser.intent.action)

        kr.co.callalin.npaccount.NPAccount.getInstance(activity).onActivityResult(activity, chooser.requestCode, Activity.RESULT_OK,
            android.content.Intent().setData(android.net.Uri.parse("content://media/picked/1")))
        assertEquals("content://media/picked/1", picked?.single()?.toString())
    }

    /** A page's alert or confirm after the game's activity has gone is answered at once (ok, no), so the page's script goes on. */
    @Test
    fun alertAndConfirmOfAPageWhoseActivityHasGoneAreAnsweredAtOnce() {
        val gone = Robolectric.buildActivity(Activity::class.java).setup()
        val client = NUIWebChromeClient(gone.get())
        gone.pause().stop().destroy()
        val answers = mutableListOf<Boolean>()
        val webView = android.webkit.WebView(activity)
        client.onJsAlert(webView, "$origin/web/notice", "Saved", android.webkit.JsResult { answers += it.result })
        assertEquals(listOf(true), answers)
        val confirm = android.webkit.JsResult { answers += it.result }
        client.onJsConfirm(webView, "$origin/web/notice", "Leave?", confirm)
        assertTrue(shadowOf(confirm).wasCancelled())
    }

    /** The event builder's user is signed in, and the device is online. */
    private fun signInOnAnOnlineDevice() {
        NXToySessionManager.getInstance().onUpdateUser(NXPUpdatedUser.Builder().setUserId("1001").setNpToken("np-token").build())
        // The device is online.
        val cm = activity.getSystemService(android.net.ConnectivityManager::class.java)!!
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, org.robolectric.shadows.ShadowNetworkCapabilities.newInstance()
            .also { shadowOf(it).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET) })
    }

    @Test
    fun eventBuilderShowsItsPageUntilDoNotShowToday() {
        signInOnAnOnlineDevice()
        var errorCode: Int? = null
        NUIEventBuilder.showEventBuilder(activity, EventInfo("spring")) { code, _, _, _, _ -> errorCode = code }
        ShadowLooper.idleMainLooper()

        assertEquals(null, errorCode)
        val dialog = activity.fragmentManager.findFragmentByTag("EventBuilder") as NUIEventBuilderDialog
        val webView = dialog.currentWebView.webView
        assertTrue(shadowOf(webView).lastLoadedUrl.startsWith("$origin/12/"))
        assertEquals("kr-1", shadowOf(webView).lastAdditionalHttpHeaders["x-toy-server-region"])
        // The page hides the placement for today; the next show is refused with that reason.
        dialog.doNotShowToday("spring", "1", "done")
        NUIEventBuilder.showEventBuilder(activity, EventInfo("spring")) { code, _, _, _, _ -> errorCode = code }
        assertEquals(191001, errorCode)
    }

    @Test
    fun eventBuilderLinkWithNoBrowserShowsTheErrorWhoseConfirmReportsIt() {
        signInOnAnOnlineDevice()
        var errorCode: Int? = null
        NUIEventBuilder.showEventBuilder(activity, EventInfo("spring")) { code, _, _, _, _ -> errorCode = code }
        ShadowLooper.idleMainLooper()
        val dialog = activity.fragmentManager.findFragmentByTag("EventBuilder") as NUIEventBuilderDialog

        // No browser is installed; the page's call comes on the JavaScript bridge's own thread.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        var crash: Throwable? = null
        Thread { dialog.openLink("""{"linkType":2,"url":"https://event.example/"}""", "opened") }
            .apply { setUncaughtExceptionHandler { _, e -> crash = e }; start(); join() }
        assertEquals(null, crash)
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
        val alert = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        assertTrue(alert is com.callalin.platform.ui.common.NUIAlertDialog && alert.isShowing)
        alert.findViewById<android.view.View>(R.id.alert_btn_positive)!!.performClick()
        assertEquals(191005, errorCode)
    }

    @Test
    fun inAppWebLoadsItsRequestInAFragmentOverTheContent() {
        val inAppWeb = NUIInAppWeb()
        inAppWeb.show(activity, "$origin/web/inapp")
        ShadowLooper.idleMainLooper()
        assertEquals("$origin/web/inapp", shadowOf(inAppWebView()).lastLoadedUrl)
    }

    /** The web view of the in-app web fragment shown over the activity's content. */
    private fun inAppWebView(): android.webkit.WebView {
        val content = activity.findViewById<android.view.ViewGroup>(android.R.id.content)!!
        return (0 until content.childCount).map { content.getChildAt(it) }
            .filterIsInstance<android.widget.FrameLayout>().flatMap { f -> (0 until f.childCount).map { f.getChildAt(it) } }
            .filterIsInstance<NUIWebView>().single().webView
    }

    @Test
    fun inAppWebLoadsEachNewUrlGivenThroughItsRequest() {
        val inAppWeb = NUIInAppWeb()
        inAppWeb.show(activity, "$origin/web/inapp")
        ShadowLooper.idleMainLooper()
        // Both urls go through the same request object; the first has not finished loading.
        inAppWeb.load("$origin/web/other")
        ShadowLooper.idleMainLooper()
        inAppWeb.load("$origin/web/third")
        ShadowLooper.idleMainLooper()
        assertEquals("$origin/web/third", shadowOf(inAppWebView()).lastLoadedUrl)
    }

    @Test
    fun customTabOpensTheUrlInTheBrowserThatSupportsIt() {
        // One browser is installed: it views http(s) pages and offers the Custom Tabs service.
        val pm = shadowOf(activity.packageManager)
        val view = android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse("$origin/web/tab"))
        pm.addResolveInfoForIntent(view, android.content.pm.ResolveInfo().apply {
            activityInfo = android.content.pm.ActivityInfo().apply { packageName = "com.browser"; name = "Browser" }
            filter = android.content.IntentFilter(android.content.Intent.ACTION_VIEW).apply {
                addCategory(android.content.Intent.CATEGORY_BROWSABLE); addDataScheme("http"); addDataScheme("https")
            }
        })
        pm.addResolveInfoForIntent(android.content.Intent(androidx.browser.customtabs.CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION).setPackage("com.browser"),
            android.content.pm.ResolveInfo().apply { serviceInfo = android.content.pm.ServiceInfo().apply { packageName = "com.browser"; name = "Tabs" } })

        var error: Any? = null
        NUICustomTabs.showCustomTab(activity, "$origin/web/tab") { error = it }

        val started = shadowOf(activity).nextStartedActivity
        assertEquals(null, error)
        assertEquals("com.browser", started.`package`)
        assertEquals("$origin/web/tab", started.dataString)
    }

    @Test
    fun batchNoticeShowsTheGamesNoticePageAndTellsItsClose() {
        var closed: Pair<Int, String>? = null
        kr.co.callalin.npaccount.NPAccount.getInstance(activity).showBatchNotice(activity) { closed = it.requestTag to it.screenName }
        ShadowLooper.idleMainLooper()

        val dialog = activity.fragmentManager.findFragmentByTag(NUIOperate.BATCH_NOTICE_TAG) as NUIBatchNoticeDialog
        val url = android.net.Uri.parse(shadowOf(dialog.currentWebView.webView).lastLoadedUrl)
        assertEquals("$origin/batch-notice", url.buildUpon().clearQuery().build().toString())
        assertEquals(com.callalin.core_ktx.core.android.NXPDevice.getLocale().getLocaleCode(), url.getQueryParameter("locale"))
        dialog.dismiss()
        ShadowLooper.idleMainLooper()
        assertEquals(NXToyRequestTag.CloseWeb.value to "batch_notice", closed)
    }

    @Test
    fun userConsentPopupAsksAndSendsTheAnswer() {
        NXToySessionManager.getInstance().onUpdateUser(NXPUpdatedUser.Builder().setUserId("1001").setNpToken("np-token").build())
        var answer: kr.co.callalin.npaccount.board.result.NXPUserConsentStateResult? = null
        kr.co.callalin.npaccount.NPAccount.getInstance(activity).showUserConsentPopup(activity, "marketing") { answer = it }
        val dialog = awaitNotNull { activity.fragmentManager.findFragmentByTag("NUIUserConsentDialog") as NUIUserConsentDialog? }
        val window = dialog.dialog.window!!.decorView
        assertEquals("Consent: marketing", window.findViewById<android.widget.TextView>(R.id.tvTitle)!!.text.toString())

        // The button takes a click once the double-click window after start has passed.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
        window.findViewById<android.view.View>(R.id.btnPositive)!!.performClick()
        awaitNotNull { answer }
        assertEquals(0, answer!!.errorCode)
        assertEquals(1, answer!!.result.agreementStatus)
    }

    /** A consent popup answer with a status (in its result, as the server sends it) is kept for its guid and placement. */
    @Test
    fun userConsentPopupAnswerWithAStatusIsCached() {
        val request = object : com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.request.NXPUserConsentCacheableRequestBase("guid-1", "marketing") {
            override val path = "/contents/consent-popup/game/g/placement/marketing"
        }
        request.saveCacheIfNeeded(com.callalin.core_ktx.core.utils.NXPJsonUtil.fromObject("""{"result":{"agreement_status":1}}""",
            com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.response.NXPGetConsentPopupResponse::class.java)!!)
        assertEquals(1, (request.getCachedResponse() as com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.response.NXPGetConsentPopupResponse?)
            ?.result?.agreementStatus?.value)
    }


    @Test
    fun userConsentListShowsThePlacementsAndSendsAToggle() {
        NXToySessionManager.getInstance().onUpdateUser(NXPUpdatedUser.Builder().setUserId("1003").setNpToken("np-token").build())
        val meta = """[{"button_type":"TOGGLE_SWITCH_BUTTON","external_button_name":"","external_button_url":"","sub_title":"News",""" +
            """"consent_popup_no":"1","description":"Game news","consent_popup_placement_code":"news"}]"""
        NUIOperate.showUserConsentList(activity, "Consents", meta)
        val switch = awaitNotNull {
            (activity.fragmentManager.findFragmentByTag("NUIUserConsentListDialog") as com.callalin.platform.ui.board.NUIUserConsentListDialog?)
                ?.dialog?.window?.decorView?.findViewById<android.widget.CompoundButton>(R.id.switchUserAgreement)
        }
        assertEquals(false, switch.isChecked)
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
        switch.performClick()
        awaitNotNull { kotlinx.coroutines.runBlocking { NUIOperate.getUserConsentState("news") }.getOrNull()?.result?.agreementStatus
            ?.takeIf { it.value == 1 } }
    }

    @Test
    fun inputMapIsHandedToThePlayGamesInputSdkOnlyOnPc() {
        val map = kr.co.callalin.npaccount.games.input.NPGameInputMap(groups = listOf(
            kr.co.callalin.npaccount.games.input.NPGameInputGroup(1, "Move", listOf(
                kr.co.callalin.npaccount.games.input.NPGameInputAction(10, "Jump", listOf(android.view.KeyEvent.KEYCODE_SPACE))))))
        val results = mutableListOf<Int>()
        val account = kr.co.callalin.npaccount.NPAccount.getInstance(activity)
        account.setGameInputMap(activity, map) { results += it.errorCode }
        shadowOf(activity.packageManager).setSystemFeature("com.google.android.play.feature.HPE_EXPERIENCE", true)
        account.setGameInputMap(activity, map) { results += it.errorCode }
        ShadowLooper.idleMainLooper()
        assertEquals(listOf(com.callalin.core.requestpostman.constants.NXToyErrorCode.GOOGLE_GAME_INPUTMAP_UNSUPPORTED.code, 0), results)
    }

    @Test
    fun toastsShowOneAfterAnother() {
        com.callalin.platform.ui.util.NUIToastUtil.show(activity, "one")
        com.callalin.platform.ui.util.NUIToastUtil.show(activity, "two")
        ShadowLooper.idleMainLooper()
        assertEquals("one", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS)
        assertEquals("two", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun screenshotUploadsThroughPrepareAndCommitButNotForGuests() {
        fun upload(): NXToyResult {
            var answer: NXToyResult? = null
            kr.co.callalin.npaccount.NPAccount.getInstance(activity).uploadScreenshot(activity,
                NPUploadScreenshotInfo.Builder(byteArrayOf(1, 2, 3)).id("set-1").build()) { answer = it }
            return awaitNotNull { answer }
        }
        NXToySessionManager.getInstance().onUpdateUser(NXPUpdatedUser.Builder().setUserId("1001").setNpToken("np-token").build())
        // Commit is refused for an id whose bytes never reached the presigned URL.
        assertEquals(0, upload().errorCode)
        NXToySessionManager.getInstance().onUpdateUser(NXPUpdatedUser.Builder().setUserId("1002").setNpToken("np-token")
            .setLoginType(NXToyLoginType.LoginTypeGuest.value).build())
        assertEquals(NXToyErrorCode.CODE_SCREENSHOT_NOT_SUPPORTED_ACCOUNT_TYPE.code, upload().errorCode)
    }

    /** Idles the main looper (results come back there from IO) until [value] gives non-null. */
    private fun <T> awaitNotNull(value: () -> T?): T {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            value()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("no answer")
    }
}
