package com.callalin.platform.ui.service

import android.app.Activity
import android.content.Context
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.android.NXPContextInterface
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.session.NXToySessionManager
import com.callalin.platform.auth.NXPUpdatedUser
import kr.co.callalin.npaccount.auth.result.internal.CheckMaintenanceResult
import kr.co.callalin.npaccount.auth.result.internal.EnterToyResult
import kr.co.callalin.npaccount.lorralor.MTKSDK
import localserver.LocalServer
import localserver.LorralorEndpoints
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
import org.robolectric.shadows.ShadowLooper

/** enterToy and checkMaintenance through NUIService against the local server. */
@RunWith(RobolectricTestRunner::class)
class NUIServiceTest {
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        NXToyCommonPreferenceController.getInstance().initialize(app)
        NXToySessionManager.getInstance().initialize(app)
        // Another test of the same JVM may have left a user signed in.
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
        NXToySessionManager.getInstance().onUpdateUser(null)
        LocalServer.stop()
    }

    private fun signIn(user: String) =
        NXToySessionManager.getInstance().onUpdateUser(NXPUpdatedUser.Builder().setUserId(user).setNpToken("np-$user")
            .setLoginType(NXToyLoginType.LoginTypeGuest.value).build())

    private fun enterToy(): EnterToyResult {
        var result: EnterToyResult? = null
        NUIService.getInstance().enterToy(activity) { result = it }
        return awaitNotNull { result }
    }

    @Test
    fun enterToyLoadsTheServiceAndTheCaptureKitLogsInWithItsUsage() {
        MTKSDK.initialize(activity.applicationContext)
        signIn("7001")
        assertEquals(0, enterToy().errorCode)
        assertTrue(NUIService.getInstance().isLoaded)
        assertTrue(NUIService.getInstance().lorralorUsage.canSurvey())
        // The next session update logs the capture kit in with the service's usage.
        signIn("7001")
        awaitNotNull { LorralorEndpoints.posted("loginWithData").firstOrNull { it.getString("toyKey") == "7001" } }
    }

    @Test
    fun enterToyWithoutUserAndMaintenanceCheckAnswerTheirErrors() {
        // A successful answer without a signed-in user reports the user as not valid.
        assertEquals(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.code, enterToy().errorCode)

        fun check(code: String): CheckMaintenanceResult {
            var result: CheckMaintenanceResult? = null
            NUIService.getInstance().checkMaintenance(activity, code) { result = it }
            return awaitNotNull { result }
        }
        assertEquals(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.code, check("world-1").errorCode)
        signIn("7002")
        assertEquals(NXToyErrorCode.CHECK_MAINTENANCE_INVALID_GAME_SERVER_CODE.code, check("").errorCode)
        assertNotNull(check("maintenance-1").result.maintenanceInfo)
    }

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
