package com.callalin.platform.ui.policy

import android.Manifest
import android.app.Activity
import android.app.DialogFragment
import android.content.Context
import android.content.pm.PackageManager
import android.telephony.TelephonyManager
import android.view.View
import android.widget.Button
import android.widget.NumberPicker
import android.widget.TextView
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.android.NXPContextInterface
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.push.NXPPolicy
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySessionManager
import com.callalin.platform.auth.NXPUpdatedUser
import com.callalin.platform.ui.R
import com.callalin.platform.ui.model.NUIError
import kr.co.callalin.npaccount.auth.result.NXPGetAdMessagePolicyResult
import kr.co.callalin.npaccount.auth.result.NXToyFundsSettlementPolicyResult
import kr.co.callalin.npaccount.NPAccount
import kr.co.callalin.npaccount.TestAccount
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.TimeUnit

/** The collection policies and permissions a game asks for through NPAccount (and NXPPolicyManager), against the toy server. */
@RunWith(RobolectricTestRunner::class)
class PolicyJobsTest {
    private lateinit var activity: Activity
    private lateinit var account: NPAccount
    private val results = ArrayBlockingQueue<Any>(4)
    private val manager get() = NXPPolicyManager.getInstance()

    private fun await(): Any? {
        repeat(200) {
            ShadowLooper.idleMainLooper()
            results.poll(25, TimeUnit.MILLISECONDS)?.let { return it }
        }
        return null
    }

