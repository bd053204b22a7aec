package com.callalin.datasdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;

import com.callalin.datasdk.core.NPAContextManager;
import com.callalin.datasdk.core.NPALogSendWorker;
import com.callalin.datasdk.core.NPATimeManager;
import com.callalin.datasdk.core.NXDCallbackManager.Callback;
import com.callalin.datasdk.exception.NXDExceptionManager;
import com.callalin.datasdk.feature.offline.NPAOfflineInfo;
import com.callalin.datasdk.feature.sensorevent.NPASensorInfo;
import com.callalin.datasdk.internal.NXDInternalStageManager;
import com.callalin.datasdk.storage.NPALogRepositoryImpl;
import com.google.gson.JsonObject;

import java.time.Duration;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSystemClock;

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
        long end = System.currentTimeMillis() + 15000;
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

    /** After a shutdown the SDK starts again, here with this test's application. */
    private void restartWithThisApplication() throws Exception {
        NXDAnalytics.INSTANCE.triggerSdkShutdown_ForDebug();
        started = false;
        setUp();
        // Requests are handled in order: once this one is answered, the start has run.
        assertNotNull(result(NXDAnalytics.INSTANCE::removeInfoUserLogBody));
    }

    @Test
    public void deviceOrientationIsSampledAndSent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putBoolean(NPASensorInfo.META_KEY_SENSOR_EVENT_ON, true);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        restartWithThisApplication();
        ShadowSystemClock.advanceBy(Duration.ofMillis(NPATimeManager.SENSOR_COLLECTION_PERIOD_MS));
        for (int i = 0; i < 50 && shadowOf(sensors).getListeners().size() < 1; i++) Thread.sleep(20);
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = sensors.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0f, 0f, 9.8f}).build(), accelerometer);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetometer, new float[] {0f, 30f, -40f}).build(), magnetometer);
        JsonObject log = collected("NXLog_DeviceSensor", "orientationeventarray");
        assertEquals(1, log.getAsJsonObject("NXLog_DeviceSensor").getAsJsonArray("orientationeventarray").size());
    }

    @Test
    public void internalStagesAreSentOnceAGameScreenIsEntered() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putBoolean(NXDInternalStageManager.META_KEY_INTERNAL_STAGE_ON, true);
        restartWithThisApplication();
        Robolectric.buildActivity(Activity.class).setup();
        assertNotNull(collected("NXLog_InternalStage", "\"datasdk_stage\":1000"));
    }

    @Test
    public void touchesOfAnActivityAreSentAsInputEvents() throws Exception {
        restartWithThisApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.getWindow().getCallback().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 12f, 34f, 0));
        ShadowSystemClock.advanceBy(Duration.ofMillis(NPATimeManager.USER_EVENT_PERIOD_MS));
        assertNotNull(collected("NXLog_InputEventSequenceM", ",0,12.0,34.0"));
    }

    @Test
    public void writtenCrashIsResentAndCleared() throws Exception {
        NXDExceptionManager.INSTANCE.writeUncaughtException(new IllegalStateException("boom"));
        assertNotNull(collected("NXLog_Exception", "IllegalStateException: boom"));
        Thread.sleep(300);
        assertNull(NXDExceptionManager.INSTANCE.readException());
    }
}
