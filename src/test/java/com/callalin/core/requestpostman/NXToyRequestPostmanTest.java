package com.callalin.core.requestpostman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.android.NXPContextInterface;
import com.callalin.core.android.NXPDefaultApplicationConfig;
import com.callalin.core.preference.NXPToyApplicationPreferences;
import com.callalin.core.push.request.v2.NXToyGetPolicyRequest;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.request.NXToyCreateNPTokenRequest;
import com.callalin.core.requestpostman.result.NXToyCreateTokenResult;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.util.NXByteUtil;
import com.callalin.core.util.NXCrypto.NXCrypto;
import com.callalin.platform.auth.NXPUpdatedUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * The postman sends a Bolt request to a local server and hands back the decrypted, parsed answer.
 */
@RunWith(RobolectricTestRunner.class)
public class NXToyRequestPostmanTest {
    private static final long NPSN = 1234L;
    private final MockWebServer server = new MockWebServer();
    private final MockWebServer collector = new MockWebServer();
    private String previousServerSetting;

    /** Points every server at the local stand-in. */
    public static class LocalServerConfig extends NXPDefaultApplicationConfig {
        private final String baseUrl;

        public LocalServerConfig(NXPContextInterface contextInterface, String baseUrl) {
            super(contextInterface);
            this.baseUrl = baseUrl;
        }

        @Override public String getServerURL(ServerType serverType) { return baseUrl; }
        @Override public String getServiceId() { return "1001"; }
        @Override public String getStoreType() { return "GOOGLE"; }
    }

    @Before
    public void setUp() throws Exception {
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // Error logs go to a collector on this machine, not the one the logger names.
        collector.start(InetAddress.getByName("127.0.0.1"), 0);
        System.setProperty("com.callalin.core.toylog.host", collector.url("/").toString());
        Application app = RuntimeEnvironment.getApplication();
        NXPToyApplicationPreferences.getInstance().initialize(app);
        NXToyCommonPreferenceController.getInstance().initialize(app);
        NXToySessionManager.getInstance().initialize(app);
        NXPContextInterface context = new NXPContextInterface() {
            @Override public Context getApplicationContext() { return app; }
            @Override public Context getBaseContext() { return app; }
        };
        String url = server.url("/").toString();
        String origin = url.substring(0, url.length() - 1);
        NXPApplicationConfigManager.getInstance().setApplicationConfig(new LocalServerConfig(context, origin));
        previousServerSetting = System.setProperty(NXPApplicationConfigManager.SERVER_URL_SETTING, origin);
        NXToySessionManager.getInstance().onUpdateUser(new NXPUpdatedUser.Builder()
                .setUserId(Long.toString(NPSN)).setNpToken("old-token").setLoginType(103).build());
    }

    @After
    public void tearDown() throws Exception {
        NXToySessionManager.getInstance().onUpdateUser(null);
        System.clearProperty("com.callalin.core.toylog.host");
        if (previousServerSetting == null) {
            System.clearProperty(NXPApplicationConfigManager.SERVER_URL_SETTING);
        } else {
            System.setProperty(NXPApplicationConfigManager.SERVER_URL_SETTING, previousServerSetting);
        }
        server.shutdown();
        collector.shutdown();
    }

    private static MockResponse boltAnswer(String json) {
        byte[] encrypted = new NXCrypto().encrypt(json.getBytes(), NXToyCryptoType.PRIVATE, NPSN);
        return new MockResponse().setBody(new Buffer().write(encrypted));
    }

