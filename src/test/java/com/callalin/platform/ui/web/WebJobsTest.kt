package com.callalin.platform.ui.web

import android.app.Activity
import android.content.Context
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.android.NXPContextInterface
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.session.NXToySessionManager
import com.callalin.platform.ui.board.NUIWeb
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
        LocalServer.stop()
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
}
