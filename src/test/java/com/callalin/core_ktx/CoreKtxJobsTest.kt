package com.callalin.core_ktx

import android.content.Context
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.android.NXPContextInterface
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.session.model.NXPSessionTerm
import com.callalin.core_ktx.analytics.eventkeys.NXPEventKeys
import com.callalin.core_ktx.auth.terms.NXPTerms
import com.callalin.core_ktx.core.extensions.hexStringToBytes
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.service.games.NXPGames
import localserver.CoreKtxEndpoints
import localserver.LocalServer
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/** core_ktx jobs against the local server: Bolt and SDK API calls with token renewal, cloud save, terms. */
@RunWith(RobolectricTestRunner::class)
class CoreKtxJobsTest {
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
        NXToySessionManager.getInstance().onUpdateCredential(NXPAuthRequestCredential("1001", "np-token"))
        CoreKtxEndpoints.AUTH_TOKENS.clear()
    }

    @After
    fun tearDown() {
        NXToySessionManager.getInstance().onDiscardCredential()
        LocalServer.stop()
    }

    /** Runs [start] and idles the main looper, where results are delivered, until it reports. */
    private fun <T> await(start: ((T) -> Unit) -> Unit): T {
        val box = arrayOfNulls<Any?>(1)
        var done = false
        start { box[0] = it; done = true }
        val end = System.currentTimeMillis() + 10_000
        while (!done && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(10)
        }
        assertTrue("no answer", done)
        @Suppress("UNCHECKED_CAST")
        return box[0] as T
    }

    @Test
    fun cloudSaveRenewsTheExpiredTokenThenReadsBack() {
        // The server knows no token for the user yet, so the first put is refused as expired.
        val putError = await<NXPError?> { done -> NXPGames.putCloudSave("slot 1", "level=3") { _, _, _, _, e -> done(e) } }
        assertNull(putError)
        assertNotNull(CoreKtxEndpoints.AUTH_TOKENS["1001"])

        val data = await<String?> { done -> NXPGames.getCloudSave("slot 1") { _, _, d, _, _, e -> done(d ?: e?.errorText) } }
        assertEquals("level=3", data)
    }

    @Test
    fun boltCallRenewsTheExpiredNpTokenThenRetries() {
        // "np-token" was not issued by createNPToken, so the first answer says it has expired.
        val response = runBlocking { NXPEventKeys().getEventKeys() }.getOrThrow()
        assertEquals(0, response.errorCode)
        assertEquals(listOf("nxlog"), response.getResult()?.marketingTool)
        assertEquals("purchase_${NXPApplicationConfigManager.getInstance().serviceId}", response.getResult()?.eventKeys?.get("PURCHASE")?.get("nxLogKey"))

        // The server gives a user without npsn no new token: the refusal is the answer, with no resend.
        NXToySessionManager.getInstance().onUpdateCredential(NXPAuthRequestCredential("0", "np-token"))
        val refused = runBlocking { withTimeout(10_000) { NXPEventKeys().getEventKeys() } }.exceptionOrNull() as NXPError
        assertEquals(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.code, refused.errorCode)
    }

    @Test
    fun sdkApiErrorBodyBecomesTheError() {
        val error = await<NXPError?> { done -> NXPGames.getCloudSave("never saved") { _, _, _, _, _, e -> done(e) } }
        assertEquals(200404, error?.errorCode)
        assertEquals("no such file", error?.errorText)
    }

    @Test
    fun termsListIsFetchedForTheMethod() {
        val terms = await<List<NXPSessionTerm>?> { done -> NXPTerms.fetchTermsList(NXPTerms.TermsMethod.APP) { list, _ -> done(list) } }
        assertEquals(listOf("app term 1", "app term 2"), terms?.map { it.title })
    }

    @Test
    fun hexWithAnOddLengthKeepsItsWholeBytes() {
        assertEquals(listOf<Byte>(0x1f), "1fa".hexStringToBytes().toList())
    }
}
