package kr.co.callalin.npaccount

import android.app.Activity
import android.os.Looper
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment
import com.callalin.platform.auth.NXPUpdatedUser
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import java.time.Duration

/** A game whose service's console sets the service up (local server) starts the SDK through NPAccount. */
@RunWith(RobolectricTestRunner::class)
@Config(application = localserver.LocalServerApplication::class)
class NPAccountServiceTest {
    private lateinit var controller: ActivityController<Activity>
    private lateinit var account: NPAccount
    private lateinit var gameServiceKey: String

    @Before
    fun setUp() {
        NXToySessionManager.getInstance().onUpdateUser(NXPUpdatedUser.Builder().setUserId("2301").setNpToken("np").setLoginType(9999).build())
        controller = Robolectric.buildActivity(Activity::class.java).setup()
        account = NPAccount.getInstance(controller.get())
        gameServiceKey = account.serviceKey
        account.setServiceKey("2301.localclient.toy.2301")
    }

    @After
    fun tearDown() {
        StartEndpoints.CONSOLE.remove("2301")
        account.setServiceKey(gameServiceKey)
        // The service of the manifest's key again, for the classes after this one.
        initialize()
        NXToySessionManager.getInstance().onUpdateUser(null)
        controller.pause().stop().destroy()
    }

    private fun console(settings: String) = StartEndpoints.CONSOLE.put("2301", JsonParser.parseString(settings).asJsonObject)

    private fun initialize(): Int {
        var code: Int? = null
        account.initialize(controller.get()) { code = it.errorCode }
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
        console("""{"service":{"useNexonOTP":1,"useArena2FA":1,"useGbNpsn":1,"useGbArena":1,"appAppAuthLoginIconUrl":"icon-2301",
            "lorralorUsage":{"useStreaming":1,"useSurvey":0,"useScreenshot":0}},"insign":{"useArenaSimpleSignup":1}}""")
        assertEquals(0, initialize())

        val service = NUIService.getInstance()
        assertTrue(service.isLoaded)
        assertEquals(NXPAuthenticationEnvironment.ARENA, account.authenticationEnvironment)
        assertTrue(service.useNexonOTP() && service.useArena2FA())
        // Arena 2FA is offered in the Arena environment, Nexon OTP only in KRPC and TPA.
        assertTrue(service.isAvailableArena2FA)
        assertFalse(service.isAvailableNexonOTP)
        assertTrue(service.canDeleteGlobalAccount() && !service.canDeleteKRPCAccount())
        assertTrue(service.useArenaSimpleSignUp() && !service.useKrpcSimpleSignUp())
        assertEquals("icon-2301", service.getAppAppAuthLoginIconUrl())
        assertTrue(service.lorralorUsage.canStreaming() && !service.lorralorUsage.canSurvey())
    }
}
