package com.callalin.platform.ui.security

import android.app.Activity
import android.content.Context
import android.net.Uri
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.android.NXPContextInterface
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.NXToyRequestPostman
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment
import com.callalin.core_ktx.service.INXPService
import com.callalin.core_ktx.service.NXPService
import com.callalin.platform.ui.service.NUIService
import com.callalin.platform.auth.NXPProviderAuthenticationListener
import com.callalin.platform.auth.NXPUpdatedUser
import com.callalin.platform.auth.model.NXPAuthError
import com.callalin.platform.auth.model.NXPKrpcProviderAuthenticationInfo
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo
import com.callalin.platform.auth.util.NXPIdentifierUtil
import com.callalin.platform.ui.board.NUIWeb
import com.callalin.platform.ui.security.otp.NUIJPPC2FAProvider
import com.callalin.platform.ui.security.otp.NXPNexonPlayOtpProvider
import com.callalin.platform.ui.web.NUIWebDialog
import kr.co.callalin.npaccount.TestAccount
import kr.co.callalin.npaccount.auth.request.NXPRegisterMobileDeviceWithNexonOTP
import localserver.LocalServer
import localserver.PushEndpoints
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.TimeUnit

/** The Callalin OTP step of a KRPC sign-in, against the toy server's security endpoints. */
@RunWith(RobolectricTestRunner::class)
class OtpProvidersTest {
    private lateinit var activity: Activity
    private val outcome = ArrayBlockingQueue<Any>(2)
    private val listener = object : NXPProviderAuthenticationListener {
        override fun onSuccess(info: NXPProviderAuthenticationInfo) { outcome.add(info) }
        override fun onFailure(error: NXPAuthError) { outcome.add(error) }
    }

    /** The game's service settings (what enterToy would give): Callalin OTP on. */
    private class OtpService(private val environment: NXPAuthenticationEnvironment = NXPAuthenticationEnvironment.KRPC,
                             private val arena2FA: Boolean = false) : INXPService {
        override fun getAuthenticationEnvironment() = environment
        override fun useNexonOTP() = true
        override fun useArenaSimpleSignUp() = false
        override fun useKrpcSimpleSignUp() = false
        override fun useArena2FA() = arena2FA
        override fun canDeleteKRPCAccount() = false
        override fun canDeleteGlobalAccount() = false
        override fun getAppAppAuthLoginIconUrl() = ""
    }

    private fun await(): Any? {
        repeat(200) {
            ShadowLooper.idleMainLooper()
            outcome.poll(25, TimeUnit.MILLISECONDS)?.let { return it }
        }
        return null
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
        NXPService.bindService(OtpService())
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        NXToySessionManager.getInstance().onUpdateUser(null)
        // The binding the SDK's start makes, for the tests after this one.
        NXPService.bindService(NUIService.getInstance())
        LocalServer.stop()
    }

