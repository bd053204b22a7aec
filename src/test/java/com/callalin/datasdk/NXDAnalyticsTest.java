package com.callalin.datasdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.callalin.datasdk.core.NPAContextManager;
import com.callalin.datasdk.core.NXDCallbackManager.Callback;
import com.callalin.datasdk.exception.NXDExceptionManager;
import com.callalin.datasdk.storage.NPALogRepositoryImpl;

import java.util.Collections;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The SDK is set up once for the class (it is a process singleton) against a local collector.
 */
@RunWith(RobolectricTestRunner.class)
public class NXDAnalyticsTest {
    private static MockWebServer collector;

    @Before
    public void setUp() throws Exception {
        if (collector != null) return;
        collector = new MockWebServer();
        collector.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse();
            }
        });
        collector.start(0);
        NXDGameClientInfo info = new NXDGameClientInfo();
        info.setServiceId("4000");
        info.setRegionDomain("http://127.0.0.1:" + collector.getPort());
        info.setCustomConfig(Collections.singletonMap("offlineMode", true));
        NXDAnalytics.INSTANCE.initialize(RuntimeEnvironment.getApplication(), info);
        assertTrue(NXDAnalytics.INSTANCE.restartLogSender(100, TimeUnit.MILLISECONDS));
    }

    private static NXDAnalyticsResult result(Consumer<Callback> call) throws InterruptedException {
        BlockingQueue<NXDAnalyticsResult> results = new ArrayBlockingQueue<>(1);
        call.accept(results::add);
        return results.poll(5, TimeUnit.SECONDS);
    }

    /** The first request that carries the text, or null after 5 seconds. */
    private static String awaitPosted(String text) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        RecordedRequest request;
        while (System.currentTimeMillis() < end && (request = collector.takeRequest(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null) {
            String body = request.getBody().readUtf8();
            if (body.contains(text)) return body;
        }
        return null;
    }

    private static int storedLogCount() throws InterruptedException {
        Thread.sleep(300);
        return NPALogRepositoryImpl.getInstance().getLogCount();
    }

    @Test
    public void logIsStoredSentAsNdjsonAndRemoved() throws Exception {
        assertTrue(result(cb -> NXDAnalytics.INSTANCE.enqueueLog("TestSend", "{\"score\":7}", cb)).getSuccess());
        String body = awaitPosted("\"TestSend\"");
        assertTrue(body, body.contains("\"score\":7") && body.contains("\"serviceid\":\"4000\""));
        assertEquals(0, storedLogCount());
    }

    @Test
    public void userInfoAndCommonFieldsAppearInLaterLogs() throws Exception {
        NXDUserInfo user = new NXDUserInfo();
        user.setNpsn(77L);
        NXDAnalytics.INSTANCE.setUserInfo(user);
        assertTrue(result(cb -> NXDAnalytics.INSTANCE.setExtraCommonField("stagename", "lobby", cb)).getSuccess());
        assertTrue(result(cb -> NXDAnalytics.INSTANCE.setCurrGameState("playing", cb)).getSuccess());
        assertEquals("lobby", NXDAnalytics.INSTANCE.getCommonField("stagename"));
        NXDAnalytics.INSTANCE.enqueueLog("TestFields", "{\"a\":1}", null);
        String body = awaitPosted("\"TestFields\"");
        assertTrue(body, body.contains("\"npsn\":77") && body.contains("\"stagename\":\"lobby\"") && body.contains("\"nasdk_gamestate\":\"playing\""));
    }

    @Test
    public void offlineModeKeepsLogsUntilTheNetworkIsBack() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) NPAContextManager.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        NXDAnalytics.INSTANCE.enqueueLog("TestOffline", "{\"a\":1}", null);
        assertEquals(1, storedLogCount());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        assertTrue(awaitPosted("\"TestOffline\"") != null);
    }

    @Test
    public void writtenCrashIsResentAndCleared() throws Exception {
        NXDExceptionManager.INSTANCE.writeUncaughtException(new IllegalStateException("boom"));
        String body = awaitPosted("NXLog_Exception");
        assertTrue(body, body.contains("IllegalStateException: boom"));
        Thread.sleep(300);
        assertEquals(null, NXDExceptionManager.INSTANCE.readException());
    }
}
