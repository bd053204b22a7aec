package com.callalin.platform.ui.policy

import android.app.Activity
import android.content.Context
import android.widget.Button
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
import com.callalin.platform.ui.policy.openapi.NPNexonOpenApiPolicy
import kr.co.callalin.npaccount.auth.result.NXPGetAdMessagePolicyResult
import kr.co.callalin.npaccount.auth.result.NXToyFundsSettlementPolicyResult
import localserver.LocalServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.TimeUnit

/** The collection policies a game reads and sets through NXPPolicyManager, against the toy server. */
@RunWith(RobolectricTestRunner::class)
class PolicyJobsTest {
    private lateinit var activity: Activity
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
        NXPUpdatedUser.Builder().setUserId(userId).setNpToken("np-$userId").build())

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
    }

    @After
    fun tearDown() {
        LocalServer.stop()
    }

    @Test
    fun adMessagePolicyIsReadFromThePolicyListOfTheSignedInUser() {
        manager.getAdMessagePolicy(activity) { results.add(it) }
        assertEquals(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.code, (await() as NXPGetAdMessagePolicyResult).errorCode)

        signIn("301")
        manager.getAdMessagePolicy(activity) { results.add(it) }
        val result = await() as NXPGetAdMessagePolicyResult
        assertEquals(0, result.errorCode)
        assertEquals("ad SMS", result.result.name)
        assertFalse(result.result.enable)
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
        signIn("304")
        val read = {
            NPNexonOpenApiPolicy().getPolicy(activity, object : NPNexonOpenApiPolicy.GetNexonOpenApiPolicyListener {
                override fun onResult(error: NUIError?, enable: Boolean?) { results.add(error ?: enable!!) }
            })
        }
        read()
        assertEquals(false, await())
        NPNexonOpenApiPolicy().setPolicyDirectly(activity, true) { results.add(it.errorCode) }
        assertEquals(0, await())
        read()
        assertEquals(true, await())
    }

    @Test
    fun fundsSettlementAsksTheAgeAndAMinorNeedsConsent() {
        signIn("303")
        manager.putFundsSettlementPolicy(activity, "200001") { results.add(it) }
        assertEquals(NXPPolicy.POLICY_AGREE, (await() as NXToyFundsSettlementPolicyResult).result.policy.status)
        manager.putFundsSettlementPolicy(activity, "%d01".format(java.time.Year.now().value - 10)) { results.add(it) }
        assertEquals(NXPPolicy.POLICY_DISAGREE, (await() as NXToyFundsSettlementPolicyResult).result.policy.status)

        // The policy still waits for the age (status 2): the age check opens, its confirm off until a month is picked.
        manager.showFundsSettlement(activity, "gems", listOf("100 gems"), "gem.100") { results.add(it) }
        var dialog: android.app.Fragment? = null
        repeat(200) {
            ShadowLooper.idleMainLooper()
            dialog = dialog ?: activity.fragmentManager.findFragmentByTag("NUIFundsSettlementAgeCheckDialog")?.takeIf { it.view != null }
            if (dialog == null) Thread.sleep(25)
        }
        assertEquals(null, results.poll())
        assertFalse(dialog!!.view!!.findViewById<Button>(R.id.btnConfirm)!!.isEnabled)
    }
}