    private fun signIn(userId: String) = NXToySessionManager.getInstance().onUpdateUser(
        NXPUpdatedUser.Builder().setUserId(userId).setNpToken("np-$userId").setLoginTermsList(emptyList()).build())

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        NXToyCommonPreferenceController.getInstance().initialize(app)
        NXToySessionManager.getInstance().initialize(app)
        // Other tests of this JVM may leave a user signed in.
        NXToySessionManager.getInstance().onUpdateUser(null)
        NXPApplicationConfigManager.getInstance().initialize(object : NXPContextInterface {
            override fun getApplicationContext(): Context = app
            override fun getBaseContext(): Context = app
        })
        LocalServer.start()
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        account = TestAccount.of(activity)
    }

    @After
    fun tearDown() {
        LocalServer.stop()
    }

    @Test
    fun smsAdPolicyIsSetWithThePhoneNumberAndReadFromThePolicyList() {
        account.getAdMessagePolicy(activity) { results.add(it) }
        assertEquals(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.code, (await() as NXPGetAdMessagePolicyResult).errorCode)

        signIn("301")
        shadowOf(activity.application).grantPermissions(Manifest.permission.READ_PHONE_NUMBERS)
        shadowOf(activity.getSystemService(TelephonyManager::class.java)).setLine1Number("01012345678")
        account.setAdMessagePolicy(activity, true) { results.add(it.errorCode) }
        assertEquals(0, await())
        account.getAdMessagePolicy(activity) { results.add(it) }
        val result = await() as NXPGetAdMessagePolicyResult
        assertEquals(0, result.errorCode)
        assertEquals("ad SMS", result.result.name)
        assertTrue(result.result.enable)
    }

    @Test
    fun emailPolicyIsAgreedAndWithdrawnAndAnEmptyAddressRefused() {
        signIn("302")
        val callback = { error: NUIError, subscription: Int, _: Int, _: Int -> results.add(error.code to subscription); Unit }
        manager.putEmailPolicy("user@example.test", callback)
        assertEquals(0 to 1, await())
        manager.deleteEmailPolicy("user@example.test", callback)
        assertEquals(0 to 0, await())
        manager.putEmailPolicy("", callback)
        assertEquals(5001 to 0, await())
    }

    @Test
    fun openApiConsentIsReadAndSet() {
        // Signed in as a guest's data restore signs in: with no login terms list.
        NXToySessionManager.getInstance().onUpdateUser(NXPUpdatedUser.Builder().setUserId("304").setNpToken("np-304").build())
        val read = {
            account.getNexonOpenApiPolicy(activity) { results.add(it.errorCode to it.result?.enable) }
        }
        read()
        assertEquals(0 to false, await())
        account.setNexonOpenApiPolicy(activity, true) { results.add(it.errorCode) }
        assertEquals(0, await())
        read()
        assertEquals(0 to true, await())
        account.setNexonOpenApiPolicy(activity, false) { results.add(it.errorCode) }
        assertEquals(0, await())
    }

    @Test
    fun fundsSettlementAsksTheAgeAndAMinorNeedsConsent() {
        signIn("303")
        manager.putFundsSettlementPolicy(activity, "200001") { results.add(it) }
        assertEquals(NXPPolicy.POLICY_AGREE, (await() as NXToyFundsSettlementPolicyResult).result.policy.status)
        manager.putFundsSettlementPolicy(activity, "%d01".format(java.time.Year.now().value - 10)) { results.add(it) }
        assertEquals(NXPPolicy.POLICY_DISAGREE, (await() as NXToyFundsSettlementPolicyResult).result.policy.status)

        // The policy still waits for the age (status 2): the age check opens, its confirm off until a month is picked.
        account.showSettlementFund(activity, "gems", listOf("100 gems"), "gem.100") { results.add(it) }
        val ageCheck = shownDialog("NUIFundsSettlementAgeCheckDialog")
        assertFalse(ageCheck.findViewById<Button>(R.id.btnConfirm)!!.isEnabled)
        assertEquals(null, results.poll())

        // Born in March 1985 (sent as "19853", in the user's own crypto): an adult, whose items to confirm follow.
        tap(ageCheck.findViewById(R.id.etBirthDay)!!)
        val picker = shownDialog("NUIDatePickerDialog")
        picker.findViewById<NumberPicker>(R.id.number_picker_year)!!.value = 1985
        picker.findViewById<NumberPicker>(R.id.number_picker_month)!!.value = 3
        tap(picker.findViewById(R.id.number_picker_ok_btn)!!)
        tap(ageCheck.findViewById(R.id.btnConfirm)!!)
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.alert_btn_positive)!!)
        shownDialog("NUIFundsSettlementItemConfirmDialog")
        (activity.fragmentManager.findFragmentByTag("NUIFundsSettlementItemConfirmDialog") as DialogFragment).dismiss()

        // The adult agreed: the items to confirm come first; the list call has no price, and the product id is none.
        account.showSettlementFund(activity, "gems", listOf("100 gems"), "gem.100") { results.add(it) }
        val confirm = shownDialog("NUIFundsSettlementItemConfirmDialog")
        assertEquals("100 gems", confirm.findViewById<TextView>(R.id.text_view_item_detail)!!.text.toString())
        assertEquals("", confirm.findViewById<TextView>(R.id.text_view_total_price)!!.text.toString())
    }

    private fun tap(view: View) {
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS)
        view.performClick()
    }

    private fun shownDialog(tag: String): View {
        var view: View? = null
        repeat(200) {
            ShadowLooper.idleMainLooper()
            view = view ?: activity.fragmentManager.findFragmentByTag(tag)?.view
            if (view == null) Thread.sleep(25)
        }
        return view!!
    }

    /**
     * The message heads the explanation shown first; once the player agrees, the system is asked and the
     * host activity hands its answer to NPAccount, which hands it to the game's listener.
     */
    @Test
    fun permissionResultsReachTheGameThroughTheHostActivity() {
        account.requestPermissions(activity, arrayOf(Manifest.permission.CAMERA), 7, "For the QR code") { code, permissions, grants ->
            results.add(listOf(code, permissions.toList(), grants.toList()))
        }
        ShadowLooper.idleMainLooper()
        val explanation = ShadowDialog.getLatestDialog()
        assertTrue(explanation.findViewById<TextView>(R.id.alert_text_contents)!!.text.startsWith("For the QR code\n\n"))
        assertEquals(null, shadowOf(activity).lastRequestedPermission)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        explanation.findViewById<View>(R.id.alert_btn_positive)!!.performClick()
        val asked = shadowOf(activity).lastRequestedPermission
        assertEquals(7, asked.requestCode)
        account.onRequestPermissionsResult(activity, 7, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(listOf(7, listOf(Manifest.permission.CAMERA), listOf(PackageManager.PERMISSION_GRANTED)), await())
    }
}
