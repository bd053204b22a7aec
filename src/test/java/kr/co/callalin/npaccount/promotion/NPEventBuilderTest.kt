package kr.co.callalin.npaccount.promotion

import android.app.Activity
import android.content.Context
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.android.NXPContextInterface
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.session.NXToySessionManager
import com.callalin.platform.auth.NXPUpdatedUser
import com.callalin.platform.ui.board.NUIEventBuilderDialog
import kr.co.callalin.npaccount.promotion.model.NPEventBuilderInfo
import kr.co.callalin.npaccount.promotion.result.NPEventBuilderResult
import localserver.LocalServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
class NPEventBuilderTest {
    @Test
    fun metaLinkOfThePageReachesTheGameAsItsResultSet() {
        val app = RuntimeEnvironment.getApplication()
        NXToyCommonPreferenceController.getInstance().initialize(app)
        NXToySessionManager.getInstance().initialize(app)
        NXPApplicationConfigManager.getInstance().initialize(object : NXPContextInterface {
            override fun getApplicationContext(): Context = app
            override fun getBaseContext(): Context = app
        })
        LocalServer.start()
        NXToySessionManager.getInstance().onUpdateUser(NXPUpdatedUser.Builder().setUserId("705").setNpToken("np").build())
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val cm = activity.getSystemService(android.net.ConnectivityManager::class.java)!!
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance()
            .also { shadowOf(it).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        val results = mutableListOf<NPEventBuilderResult>()
        NPEventBuilder.showEventBuilder(activity, NPEventBuilderInfo("12", "spring", "kr-1")) { results.add(it) }
        ShadowLooper.idleMainLooper()
        val dialog = activity.fragmentManager.findFragmentByTag("EventBuilder") as NUIEventBuilderDialog
        dialog.openLink("""{"linkType":3,"meta":"m1","pid":"p1"}""", "cb")
        ShadowLooper.idleMainLooper()
        // The link's meta first; the dialog's close then reports a plain result.
        assertEquals(listOf("m1", "p1", 3), results.first().result!!.let { listOf(it.meta, it.pid, it.linkType) })
        assertEquals(listOf(0, 0), results.map { it.errorCode })
    }
}
