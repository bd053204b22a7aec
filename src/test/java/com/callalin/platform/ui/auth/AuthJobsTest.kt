package com.callalin.platform.ui.auth

import android.app.Activity
import android.content.Context
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.android.NXPContextInterface
import com.callalin.core.session.NXToySessionManager
import com.callalin.platform.ui.auth.msu.NUIMsuEmailAuth
import com.callalin.platform.ui.auth.util.NUIArenaUtil
import com.callalin.platform.ui.web.NUIWebDialog
import com.callalin.platform.ui.auth.turnstile.NUITurnstileDialog
import localserver.LocalServer
import android.content.Intent
import com.callalin.core.android.NXPActivityLifecycleCallbackManager
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.ban.NXPBanUserHandler
import com.callalin.platform.ui.auth.terms.NXPTermsManager
import com.callalin.platform.ui.auth.terms.view.NUITermsAgreementDialog
import com.callalin.core.session.model.NXToyTerm
import com.callalin.platform.auth.NXPUpdatedUser
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import android.widget.CheckBox
import android.widget.EditText
import com.callalin.platform.ui.auth.migration.arena.NUIArenaAccountMigrationDialog
import localserver.AuthEndpoints
import com.callalin.core.session.NXPSignInResultType
import com.callalin.platform.ui.auth.guestmigration.NPDataRestoreDialog
import kr.co.callalin.npaccount.auth.result.NXToyCreateMGTokenResult
import com.callalin.platform.ui.auth.provider.NXPProviderManager
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.requestpostman.NXToyRequestPostman
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo
import com.callalin.platform.ui.auth.history.NXPLoginHistoryDialog
import kr.co.callalin.npaccount.auth.request.NXToySignInRequest
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment
import com.callalin.core_ktx.service.INXPService
import com.callalin.core_ktx.service.NXPService
import com.callalin.platform.ui.service.NUIService
import kr.co.callalin.npaccount.auth.result.internal.ToyUserInfoResult
import kr.co.callalin.npaccount.auth.result.internal.model.NsrrsPenaltyInfo
import kr.co.callalin.npaccount.NPAccount
import kr.co.callalin.npaccount.jnisupport.NPAccountJNISupport
import kr.co.callalin.npaccount.setting.NPOptions
import kr.co.callalin.npaccount.auth.result.NPVerifyParentalIdentityResult
import kr.co.callalin.npaccount.auth.result.NXToyUserInfoResult
import kr.co.callalin.npaccount.auth.result.NXToyVerifyHumanResult
import kr.co.callalin.toy.listener.NPListener
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult
import localserver.ProviderEndpoints
import com.callalin.platform.auth.playnow.NXPLocalCredential
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** The account jobs of the auth part, from the game's NPAccount where it has their entry, else from their own. */
@RunWith(RobolectricTestRunner::class)
class AuthJobsTest {
    private lateinit var controller: ActivityController<Activity>
    private lateinit var activity: Activity
    private lateinit var origin: String

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        NXToyCommonPreferenceController.getInstance().initialize(app)
        // What the application's start does, once a process: each test has a new application.
        NXPActivityLifecycleCallbackManager.getInstance().apply {
            javaClass.getDeclaredField("lifeCycleCallbacks").apply { isAccessible = true }.set(this, null)
            registerToApplication(app)
        }
        NXToySessionManager.getInstance().initialize(app)
        NUIAuth.applicationContext = app
        NXPApplicationConfigManager.getInstance().initialize(object : NXPContextInterface {
            override fun getApplicationContext(): Context = app
            override fun getBaseContext(): Context = app
        })
        bindService(NXPAuthenticationEnvironment.ARENA)
        origin = LocalServer.start()
        controller = Robolectric.buildActivity(Activity::class.java).setup()
        activity = controller.get()
    }

    /** NUIService binds itself when the SDK enters; here the service says which environment it is in. */
    private fun bindService(environment: NXPAuthenticationEnvironment) {
        NXPService.bindService(object : INXPService {
            override fun getAuthenticationEnvironment() = environment
            override fun useNexonOTP() = false
            override fun useArenaSimpleSignUp() = false
            override fun useKrpcSimpleSignUp() = false
            override fun useArena2FA() = false
            override fun canDeleteKRPCAccount() = false
            override fun canDeleteGlobalAccount() = false
            override fun getAppAppAuthLoginIconUrl() = ""
        })
    }

    /** The game's account entry. */
    private val account get() = NPAccount.getInstance(activity)

    /** The result the game's call hands its listener. */
    private fun await(call: (NPListener) -> Unit): NXToyResult {
        var result: NXToyResult? = null
        call(NPListener { result = it })
        waitFor { result != null }
        return result!!
    }

    @After
    fun tearDown() {
        // The JVM's other tests find no user signed in and no activity resumed.
        NXToySessionManager.getInstance().onUpdateUser(null)
        // The binding the SDK's start makes, for the tests after this one.
        NXPService.bindService(NUIService.getInstance())
        controller.pause().stop().destroy()
        LocalServer.stop()
    }

    private fun clickPositive() {
        // The dialog's buttons swallow clicks in the first moments of the clock.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.alert_btn_positive)!!.performClick()
        ShadowLooper.idleMainLooper()
    }

    /** Runs the main looper until [done] holds (server answers come back on other threads). */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        assertTrue(done())
    }

    private fun signIn() = NXToySessionManager.getInstance().onUpdateUser(
        NXPUpdatedUser.Builder().setUserId("77").setNpToken("t1").setLoginType(9999).build())

    @Test
    fun additionalTermsAfterSignInAreAgreedAndTheNewTokenHandedOn() {
        signIn()
        val required = NXToyTerm(termID = 5, title = "Terms of use", optional = 0, isAgree = 0)
        var result: NXToyResult? = null
        var newToken: String? = null
        NXPTermsManager.getInstance().checkAdditionalTermsFromEnterToy(activity, listOf(required), { result = it }, { newToken = it })
        waitFor { activity.fragmentManager.findFragmentByTag("NUITermsAgreementDialog") != null }
        val dialog = activity.fragmentManager.findFragmentByTag("NUITermsAgreementDialog") as NUITermsAgreementDialog
        waitFor { dialog.view!!.findViewById<CheckBox>(R.id.checkBox) != null }
        // Agreeing before the required term is ticked is refused; ticking it lets the agreement through.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        dialog.view!!.findViewById<android.view.View>(R.id.filledButton)!!.performClick()
        assertNull(result)
        dialog.view!!.findViewById<CheckBox>(R.id.checkBox)!!.isChecked = true
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        dialog.view!!.findViewById<android.view.View>(R.id.filledButton)!!.performClick()
        waitFor { result != null }

        assertEquals(0, result!!.errorCode)
        assertEquals(1, required.isAgree)
        assertTrue(newToken!!.startsWith("np-"))
        var agreed: List<NXToyTerm>? = null
        NXPTermsManager.getInstance().getTermsList(NXPAuthRequestCredential("77", "t1")) { list, _ -> agreed = list }
        waitFor { agreed != null }
        assertEquals(listOf(5 to 1), agreed!!.map { it.termID to it.isAgree })
    }

    @Test
    fun policyTermsShowTheirPageAndAreAgreedWithoutANewTokenTheOutcomeHandedOnAsAnError() {
        NXToySessionManager.getInstance().onUpdateUser(NXPUpdatedUser.Builder().setUserId("79").setNpToken("t9").setLoginType(9999).build())
        val ads = NXToyTerm(termID = 7, title = "Ad messages", optional = 0, isAgree = 0)
        var outcome: com.callalin.platform.ui.model.NUIError? = null
        // As the push menu and the open API policy call it (TermsManagerDelegate).
        val delegate: com.callalin.platform.ui.push.TermsManagerDelegate = NXPTermsManager.getInstance()
        delegate.showTermsAgreementFromPolicyDialog(activity, listOf(ads), listOf(ads)) { outcome = it }
        val dialog = { activity.fragmentManager.findFragmentByTag("NUITermsOfPolicyDialog")?.view }
        waitFor { dialog()?.findViewById<CheckBox>(R.id.checkBox) != null }
        // The term's arrow opens its page on the page server.
        dialog()!!.findViewById<android.view.View>(R.id.arrowButton)!!.performClick()
        waitFor { activity.fragmentManager.findFragmentByTag("NUIWebDialog") != null }
        val page = shadowOf((activity.fragmentManager.findFragmentByTag("NUIWebDialog") as NUIWebDialog).currentWebView.webView).lastLoadedUrl
        assertEquals("/term/7", android.net.Uri.parse(page).path)
        dialog()!!.findViewById<CheckBox>(R.id.checkBox)!!.isChecked = true
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        dialog()!!.findViewById<android.view.View>(R.id.filledButton)!!.performClick()
        waitFor { outcome != null }

        assertEquals(0, outcome!!.code)
        assertEquals("t9", NXToySessionManager.getInstance().validSession!!.nptoken)
        var agreed: List<NXToyTerm>? = null
        NXPTermsManager.getInstance().getTermsList(NXPAuthRequestCredential("79", "t9")) { list, _ -> agreed = list }
        waitFor { agreed != null }
        assertEquals(listOf(7 to 1), agreed!!.map { it.termID to it.isAgree })
    }

    @Test
    fun policyTermsOfAUserWithNoLoginTermsListStillShowAndTheirCloseIsHandedOn() {
        var outcome: com.callalin.platform.ui.model.NUIError? = null
        // As the push menu calls it for a user without one (a guest's data restore signs in so).
        val delegate: com.callalin.platform.ui.push.TermsManagerDelegate = NXPTermsManager.getInstance()
        delegate.showTermsAgreementFromPolicyDialog(activity, listOf(NXToyTerm(termID = 7, title = "Ad messages")), null) { outcome = it }
        val dialog = { activity.fragmentManager.findFragmentByTag("NUITermsOfPolicyDialog")?.view }
        waitFor { dialog()?.findViewById<android.view.View>(R.id.closeBtn) != null }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        dialog()!!.findViewById<android.view.View>(R.id.closeBtn)!!.performClick()
        waitFor { outcome != null }
        assertTrue(outcome!!.code != 0)
    }

    private fun <T : android.view.View> NUIArenaAccountMigrationDialog.find(id: Int): T? = view?.findViewById<T>(id)

    /** Waits for the screen's button, then clicks it. */
    private fun clickWhenEnabled(dialog: NUIArenaAccountMigrationDialog) {
        waitFor { dialog.find<android.view.View>(R.id.createBtn)?.isEnabled == true }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        dialog.find<android.view.View>(R.id.createBtn)!!.performClick()
    }

    @Test
    fun arenaMigrationMakesANewAccountVerifiesItsMailAndLinksThePreviousGuid() {
        var outcome: String? = null
        val dialog = NUIArenaAccountMigrationDialog.newInstance(activity, "prev-77", "member-77", 9999, "token-1", 101)
        dialog.callback = object : NUIArenaAccountMigrationDialog.Callback {
            override fun onComplete() { outcome = "done" }
            override fun onFailure(errorCode: Int, errorMessage: String?) { outcome = "failed $errorCode" }
        }
        dialog.showDialog(activity, NUIArenaAccountMigrationDialog.TAG)
        clickWhenEnabled(dialog)
        // The sign-up form: the new account waits for the code mailed to it.
        waitFor { dialog.find<android.view.View>(R.id.emailComponent) != null }
        dialog.find<android.view.View>(R.id.emailComponent)!!.findViewById<EditText>(R.id.inputEditText)!!.setText("new@arena.example")
        dialog.find<android.view.View>(R.id.passwordComponent)!!.findViewById<EditText>(R.id.inputEditText)!!.setText("pw-12345678")
        clickWhenEnabled(dialog)
        waitFor { dialog.find<android.view.View>(R.id.emailComponent) == null && dialog.find<EditText>(R.id.inputEditText) != null }
        dialog.find<EditText>(R.id.inputEditText)!!.setText(AuthEndpoints.mailedCode("new@arena.example"))
        clickWhenEnabled(dialog)
        // Verified: the account is linked to the previous guid and the completion screen ends it.
        waitFor { dialog.find<EditText>(R.id.inputEditText) == null }
        clickWhenEnabled(dialog)
        waitFor { outcome != null }
        assertEquals("done", outcome)
    }

    private fun signInWithGoogleOnTheServer() {
        val info = NXPProviderAuthenticationInfo(NXToyLoginType.LoginTypeGoogle.value, "g-history", "pw".toCharArray(), "g***@mail.example")
        var answer: ToyLoginResult? = null
        NXToyRequestPostman.getInstance().postRequest(NXToySignInRequest(info)) { answer = it as ToyLoginResult }
        waitFor { answer != null }
        NXToySessionManager.getInstance().onUpdateUser(NXPUpdatedUser.Builder().setUserId(answer!!.result.guid)
            .setNpToken(answer!!.result.npToken).setLoginType(NXToyLoginType.LoginTypeGoogle.value).build())
    }

    /** Signs in with the Callalin account's id and password, as the game's own login screen does. */
    private fun nxLogin() = await { account.NXLogin(activity, "nx@mail.example", "pw-1".toCharArray(), it) }

    @Test
    fun deletedAccountIsSignedOutAndRecoveredAtItsNextSignIn() {
        // A guest has no account to delete.
        NXToySessionManager.getInstance().onUpdateUser(NXPUpdatedUser.Builder().setUserId("78").setNpToken("t")
            .setLoginType(NXToyLoginType.LoginTypeGuest.value).build())
        assertEquals(AuthErrorCode.NotUsedGuestUserOrNotLoggedInUser.value, await { account.deleteAccount(activity, it) }.errorCode)

        ProviderEndpoints.addAccount("nx@mail.example", "pw-1")
        val guid = (nxLogin() as ToyLoginResult).result.guid
        var result: NXToyResult? = null
        account.deleteAccount(activity) { result = it }
        waitFor { activity.fragmentManager.findFragmentByTag("NXPAccountDeletionAlertDialog")?.view?.findViewById<android.view.View>(R.id.alert_btn_positive) != null }
        val alert = activity.fragmentManager.findFragmentByTag("NXPAccountDeletionAlertDialog")!!.view!!
        assertEquals(1, alert.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.play_game_list)!!.adapter!!.itemCount)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        alert.findViewById<android.view.View>(R.id.alert_btn_positive)!!.performClick()
        waitFor { result != null }
        assertEquals(0, result!!.errorCode)
        assertNull(NXToySessionManager.getInstance().validSession)

        // The next sign-in is held while the deletion runs; recovering takes the deletion back.
        assertEquals(AuthErrorCode.WithdrawalProcessingByTheUser.value, nxLogin().errorCode)
        assertEquals(guid, (await { account.recoverUser(activity, it) } as ToyLoginResult).result.guid)
        assertEquals(guid, (nxLogin() as ToyLoginResult).result.guid)
    }

    @Test
    fun signInHeldForThePrimaryPlatformGoesOnOnceTheUserChoosesIt() {
        ProviderEndpoints.addAccount("ial@mail.example", "pw-2")
        AuthEndpoints.addConsolePlatform("ial@mail.example", "steam")
        var result: NXToyResult? = null
        account.NXLogin(activity, "ial@mail.example", "pw-2".toCharArray()) { result = it }
        val dialog = { activity.fragmentManager.findFragmentByTag("NUIPrimaryPlatformSelectionDialog")?.view }
        waitFor { dialog()?.findViewById<android.view.View>(R.id.confirmButton) != null }
        assertNull(result)
        // The user picks the console account as its primary platform.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        dialog()!!.findViewById<android.view.View>(R.id.steamConsolePlatformLayout)!!.performClick()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        dialog()!!.findViewById<android.view.View>(R.id.confirmButton)!!.performClick()
        waitFor { result != null }

        assertEquals(0, result!!.errorCode)
        assertEquals(NXToyLoginType.LoginTypeNXCom.value, NXToySessionManager.getInstance().validSession!!.type)
        assertNull(activity.fragmentManager.findFragmentByTag("NUIPrimaryPlatformSelectionDialog"))
    }

    @Test
    fun backedUpAccountIsRestoredWithItsCodeOnAnotherDevice() {
        signInWithGoogleOnTheServer()
        val guid = NXToySessionManager.getInstance().validSession!!.userId
        val backup = await { listener -> account.getGuestBackupCode { listener.onResult(it) } } as NXToyCreateMGTokenResult
        NXToySessionManager.getInstance().onUpdateUser(null)

        var result: NXToyResult? = null
        account.showDataRestore(activity) { result = it }
        waitFor { activity.fragmentManager.findFragmentByTag("NPDataRestoreDialog")?.view?.findViewById<android.view.View>(R.id.dataRestoreCodeLoginBtn) != null }
        val dialog = activity.fragmentManager.findFragmentByTag("NPDataRestoreDialog") as NPDataRestoreDialog
        val code = backup.result.mgToken
        listOf(R.id.migrationCodeEditText1, R.id.migrationCodeEditText2, R.id.migrationCodeEditText3, R.id.migrationCodeEditText4)
            .forEachIndexed { i, id -> dialog.view!!.findViewById<EditText>(id)!!.setText(code.substring(i * 4, i * 4 + 4)) }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        dialog.view!!.findViewById<android.view.View>(R.id.dataRestoreCodeLoginBtn)!!.performClick()
        // The code is valid: confirm the restore, then the outcome.
        var alert: android.app.Dialog? = null
        repeat(2) {
            waitFor { ShadowDialog.getLatestDialog().let { it != alert && it?.findViewById<android.view.View>(R.id.fullAlertViewPositiveButton) != null } }
            alert = ShadowDialog.getLatestDialog()
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
            alert!!.findViewById<android.view.View>(R.id.fullAlertViewPositiveButton)!!.performClick()
        }
        waitFor { result != null }
        assertEquals(0, result!!.errorCode)
        assertEquals(guid, NXToySessionManager.getInstance().validSession!!.userId)
    }

    @Test
    fun restoreAnsweredWhileTheGameFinishesReachesTheGameAsDone() {
        signInWithGoogleOnTheServer()
        val guid = NXToySessionManager.getInstance().validSession!!.userId
        val code = (await { listener -> account.getGuestBackupCode { listener.onResult(it) } } as NXToyCreateMGTokenResult).result.mgToken
        NXToySessionManager.getInstance().onUpdateUser(null)

        var result: NXToyResult? = null
        account.showDataRestore(activity) { result = it }
        waitFor { activity.fragmentManager.findFragmentByTag("NPDataRestoreDialog")?.view?.findViewById<android.view.View>(R.id.dataRestoreCodeLoginBtn) != null }
        val dialog = activity.fragmentManager.findFragmentByTag("NPDataRestoreDialog") as NPDataRestoreDialog
        listOf(R.id.migrationCodeEditText1, R.id.migrationCodeEditText2, R.id.migrationCodeEditText3, R.id.migrationCodeEditText4)
            .forEachIndexed { i, id -> dialog.view!!.findViewById<EditText>(id)!!.setText(code.substring(i * 4, i * 4 + 4)) }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        dialog.view!!.findViewById<android.view.View>(R.id.dataRestoreCodeLoginBtn)!!.performClick()
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<android.view.View>(R.id.fullAlertViewPositiveButton) != null }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.fullAlertViewPositiveButton)!!.performClick()
        // The game finishes before the server's answer: the restore is done, and the game hears it.
        activity.finish()
        waitFor { result != null }
        assertEquals(0, result!!.errorCode)
        assertEquals(guid, NXToySessionManager.getInstance().validSession!!.userId)
    }

    private val menu get() = (activity.fragmentManager.findFragmentByTag("NUIAccountMenuDialog") as android.app.DialogFragment?)?.dialog?.window?.decorView

    /** From the account menu's first screen to the screen of the login types. */
    private fun openTheAccountChangeScreen() {
        waitFor { menu?.findViewById<android.view.View>(R.id.account_menu_etc_link_account_btn) != null }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        menu!!.findViewById<android.view.View>(R.id.account_menu_etc_link_account_btn)!!.performClick()
        waitFor { menu?.findViewById<android.view.View>(R.id.btnLoginHistory) != null }
    }

    @Test
    fun accountMenuLinksTheSignedInUserAgain() {
        signInFromTheSelector(NXToyLoginType.LoginTypeGuest.value)
        var result: NXToyResult? = null
        account.showAccountMenu(activity) { result = it }
        // A guest outside the GB Arena set-up has no sign-out button; its change screen names it without a placeholder.
        waitFor { menu?.findViewById<android.view.View>(R.id.account_menu_sign_out_btn) != null }
        assertEquals(android.view.View.GONE, menu!!.findViewById<android.view.View>(R.id.account_menu_sign_out_btn)!!.visibility)
        // The change screen: the same guest again is a link to the signed-in user.
        openTheAccountChangeScreen()
        assertEquals("Playing as guest", (menu!!.findViewById<android.widget.LinearLayout>(R.id.account_menu_change_list)!!.getChildAt(1) as android.widget.TextView).text.toString())
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        menu!!.findViewWithTag<android.view.View>(NXToyLoginType.LoginTypeGuest.value).performClick()
        waitFor { result != null }
        assertEquals(NXPSignInResultType.Linked.value, (result as ToyLoginResult).result.loginResultType)
    }

    @Test
    fun changingAPlayNowUserInTheAccountMenuDropsTheDevicesPlayNowCredential() {
        NXPLocalCredential.generate(activity) {}.saveLocalCredential()
        NXToySessionManager.getInstance().onUpdateUser(NXPUpdatedUser.Builder().setUserId("80").setNpToken("t8")
            .setLoginType(NXToyLoginType.LoginTypePlayNow.value).build())
        NXPProviderManager.getInstance().initialize(activity)
        NXToyCommonPreferenceController.getInstance().setUseMemberships("[${NXToyLoginType.LoginTypeGuest.value}]")
        account.showAccountMenu(activity) {}
        waitFor { menu?.findViewById<android.view.View>(R.id.account_menu_playnow_change_account) != null }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        menu!!.findViewById<android.view.View>(R.id.account_menu_playnow_change_account)!!.performClick()
        // The guest is another user: the account changes, and the device's PlayNow credential goes.
        waitFor { menu?.findViewWithTag<android.view.View>(NXToyLoginType.LoginTypeGuest.value) != null }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        menu!!.findViewWithTag<android.view.View>(NXToyLoginType.LoginTypeGuest.value).performClick()
        waitFor { NXPLocalCredential.load(activity) == null }
    }

    @Test
    fun loginHistoryListsTheUsersSignInsAndShowsTheirEMailOnRequest() {
        // A Google sign-in on the server puts it into the user's history, which the account menu shows.
        signInWithGoogleOnTheServer()
        account.showAccountMenu(activity) {}
        openTheAccountChangeScreen()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        menu!!.findViewById<android.view.View>(R.id.btnLoginHistory)!!.performClick()
        waitFor { activity.fragmentManager.findFragmentByTag("NPDialogBase")?.view?.findViewById<android.view.View>(R.id.btConfirm) != null }
        val dialog = activity.fragmentManager.findFragmentByTag("NPDialogBase") as NXPLoginHistoryDialog
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        dialog.view!!.findViewById<android.view.View>(R.id.btConfirm)!!.performClick()
        waitFor { dialog.view!!.findViewById<android.widget.TextView>(R.id.tvLoginDate) != null }
        val email = dialog.view!!.findViewById<android.widget.TextView>(R.id.tvEmail)!!
        assertEquals(android.view.View.GONE, email.visibility)

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        dialog.view!!.findViewById<android.view.View>(R.id.tvShowAccountEmailInfo)!!.performClick()
        waitFor { email.visibility == android.view.View.VISIBLE }
        assertEquals("g***@mail.example", email.text.toString())
    }

    /** Shows the game's login selector and clicks the login type's button. */
    private fun signInFromTheSelector(loginType: Int): NXToyResult {
        NXPProviderManager.getInstance().initialize(activity)
        NXToyCommonPreferenceController.getInstance().setUseMemberships("[$loginType,${NXToyLoginType.LoginTypeGoogle.value}]")
        var result: NXToyResult? = null
        account.login(activity) { result = it }
        waitFor { activity.fragmentManager.findFragmentByTag("NUILoginSelectDialog")?.view?.findViewWithTag<android.view.View>(loginType) != null }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        activity.fragmentManager.findFragmentByTag("NUILoginSelectDialog")!!.view!!.findViewWithTag<android.view.View>(loginType).performClick()
        waitFor { result != null }
        return result!!
    }

    @Test
    fun theSelectorOffersTheLoginTypesTheGameLeftOverTheServices() {
        val (guest, google, facebook) = listOf(NXToyLoginType.LoginTypeGuest, NXToyLoginType.LoginTypeGoogle, NXToyLoginType.LoginTypeFaceBook).map { it.value }
        NXPProviderManager.getInstance().initialize(activity)
        NXToyCommonPreferenceController.getInstance().setUseMemberships("[$guest,$google,$facebook]")
        // Reset to the service's types (an empty list), then one of them disabled.
        val reset = NPOptions(listOf(NXToyLoginType.LoginTypeDefault.value))
        account.setOptions(reset)
        NPAccountJNISupport.setDisableLoginTypes(account, intArrayOf(facebook))
        try {
            account.login(activity) {}
            val selector = { activity.fragmentManager.findFragmentByTag("NUILoginSelectDialog")?.view }
            waitFor { selector()?.findViewWithTag<android.view.View>(google) != null }
            assertNotNull(selector()!!.findViewWithTag<android.view.View>(guest))
            assertNull(selector()!!.findViewWithTag<android.view.View>(facebook))
        } finally {
            // The options are the process's: the tests after this one start from the service's types.
            account.setOptions(reset)
        }
    }

    @Test
    fun guestSignsInFromTheLoginSelectorIsTheUserInfoAndSignsOut() {
        val result = signInFromTheSelector(NXToyLoginType.LoginTypeGuest.value) as ToyLoginResult
        assertEquals(0, result.errorCode)
        val info = await { account.getUserInfo(it) } as NXToyUserInfoResult
        assertEquals(result.result.guid, info.result.userId)
        assertEquals(NXToyLoginType.LoginTypeGuest.value, account.loginType)

        assertEquals(0, await { listener -> account.signOut(activity) { listener.onResult(it) } }.errorCode)
        assertNull(NXToySessionManager.getInstance().validSession)
    }

    @Test
    fun afterLogoutTheLastLoginTypeSignsInAgainWithoutTheSelector() {
        NXPProviderManager.getInstance().initialize(activity)
        val first = await { account.login(activity, NXToyLoginType.LoginTypeGuest.value, it) } as ToyLoginResult
        assertEquals(0, await { account.logout(it) }.errorCode)
        assertNull(NXToySessionManager.getInstance().validSession)

        val again = await { account.loginByLastNexonSN(activity, it) } as ToyLoginResult
        assertEquals(first.result.guid, again.result.guid)
        assertNull(activity.fragmentManager.findFragmentByTag("NUILoginSelectDialog"))
    }

    @Test
    fun blockedUserVerifiesIdentityInTheBrowserAndGetsTheResultOnReturn() {
        val result = ToyUserInfoResult(AuthErrorCode.NsrrsBlockIdentityVerification.value, "blocked", "")
        result.result.nsrrsPenaltyInfo = NsrrsPenaltyInfo().apply { releaseToken = "a&b" }
        var handled: Pair<Boolean, NXToyResult>? = null
        NXPBanUserHandler(activity, NXPBanUserHandler.NXPBanUserCallback { h, r -> handled = h to r }).onResult(result)
        clickPositive()

        val browser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("a&b", browser.data!!.getQueryParameter("token"))
        assertNull(handled)
        controller.pause().resume()
        assertEquals(true to result, handled)
    }

    @Test
    fun bannedUserSeesThePopupOnlyWhenTheBanDialogIsOn() {
        val banned = NXToyResult(AuthErrorCode.AuthBannedUser.value, "banned")
        var handled: Boolean? = null
        NXPBanUserHandler(activity, NXPBanUserHandler.NXPBanUserCallback { h, _ -> handled = h }).onResult(banned)
        assertEquals(false, handled)

        NXToyCommonPreferenceController.getInstance().setUseBanDialog(true)
        handled = null
        NXPBanUserHandler(activity, NXPBanUserHandler.NXPBanUserCallback { h, _ -> handled = h }).onResult(banned)
        assertNull(handled)
        clickPositive()
        assertTrue(handled!!)
    }

    @Test
    fun turnstileCheckOpensTheInSignPageAndHandsBackItsToken() {
        var result: NXToyResult? = null
        account.verifyHuman(activity) { result = it }
        ShadowLooper.idleMainLooper()

        val dialog = activity.fragmentManager.findFragmentByTag(NUITurnstileDialog.TAG) as NUITurnstileDialog
        val webView = dialog.currentWebView.webView
        val page = android.net.Uri.parse(shadowOf(webView).lastLoadedUrl)
        assertEquals("/security-check/turnstile", page.path)
        assertEquals("ingame-mobile", page.getQueryParameter("type"))
        // The page answers through its scheme.
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "insign://security-check/turnstile?success=true&turnstile_token=cf-1")
        assertEquals("cf-1", (result as NXToyVerifyHumanResult).result.cfToken)
    }

    @Test
    fun msuEmailVerificationOpensTheWalletPageAndHandsBackTheUser() {
        var userId: String? = null
        NUIMsuEmailAuth({ userId = it }, { code, _ -> userId = "failed $code" })
            .showWebDialog(activity, "$origin/web/wallet", "token-1")
        ShadowLooper.idleMainLooper()

        val webView = (activity.fragmentManager.findFragmentByTag("NUIMsuEmailAuth") as NUIWebDialog).currentWebView.webView
        val page = android.net.Uri.parse(shadowOf(webView).lastLoadedUrl)
        assertEquals("/web/wallet/email-verification", page.path)
        assertEquals("token-1", page.getQueryParameter("webToken"))
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "gamescale://msu/email-verification?userId=u-1")
        assertEquals("u-1", userId)
    }

    private fun android.view.View.findWebView(): android.webkit.WebView? = this as? android.webkit.WebView
        ?: (this as? android.view.ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).findWebView() } }

    @Test
    fun parentVerifiesIdentityOnTheInSignPageWithTheIssuedWebToken() {
        signInWithGoogleOnTheServer()
        var result: NPVerifyParentalIdentityResult? = null
        account.verifyParentalIdentity(activity) { result = it }
        waitFor { (activity.fragmentManager.findFragmentByTag("NUIWebDialog") as NUIWebDialog?)?.currentWebView?.webView?.let { shadowOf(it).lastLoadedUrl } != null }
        val webView = (activity.fragmentManager.findFragmentByTag("NUIWebDialog") as NUIWebDialog).currentWebView.webView
        val page = android.net.Uri.parse(shadowOf(webView).lastLoadedUrl)
        assertEquals("/verification/identity", page.path)
        assertEquals("parent", page.getQueryParameter("target"))
        assertTrue(page.getQueryParameter("web_token")!!.startsWith("wt-"))
        // The page hands back the verified transaction.
        val bridge = shadowOf(webView).getJavascriptInterface("InsignIdentityVerification")
        bridge.javaClass.getMethod("onSuccess", String::class.java).invoke(bridge, "iiv-1")
        waitFor { result != null }
        assertEquals("iiv-1", result!!.result.iivKey)
    }

    @Test
    fun playNowCodePageOpensOnInSignAndItsCloseReachesTheGame() {
        var closed: NXToyCloseResult? = null
        account.showPlayNowCode(activity) { closed = it }
        val webView = { (activity.fragmentManager.findFragmentByTag("NXPWebDialog") as android.app.DialogFragment?)?.dialog?.window?.decorView?.findWebView() }
        waitFor { webView()?.let { shadowOf(it).lastLoadedUrl } != null }
        assertEquals("/playnow/code", android.net.Uri.parse(shadowOf(webView()).lastLoadedUrl).path)
        val bridge = shadowOf(webView()).getJavascriptInterface("ToyNative")
        bridge.javaClass.getMethod("onClose", String::class.java).invoke(bridge, "e30=")
        waitFor { closed != null }
    }

    /** One browser views every http(s) page and offers the Custom Tabs service. */
    private fun installBrowser() {
        val pm = shadowOf(activity.packageManager)
        val browser = android.content.ComponentName("com.browser", "Browser")
        pm.addActivityIfNotPresent(browser)
        pm.addIntentFilterForActivity(browser, android.content.IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_BROWSABLE); addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("http"); addDataScheme("https")
        })
        pm.addResolveInfoForIntent(Intent(androidx.browser.customtabs.CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION).setPackage("com.browser"),
            android.content.pm.ResolveInfo().apply { serviceInfo = android.content.pm.ServiceInfo().apply { packageName = "com.browser"; name = "Tabs" } })
    }

    @Test
    fun krpcMemberPagesOpenInTheBrowserAndTheirCloseReachesTheGame() {
        // Only the KRPC membership has these pages.
        assertFalse(account.findAccountID(activity, null))
        bindService(NXPAuthenticationEnvironment.KRPC)
        NXPProviderManager.getInstance().initialize(activity)
        installBrowser()

        // Each page opens in the browser; its close comes back through the game's onActivityResult.
        fun closedPage(open: (kr.co.callalin.npaccount.listener.NPCloseListener) -> Boolean): String? {
            var closed = false
            assertTrue(open(kr.co.callalin.npaccount.listener.NPCloseListener { closed = true }))
            ShadowLooper.idleMainLooper()
            val page = shadowOf(activity).nextStartedActivityForResult
            account.onActivityResult(activity, page.requestCode, Activity.RESULT_CANCELED, null)
            assertTrue(closed)
            return page.intent.data!!.lastPathSegment
        }
        assertEquals("find-nexonid", closedPage { account.findAccountID(activity, it) })
        assertEquals("find-pw", closedPage { account.resetPassword(activity, it) })
        assertTrue(account.signUp(activity, null))
        ShadowLooper.idleMainLooper()
        assertEquals("mobilejoin.aspx", shadowOf(activity).nextStartedActivity.data!!.lastPathSegment)
    }

    @Test
    fun consoleUserSignsInOnTheInSignSelectorPageWithItsWebTicket() {
        installBrowser()
        var result: ToyLoginResult? = null
        kr.co.callalin.toy.android.ui.auth.NPConsoleWebLoginSelector().show(activity) { result = it }
        // The relay activity opens the selector page ("TargetURL") and hands back where it returned ("ResultUri").
        val relay = shadowOf(activity).nextStartedActivityForResult
        assertEquals("/auth-selector", android.net.Uri.parse(relay.intent.getStringExtra("TargetURL")).path)
        account.onActivityResult(activity, relay.requestCode, Activity.RESULT_OK,
            Intent().putExtra("ResultUri", "npaccount://signinresult?web_ticket=wt-9&signed_in_by=steam"))
        waitFor { result != null }
        assertEquals(0, result!!.errorCode)
        assertEquals(NXToyLoginType.LoginTypeSteam.value, NXToySessionManager.getInstance().validSession!!.type)
    }

    @Test
    fun arenaSignUpPageIsOnTheConfiguredArenaServerForThisService() {
        val serviceId = NXPApplicationConfigManager.getInstance().getServiceId()
        val url = NUIArenaUtil.getSignUpURL()
        assertTrue(url, url.startsWith(origin))
        assertTrue(url, url.endsWith("/global/signup?app_type=toy_region&app_id=$serviceId"))
        assertTrue(NUIArenaUtil.getTermURL().endsWith("/tou?isToy=true"))
    }
}
