package com.callalin.platform.ui.plate

import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.android.NXPContextInterface
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.session.NXToySessionManager
import com.callalin.platform.ui.R
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.plate.model.NUIRecipe
import com.callalin.platform.ui.plate.view.NUIBasePlateDialog
import com.callalin.platform.ui.plate.view.NUIPlateAdapter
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The base plate: its recipes loaded from the SDK API, shown as a grid, a tap handed on. */
@RunWith(RobolectricTestRunner::class)
class BasePlateTest {
    private lateinit var activity: Activity

    private fun waitFor(done: () -> Boolean) {
        repeat(200) {
            ShadowLooper.idleMainLooper()
            if (done()) return
            Thread.sleep(25)
        }
    }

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
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        LocalServer.stop()
    }

    @Test
    fun plateRecipesAreShownFilteredAndATapHandedOn() {
        var clicked: NUIRecipe? = null
        val dialog = NUIBasePlateDialog.newInstance(activity, 1).apply {
            recipeFilter = { it !is NUIRecipe.Account }
            onClickListener = { clicked = it }
        }
        dialog.showDialog(activity, "BasePlateDialog")
        val recycler = { dialog.view?.findViewById<RecyclerView>(R.id.recipeRecycler) }
        waitFor { (recycler()?.adapter?.itemCount ?: 0) > 0 }

        val adapter = recycler()!!.adapter as NUIPlateAdapter
        val tap = { position: Int ->
            val holder = adapter.onCreateViewHolder(FrameLayout(activity), 0)
            adapter.onBindViewHolder(holder, position)
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
            holder.itemView.performClick()
            holder.itemView.findViewById<TextView>(R.id.title)!!.text.toString() to clicked
        }
        assertEquals(3, adapter.itemCount)
        assertEquals("Notice", tap(0).first)
        val url = tap(1).second as NUIRecipe.Url
        assertEquals("https://guide.example.test/?page=1", url.url)
        assertEquals(NUIRecipe.UrlIconType.GUIDE, url.type)
        assertEquals("{\"event\":\"e1\"}", (tap(2).second as NUIRecipe.Meta).jsonString)
    }

    @Test
    fun plateThatCannotBeLoadedShowsTheErrorAndReportsIt() {
        var reported: NUIError? = null
        val dialog = NUIBasePlateDialog.newInstance(activity, 7).apply { onErrorListener = { reported = it } }
        dialog.showDialog(activity, "BasePlateDialog")
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<android.view.View>(R.id.alert_btn_positive) != null }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.alert_btn_positive)!!.performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(reported != null)
    }
}