    private static NXToyResult await(Consumer<NXToyRequestListener> send) {
        AtomicReference<NXToyResult> result = new AtomicReference<>();
        send.accept(result::set);
        long deadline = System.currentTimeMillis() + 10_000;
        while (result.get() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        return result.get();
    }

    private static NXToyResult post(NXToyCreateNPTokenRequest request) {
        return await(listener -> NXToyRequestPostman.getInstance().postRequest(request, listener));
    }

    @Test
    public void boltRoundTripDecryptsAndParsesTheAnswer() throws Exception {
        server.enqueue(boltAnswer("{\"errorCode\":0,\"result\":{\"npToken\":\"new-token\"}}"));

        NXToyResult result = post(new NXToyCreateNPTokenRequest(NXToySessionManager.getInstance().getAuthRequestCredential()));

        assertEquals(NXToyErrorCode.SUCCESS.getCode(), result.errorCode);
        assertEquals("new-token", ((NXToyCreateTokenResult) result).result.npToken);
        RecordedRequest recorded = server.takeRequest();
        assertEquals("/sdk/createNPToken.nx", recorded.getPath());
        assertEquals("1234", recorded.getHeader("npsn"));
        assertEquals("1001", recorded.getHeader("gid"));
        String npparams = new String(new NXCrypto().decrypt(NXByteUtil.HexStringToBytes(recorded.getHeader("npparams")), NXToyCryptoType.PRIVATE, NPSN));
        assertTrue(npparams, npparams.contains("\"npToken\":\"old-token\""));
    }

    @Test
    public void expiredTokenIsRenewedAndTheRequestResent() throws Exception {
        server.enqueue(boltAnswer("{\"errorCode\":" + NXToyErrorCode.TOYSERVER_TOKEN_EXPIRED.getCode() + "}"));
        server.enqueue(boltAnswer("{\"errorCode\":0,\"result\":{\"npToken\":\"renewed\"}}"));
        server.enqueue(boltAnswer("{\"errorCode\":0,\"result\":{\"npToken\":\"done\"}}"));

        NXToyResult result = post(new NXToyCreateNPTokenRequest(NXToySessionManager.getInstance().getAuthRequestCredential()));

        assertEquals("done", ((NXToyCreateTokenResult) result).result.npToken);
        assertEquals(3, server.getRequestCount());
        server.takeRequest();
        server.takeRequest();
        String resentParams = new String(new NXCrypto().decrypt(NXByteUtil.HexStringToBytes(server.takeRequest().getHeader("npparams")), NXToyCryptoType.PRIVATE, NPSN));
        assertTrue(resentParams, resentParams.contains("\"npToken\":\"renewed\""));
    }

    @Test
    public void serverTooBusyAnswerIsServedFromTheBoltCache() {
        server.enqueue(boltAnswer("{\"errorCode\":-30}"));

        NXToyResult first = await(listener -> NXPBoltRequestPostmanCache.getInstance().postRequest(
                new NXToyCreateNPTokenRequest(NXToySessionManager.getInstance().getAuthRequestCredential()), listener));
        NXToyResult second = await(listener -> NXPBoltRequestPostmanCache.getInstance().postRequest(
                new NXToyCreateNPTokenRequest(NXToySessionManager.getInstance().getAuthRequestCredential()), listener));

        assertEquals(-30, first.errorCode);
        assertSame(first, second);
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void wafBlockOn403ReachesTheObservers() {
        int waf = NXToyErrorCode.TOYSERVER_WAF_IP_BLOCK.getCode();
        MockResponse blocked = new MockResponse().setResponseCode(403).setBody("{\"errorCode\":" + waf + ",\"errorText\":\"blocked\"}");
        server.enqueue(blocked); // Volley retries a 403 once, as an auth failure
        server.enqueue(blocked);
        AtomicReference<Integer> seen = new AtomicReference<>();
        NXToyRequestPostman.getInstance().addWafErrorObserver(seen::set);

        NXToyResult result = post(new NXToyCreateNPTokenRequest(NXToySessionManager.getInstance().getAuthRequestCredential()));

        assertEquals(waf, result.errorCode);
        assertEquals(Integer.valueOf(waf), seen.get());
    }

    @Test
    public void unauthorizedAnswerKeepsTheServerError() {
        MockResponse refused = new MockResponse().setResponseCode(401)
                .setBody("{\"errorCode\":40101,\"error\":\"no user\",\"errorDescription\":\"sign in first\"}");
        server.enqueue(refused); // Volley retries a 401 once, as an auth failure
        server.enqueue(refused);

        NXToyResult result = await(listener -> NXToyRequestPostman.getInstance().postRequest(new NXToyGetPolicyRequest("ko_KR"), listener));

        assertEquals(40101, result.errorCode);
    }

    @Test
    public void clientErrorWithoutTheExpectedKeysReachesTheListener() {
        server.enqueue(new MockResponse().setResponseCode(400).setBody("{\"code\":400,\"message\":\"bad request\"}"));

        NXToyResult result = await(listener -> NXToyRequestPostman.getInstance().postRequest(new NXToyGetPolicyRequest("ko_KR"), listener));

        assertEquals(NXToyErrorCode.PARSE_ERR1.getCode(), result.errorCode);
    }
}
