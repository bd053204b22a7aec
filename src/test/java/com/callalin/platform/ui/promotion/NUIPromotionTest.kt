package com.callalin.platform.ui.promotion

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.session.NXToySessionManager
import com.callalin.platform.auth.NXPUpdatedUser
import com.callalin.platform.ui.R
import kr.co.callalin.npaccount.promotion.model.NPQRCodeInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NUIPromotionTest {
    private val results = mutableListOf<Pair<Int, String>>()

    @After
    fun signOut() = NXToySessionManager.getInstance().onUpdateUser(null)

    private fun show(activity: Activity, link: String?) =
        NUIPromotion.showQRCode(activity, NPQRCodeInfo(NPQRCodeInfo.NPQRCodeType.URLWithNPACode, link, "Event", null)) { code, msg ->
            results += code to msg
        }

    @Test
    fun qrCodeDialogShowsTheCodeAndReportsCloseOrTheFailure() {
        val app = RuntimeEnvironment.getApplication()
        NXToyCommonPreferenceController.getInstance().initialize(app)
        NXToySessionManager.getInstance().initialize(app)
        signOut()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        show(activity, "https://example.com/p")
        assertEquals(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.code, results.single().first)

        NXToySessionManager.getInstance().onUpdateUser(NXPUpdatedUser.Builder().setUserId("7").setNpToken("t").setNpaCode("NPA1").build())
        results.clear()
        show(activity, " ")
        assertEquals(NXToyErrorCode.SHOW_QR_CODE_LINK_DATA_REQUIRED.code, results.single().first)

        results.clear()
        show(activity, "https://example.com/p")
        var dialog: NUIQRCodeDialog? = null
        val deadline = System.currentTimeMillis() + 5000
        while (dialog == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            activity.fragmentManager.executePendingTransactions()
            dialog = activity.fragmentManager.fragments.filterIsInstance<NUIQRCodeDialog>().firstOrNull()
            Thread.sleep(20)
        }
        val root = dialog!!.view!!
        assertEquals("Event", root.findViewById<TextView>(R.id.tvTitle)!!.text.toString())
        assertTrue(root.findViewById<ImageView>(R.id.ivQRCode)!!.drawable is BitmapDrawable)
        assertEquals("https://example.com/p?npacode=NPA1", NPQRCodeInfo(NPQRCodeInfo.NPQRCodeType.URLWithNPACode, "https://example.com/p", null, null).getLinkUrlWithNPACode())

        root.findViewById<Button>(R.id.btnClose)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(0 to ""), results)
    }
}
