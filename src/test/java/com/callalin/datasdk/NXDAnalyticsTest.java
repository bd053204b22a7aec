package com.callalin.datasdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.callalin.datasdk.core.NPAContextManager;
import com.callalin.datasdk.core.NPALogSendWorker;
import com.callalin.datasdk.core.NXDCallbackManager.Callback;
import com.callalin.datasdk.exception.NXDExceptionManager;
import com.callalin.datasdk.feature.offline.NPAOfflineInfo;
import com.callalin.datasdk.storage.NPALogRepositoryImpl;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import localserver.CollectorEndpoints;
import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The SDK is a process singleton: it is set up once, against the local collector.
 */
@RunWith(RobolectricTestRunner.class)
public class NXDAnalyticsTest {
    private static boolean started;

    @Before
    public void setUp() throws Exception {
        if (started) return;
        started = true;
        NXDGameClientInfo info = new NXDGameClientInfo();
        info.setServiceId("4000");
        info.setRegionDomain(LocalServer.start());
        info.setCustomConfig(Collections.singletonMap("offlineMode", true));
        NXDAnalytics.INSTANCE.initialize(RuntimeEnvironment.getApplication(), info);
        // A test of another class may have started the SDK first.
        NPALogSendWorker.setDomain(info.getRegionDomain());
        NPAOfflineInfo.getInstance().setOfflineModeOn(true);
        assertTrue(NXDAnalytics.INSTANCE.restartLogSender(100, TimeUnit.MILLISECONDS));
    }

    private static NXDAnalyticsResult result(Consumer<Callback> call) throws InterruptedException {
        BlockingQueue<NXDAnalyticsResult> results = new ArrayBlockingQueue<>(1);
        call.accept(results::add);
        return results.poll(5, TimeUnit.SECONDS);
    }

    /** The next collected log of the type whose text holds the given text, or null after 5 seconds. */
    public static JsonObject collected(String type, String text) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        JsonObject log;
        while ((log = CollectorEndpoints.LOGS.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null) {
            if (type.equals(log.get("type").getAsString()) && log.toString().contains(text)) return log;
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
        JsonObject log = collected("TestSend", "");
        assertEquals(7, log.getAsJsonObject("TestSend").get("score").getAsInt());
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
        JsonObject log = collected("TestFields", "");
        assertEquals(77, log.get("npsn").getAsLong());
        assertEquals("lobby", log.get("stagename").getAsString());
        assertEquals("playing", log.getAsJsonObject("TestFields").get("nasdk_gamestate").getAsString());
    }

    @Test
    public void offlineModeKeepsLogsUntilTheNetworkIsBack() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) NPAContextManager.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        NXDAnalytics.INSTANCE.enqueueLog("TestOffline", "{\"a\":1}", null);
        assertTrue(storedLogCount() >= 1);
        shadowOf(connectivity).setActiveNetworkInfo(network);
        assertNotNull(collected("TestOffline", ""));
    }

    @Test
    public void writtenCrashIsResentAndCleared() throws Exception {
        NXDExceptionManager.INSTANCE.writeUncaughtException(new IllegalStateException("boom"));
        assertNotNull(collected("NXLog_Exception", "IllegalStateException: boom"));
        Thread.sleep(300);
        assertNull(NXDExceptionManager.INSTANCE.readException());
    }
}
