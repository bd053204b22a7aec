package kr.co.callalin.npaccount.plate

import android.app.Activity
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.callalin.core.requestpostman.constants.NXToyRequestTag
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.session.model.NXToyTerm
import com.callalin.platform.auth.NXPUpdatedUser
import com.callalin.platform.ui.R
import com.callalin.platform.ui.plate.view.NUIPlateAdapter
import kr.co.callalin.npaccount.NPAccount
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult
import kr.co.callalin.npaccount.plate.result.NXToyPlateActionPerformedResult
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.time.Duration

/** The base plate and the account screens it opens, as the game calls them through NPAccount. */
@RunWith(RobolectricTestRunner::class)
@Config(application = localserver.LocalServerApplication::class)
class NPPlateTest {
    private val activity by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }
    private val account get() = NPAccount.getInstance(activity)

    @After
    fun signOut() = NXToySessionManager.getInstance().onUpdateUser(null)

    /** What found gives once it gives it, with a second more for taps to count (they drop in the first 300 ms). */
    private fun <T> until(found: () -> T?): T {
        val deadline = System.currentTimeMillis() + 20000
        var value: T? = null
        while (value == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            activity.fragmentManager.executePendingTransactions()
            Thread.sleep(10)
            value = found()
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return value!!
    }

    private fun shown(tag: String, found: (View) -> Boolean) = until { activity.fragmentManager.findFragmentByTag(tag)?.view?.takeIf(found) }

    @Test
    fun plateHandsTheGameAButtonsMetaAndItsClose() {
        val cm = activity.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance()
            .also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        val clicks = mutableListOf<NXToyResult>()
        val closes = mutableListOf<NXToyCloseResult>()
        val show = { account.showPlate(activity, 1, null, { closes += it }, null, { clicks += it }, null, null) }

        show()
        val recycler = shown("BasePlateDialog") { (it.findViewById<RecyclerView>(R.id.recipeRecycler)?.adapter?.itemCount ?: 0) > 0 }
            .findViewById<RecyclerView>(R.id.recipeRecycler)!!
        val adapter = recycler.adapter as NUIPlateAdapter
        assertEquals(4, adapter.itemCount)
        val holder = adapter.onCreateViewHolder(FrameLayout(activity), 0)
        adapter.onBindViewHolder(holder, 3)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        holder.itemView.performClick()
        assertEquals(listOf(NXToyRequestTag.PlateButtonClick.value to "{\"event\":\"e1\"}"),
            clicks.map { it.requestTag to (it as NXToyPlateActionPerformedResult).result })

        show()
        shown("BasePlateDialog") { it.visibility == View.VISIBLE }.findViewById<View>(R.id.closeBtn)!!.performClick()
        assertEquals(listOf(NXToyRequestTag.PlateClosed.value), closes.map { it.requestTag })
        assertEquals(1, clicks.size)
    }

    @Test
    fun myAccountAndTermsListShowTheirScreens() {
        account.showMyAccount(activity, "My account")
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(activity.fragmentManager.findFragmentByTag("NPUserInfoDialog"))

        NXToySessionManager.getInstance().onUpdateUser(NXPUpdatedUser.Builder().setUserId("705").setNpToken("np").setNpaCode("NPA1").build())
        val started = mutableListOf<NXToyResult>()
        account.initialize(activity) { started += it }
        until { started.firstOrNull() }
        account.showMyAccount(activity, "My account")
        val user = shown("NPUserInfoDialog") { it.findViewById<View>(R.id.clProgress)!!.visibility == View.GONE }
        assertEquals("NPA1", user.findViewById<TextView>(R.id.tvUserNPACode)!!.text.toString())
        assertTrue(user.findViewById<View>(R.id.switchLoginHistoryExposure)!!.isEnabled)

        account.showTermsList(activity, "Terms")
        val list = shown("NPTermsListDialog") { true }.findViewById<ListView>(R.id.simple_list_view)!!.adapter
        assertEquals(listOf("baseplate term 1", "baseplate term 2"), (0 until list.count).map { (list.getItem(it) as NXToyTerm).title })
    }
}