    /**
     * The game asks the second factor for the signed-in player: none for a player with no member number (0); an OTP
     * member's new device is registered through the OTP page; a JPPC switch fails rather than leaving it waiting.
     */
    @Test
    fun theGameAuthenticatesTheSignedInAccountWithTheServicesOtp() {
        val account = TestAccount.of(activity)
        NXToySessionManager.getInstance().onUpdateUser(NXPUpdatedUser.Builder().setUserId("otp-1").setNpToken("np-otp-1")
            .setLoginType(NXToyLoginType.LoginTypeNXCom.value).build())
        account.authenticateOtp(activity) { outcome.add(it.errorCode) }
        assertEquals(0, await())

        NXToySessionManager.getInstance().onUpdateUser(NXPUpdatedUser.Builder().setUserId("otp-2").setNpToken("np-otp-2")
            .setLoginType(NXToyLoginType.LoginTypeNXCom.value).setMemberSNForAutoSignIn(4321L).build())
        account.authenticateOtp(activity) { outcome.add(it.errorCode) }
        val webView = otpPage().currentWebView.webView
        assertEquals("/auth/otp/toy", Uri.parse(shadowOf(webView).lastLoadedUrl).path)
        // The page hands over the device's registration token, then says it is done.
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "registereddevice://generate?token=reg-2")
        val device = "4321|" + NXPIdentifierUtil.getOtpDeviceIdentifier(activity)
        repeat(200) { if (device !in PushEndpoints.REGISTERED_DEVICES) Thread.sleep(25) }
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "registereddevice://complete")
        assertEquals(0, await())

        NXPService.bindService(OtpService(NXPAuthenticationEnvironment.JPPC))
        account.authenticateOtp(activity) { outcome.add(it.errorCode) }
        assertEquals(NXToyErrorCode.NEXON_OTP_INTERNAL_ERROR.code, await())
    }

    /** An Arena service's 2FA member verifies in the Arena page; the page's result token is exchanged for the security token. */
    @Test
    fun theGameAuthenticatesTheSignedInArenaMemberThroughThe2faPage() {
        PushEndpoints.ARENA_2FA["gu-7"] = 4
        NXPService.bindService(OtpService(NXPAuthenticationEnvironment.ARENA, arena2FA = true))
        NXToySessionManager.getInstance().onUpdateUser(NXPUpdatedUser.Builder().setUserId("arena-7").setNpToken("np-arena-7")
            .setLoginType(NXToyLoginType.LoginTypeNXArena.value).setPlatformUserIdForAutoSignIn("gu-7").build())
        TestAccount.of(activity).authenticateOtp(activity) { outcome.add(it.errorCode) }
        val webView = otpPage().currentWebView.webView
        val page = Uri.parse(shadowOf(webView).lastLoadedUrl)
        assertEquals("/account/gamescale/verify-code", page.path)
        assertEquals("gu-7", page.getQueryParameter("globalUserNo"))
        // The page ends by loading its result scheme with the verified token.
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "gamescale://signin/arena/2fa/verify?mfaVerifyResultToken=done-7")
        assertEquals(0, await())
    }

    /** A JPPC lookup that fails (here the server cannot be reached) ends that sign-in, so the next one is not refused as running. */
    @Test
    fun aFailedJppcLookupLeavesTheNextSignInFree() {
        System.setProperty(NXPApplicationConfigManager.SERVER_URL_SETTING, "http://127.0.0.1:1")
        val provider = NUIJPPC2FAProvider()
        val info = NXPProviderAuthenticationInfo(NXToyLoginType.LoginTypeNXCom.value, "jp-1", "pw".toCharArray())
        provider.authenticateWithOtp(activity, info, listener)
        val first = (await() as NXPAuthError).errorCode
        provider.authenticateWithOtp(activity, info, listener)
        assertEquals(first, (await() as NXPAuthError).errorCode)
    }

    private fun otpPage(): NUIWebDialog {
        var web: NUIWebDialog? = null
        repeat(200) {
            ShadowLooper.idleMainLooper()
            web = web ?: activity.fragmentManager.findFragmentByTag(NUIWeb.WEB_TAG) as NUIWebDialog? ?: run { Thread.sleep(25); null }
        }
        return web!!
    }

    @Test
    fun registeredDeviceOfAnOtpMemberPassesWithItsSecurityToken() {
        localserver.PushEndpoints.OTP_MEMBERS["otp-user"] = 1234L
        val device = NXPIdentifierUtil.getOtpDeviceIdentifier(activity)
        NXToyRequestPostman.getInstance().postRequest(NXPRegisterMobileDeviceWithNexonOTP(1234L, "reg-1", device, "auth-1", "phone")) { outcome.add(it.errorCode) }
        assertEquals(0, await())

        val provider = NXPNexonPlayOtpProvider()
        provider.authenticateWithOtp(activity, NXPProviderAuthenticationInfo(NXToyLoginType.LoginTypeNXCom.value, "otp-user", "pw".toCharArray()), listener)
        // A second flow is refused while the first is pending.
        provider.authenticateWithOtp(activity, null, listener)
        assertEquals(NXToyErrorCode.ALREADY_RUNNING_IN_ANOTHER_PROCESS.code, (await() as NXPAuthError).errorCode)

        val info = await() as NXPKrpcProviderAuthenticationInfo
        assertEquals(1234L, info.memberSN)
        assertEquals("otp-user", info.id)
        assertEquals(Integer.toHexString(("1234" + device).hashCode()), info.securityToken)
    }

    @Test
    fun nonOtpUserAndNonMainProviderPassWithoutOtp() {
        NXPNexonPlayOtpProvider().authenticateWithOtp(activity, NXPProviderAuthenticationInfo(NXToyLoginType.LoginTypeNXCom.value, "plain", null), listener)
        val info = await() as NXPKrpcProviderAuthenticationInfo
        assertEquals(null, info.memberSN)
        assertEquals("dXNlcjpwbGFpbg==", info.securityToken)

        val guest = NXPProviderAuthenticationInfo(NXToyLoginType.LoginTypeGuest.value, "g", null)
        NXPNexonPlayOtpProvider().authenticateWithOtp(activity, guest, listener)
        assertEquals(guest, await())
    }
}
