package kr.co.callalin.npaccount

import android.app.Activity
import android.os.Looper
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment
import com.callalin.platform.auth.NXPUpdatedUser
import com.callalin.platform.inface.livestream.LivestreamNative
import com.callalin.platform.inface.livestream.NXPLivestreamAndroid
import com.callalin.platform.ui.service.NUIService
import com.google.gson.JsonParser
import localserver.StartEndpoints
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import java.time.Duration

/**
 * A game whose service's console (local server) sets the service up starts the SDK; the game's
 * first activity (and what its app start posted) comes after the console is set.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = localserver.LocalServerApplication::class)
class NPAccountServiceTest {
    private var controller: ActivityController<Activity>? = null
    private lateinit var account: NPAccount

    @Before
    fun setUp() {
        NXToySessionManager.getInstance().onUpdateUser(NXPUpdatedUser.Builder().setUserId("2301").setNpToken("np").setLoginType(9999).build())
        account = NPAccount.getInstance(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() {
        StartEndpoints.CONSOLE.remove(account.serviceId)
        NXToyCommonPreferenceController.getInstance().removeCacheEnterToyResultJsonString()
        // The service without these settings again, for the classes after this one.
        initialize()
        NXToySessionManager.getInstance().onUpdateUser(null)
        controller?.pause()?.stop()?.destroy()
    }

    /** The service's console settings; the first activity (and its first idle, which runs what the app start posted) after them. */
    private fun start(console: String) {
        StartEndpoints.CONSOLE[account.serviceId] = JsonParser.parseString(console).asJsonObject
        if (controller == null) controller = Robolectric.buildActivity(Activity::class.java).setup()
    }

    private fun initialize(): Int {
        var code: Int? = null
        account.initialize(controller!!.get()) { code = it.errorCode }
        idleUntil { code != null }
        return code!!
    }

    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
        assertTrue("no answer", done())
    }

    @Test
    fun serviceFlagsAreTheConsolesFromTheEnterToyAnswer() {
        start("""{"service":{"useNexonOTP":1,"useArena2FA":1,"useGbNpsn":1,"useGbArena":1,"appAppAuthLoginIconUrl":"icon-2301",
            "lorralorUsage":{"useStreaming":1,"useSurvey":0,"useScreenshot":0}},"insign":{"useArenaSimpleSignup":1}}""")
        assertEquals(0, initialize())

        val service = NUIService.getInstance()
        assertTrue(service.isLoaded)
        assertEquals(NXPAuthenticationEnvironment.ARENA, account.authenticationEnvironment)
        assertTrue(service.useNexonOTP() && service.useArena2FA())
        // Arena 2FA is offered in the Arena environment, Callalin OTP only in KRPC and TPA.
        assertTrue(service.isAvailableArena2FA)
        assertFalse(service.isAvailableNexonOTP)
        assertTrue(service.canDeleteGlobalAccount() && !service.canDeleteKRPCAccount())
        assertTrue(service.useArenaSimpleSignUp() && !service.useKrpcSimpleSignUp())
        assertEquals("icon-2301", service.getAppAppAuthLoginIconUrl())
        assertTrue(service.lorralorUsage.canStreaming() && !service.lorralorUsage.canSurvey())
    }

    @Test
    fun aMaintenanceAnswerIsReplayedWithoutAskingAgainForAMinute() {
        start("""{"maintenance":"Server work"}""")
        assertEquals(NXToyErrorCode.TOYSERVER_CONSOLE_MAINTENANCE.code, initialize())
        // The console is up again, but a start within the minute gets the stored answer.
        start("{}")
        assertEquals(NXToyErrorCode.TOYSERVER_CONSOLE_MAINTENANCE.code, initialize())
    }

    @Test
    fun instantMessagesGoThroughTheLivestreamModuleWhileTheConsoleTurnsItOn() {
        start("""{"service":{"livestreamUsage":{"useIM":1,"useKpi":0}}}""")
        LivestreamNative.takeCalls()
        assertEquals(0, initialize())
        val messages = mutableListOf<String>()
        account.registerInstantMessage("notice") { messages += it.result.eventName + " " + it.result.body }
        account.subscribeInstantMessage(listOf("notice"))
        account.unsubscribeInstantMessage(listOf("notice"))
        // The module hands on a message of the stream.
        NXPLivestreamAndroid::class.java.getDeclaredMethod("liveStreamEventCallbackFunc", String::class.java, String::class.java)
            .apply { isAccessible = true }.invoke(NXPLivestreamAndroid, "notice", "{\"text\":\"hi\"}")
        idleUntil { messages.isNotEmpty() }
        account.registerInstantMessage("notice", null)

        assertEquals(listOf("notice {\"text\":\"hi\"}"), messages)
        val calls = LivestreamNative.takeCalls()
        assertTrue(calls, calls.contains("ConfigSetup ${account.serviceId} ") && calls.contains("\nConnect\n"))
        assertTrue(calls, calls.contains("SubscribeStream [\"notice\"]\nUnsubscribeStream [\"notice\"]\n"))
        // The console turns it off: the next start closes the connection.
        start("""{"service":{"livestreamUsage":{"useIM":0,"useKpi":0}}}""")
        assertEquals(0, initialize())
        assertEquals(0, NXPLivestreamAndroid.IsActive())
    }

    @Test
    fun eventsReachTheToolsTheEventKeysAnswerOffers() {
        // A first launch, no player: the app start fetches the service's event keys at the first idle, then tracks AppLaunch.
        NXToySessionManager.getInstance().onUpdateUser(null)
        start("""{"marketingTool":["nxlog","firebaseanalytics"]}""")
        val firebase = { ShadowLog.getLogsForTag("FirebaseAnalytics").map { it.msg } }
        idleUntil { firebase().any { it.startsWith("applaunch_${account.serviceId} ") && it.contains("toyserviceid=${account.serviceId}") } }
        account.setEventKeysUserID("player-7")
        account.trackingEvent("PURCHASE", mapOf<String, Any>("value" to "1.99", "currency" to "USD"))

        assertTrue(firebase().toString(), firebase().contains("userId=player-7"))
        assertTrue(firebase().toString(), firebase().any { it.startsWith("purchase_${account.serviceId} ") && it.contains("value=1.99") })
        // The log SDK takes the purchase too, under its own key.
        org.junit.Assert.assertNotNull(com.callalin.datasdk.NXDAnalyticsTest.collected("purchase_${account.serviceId}", "USD"))
    }
}
