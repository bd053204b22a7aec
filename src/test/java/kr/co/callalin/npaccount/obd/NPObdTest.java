package kr.co.callalin.npaccount.obd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.platform.ui.obd.worker.NUIObdDownloadWorker;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.TestAccount;
import kr.co.callalin.npaccount.obd.result.NPObdCheckBuildVersionResult;
import kr.co.callalin.npaccount.obd.result.NPObdCheckResourceResult;
import kr.co.callalin.npaccount.obd.result.NPObdCheckResourceVersionResult;
import kr.co.callalin.npaccount.obd.result.NPObdDownloadResourceResult;
import kr.co.callalin.npaccount.obd.result.NPObdGetExecutionInfoResult;
import kr.co.callalin.npaccount.obd.result.model.NPObdBuildVersionStatus;
import kr.co.callalin.npaccount.obd.result.model.NPObdResourceStatus;
import localserver.CollectorEndpoints;
import localserver.LocalServer;
import localserver.ObdEndpoints;

/** On-demand resources as the game calls them through NPAccount (NPObd), against the local OBD servers. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLinuxRename.class)
public class NPObdTest {
    private static final String GAME = "com.example.obdgame";
    private static final byte[] MAP = "the first map".getBytes(StandardCharsets.UTF_8);

    private Application app;
    private ObdEndpoints.Game game;
    private NPAccount account;

    private static <T> T await(BlockingQueue<T> queue) throws InterruptedException {
        T value = null;
        for (int i = 0; i < 400 && value == null; i++) {
            ShadowLooper.idleMainLooper();
            value = queue.poll(25, TimeUnit.MILLISECONDS);
        }
        assertNotNull("no result", value);
        return value;
    }

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        app = RuntimeEnvironment.getApplication();
        NXPApplicationManager.getInstance().onCreate(app);
        ShadowStatFs.registerStats(app.getExternalFilesDir(null), 100_000, 100_000, 100_000);
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        // The WorkManager stand-in keeps the context it first got; each test has an application of its own.
        Field workManager = WorkManager.class.getDeclaredField("sInstance");
        workManager.setAccessible(true);
        workManager.set(null, null);
        game = new ObdEndpoints.Game();
        game.manifestName = "v1";
        game.executionInfo = "launch";
        game.files.put("maps/first.map", MAP);
        ObdEndpoints.GAMES.put(GAME, game);
        account = TestAccount.of(app);
    }

    @After
    public void tearDown() throws Exception {
        LocalServer.stop();
    }

    private NXToyResult initialize() throws InterruptedException {
        BlockingQueue<NXToyResult> got = new ArrayBlockingQueue<>(1);
        account.initializeObd(app, GAME, got::add);
        return await(got);
    }

    private NPObdCheckBuildVersionResult checkBuildVersion() throws InterruptedException {
        BlockingQueue<NPObdCheckBuildVersionResult> got = new ArrayBlockingQueue<>(1);
        account.checkBuildVersion(app, got::add);
        return await(got);
    }

    private NPObdCheckResourceResult checkResource() throws InterruptedException {
        BlockingQueue<NPObdCheckResourceResult> got = new ArrayBlockingQueue<>(1);
        account.checkResource(app, new String[0], null, got::add);
        return await(got);
    }

    private NPObdDownloadResourceResult download() throws InterruptedException {
        BlockingQueue<NPObdDownloadResourceResult> got = new ArrayBlockingQueue<>(1);
        account.downloadResource(app, null, null, got::add);
        return await(got);
    }

    private NXToyResult validate() throws InterruptedException {
        BlockingQueue<NXToyResult> got = new ArrayBlockingQueue<>(1);
        account.validateResource(app, new String[0], null, got::add);
        return await(got);
    }

    private NPObdResourceStatus checkResourceVersion() throws InterruptedException {
        BlockingQueue<NPObdCheckResourceVersionResult> got = new ArrayBlockingQueue<>(1);
        account.checkResourceVersion(app, new String[0], got::add);
        NPObdCheckResourceVersionResult result = await(got);
        assertEquals(0, result.errorCode);
        return result.getResult().getResourceStatus();
    }

    /** Initializes, checks, downloads the published resources and returns the map's path. */
    private String downloadAll() throws Exception {
        assertEquals(0, initialize().errorCode);
        assertEquals(NPObdBuildVersionStatus.Latest, checkBuildVersion().getResult().getBuildVersionStatus());
        NPObdCheckResourceResult checked = checkResource();
        assertEquals(0, checked.errorCode);
        assertEquals(NPObdResourceStatus.UpdateNeeded, checked.getResult().getResourceStatus());
        NPObdDownloadResourceResult downloaded = download();
        assertEquals(downloaded.errorText + " " + downloaded.errorDetail, 0, downloaded.errorCode);
        assertEquals("v1", downloaded.getResult().getVersion());
        return account.getResourcePath(app, "maps/first.map");
    }

    @Test
    public void publishedResourcesAreDownloadedVerifiedAndThenLatest() throws Exception {
        File map = new File(downloadAll());
        assertArrayEquals(MAP, Files.readAllBytes(map.toPath()));
        assertEquals(0, validate().errorCode);
        assertEquals(NPObdResourceStatus.Latest, checkResourceVersion());
        assertEquals(NPObdResourceStatus.Latest, checkResource().getResult().getResourceStatus());
        BlockingQueue<NPObdGetExecutionInfoResult> info = new ArrayBlockingQueue<>(1);
        account.getExecutionInfo(app, info::add);
        assertEquals("launch", await(info).getResult().getExecutionInfo());
        assertTrue(account.removeAllResource(app));
        assertFalse(map.exists());
        account.openStore(app);
        assertEquals("market://details?id=" + GAME, shadowOf(app).getNextStartedActivity().getDataString());
    }

    /** Each OBD call and its result go to the Plex log collector. */
    @Test
    public void callsAndResultsAreLoggedToTheCollector() throws Exception {
        // A game's build has a version name and a device a carrier name (empty without a SIM).
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0";
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimOperatorName("");
        // The SDK's start loads NUIObd before onCreate (NXPApplicationManager.loadClasses), which hands it the application.
        Class.forName("com.callalin.platform.ui.obd.NUIObd");
        NXPApplicationManager.getInstance().onCreate(app);
        CollectorEndpoints.PLEX_LOGS.clear();
        assertEquals(0, initialize().errorCode);
        List<String> logged = new ArrayList<>();
        for (int i = 0; i < 100 && logged.size() < 2; i++) {
            JsonObject log = CollectorEndpoints.PLEX_LOGS.poll(50, TimeUnit.MILLISECONDS);
            JsonObject function = log == null ? null : log.getAsJsonObject("function");
            if (function != null && GAME.equals(log.get("market_id").getAsString())) {
                logged.add(function.get("name").getAsString() + " " + function.get("type").getAsString());
            }
        }
        Collections.sort(logged);
        assertEquals(List.of("init call", "init result"), logged);
    }

    /** The game's activity hands OBD the operator's deep link (host "path"): OBD then asks the link's server, with its token. */
    @Test
    public void aDeepLinkTurnsTheGameToTheLinkedServer() throws Exception {
        ObdEndpoints.Game staged = new ObdEndpoints.Game();
        staged.executionInfo = "qa launch";
        staged.webToken = "qa-token";
        ObdEndpoints.GAMES.put(GAME + "/qa", staged);
        NPObd.INSTANCE.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("obdgame://path?server=qa&token=qa-token")));
        try {
            assertEquals(0, initialize().errorCode);
            BlockingQueue<NPObdGetExecutionInfoResult> info = new ArrayBlockingQueue<>(1);
            account.getExecutionInfo(app, info::add);
            assertEquals("qa launch", await(info).getResult().getExecutionInfo());
        } finally {
            NPObd.INSTANCE.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("obdgame://path")));
        }
    }

    @Test
    public void aNewResourceVersionNeedsAnUpdate() throws Exception {
        downloadAll();
        game.manifestName = "v2";
        game.files.put("maps/first.map", "the first map, redrawn".getBytes(StandardCharsets.UTF_8));
        assertEquals(0, initialize().errorCode);
        assertEquals(NPObdResourceStatus.UpdateNeeded, checkResourceVersion());
    }

    /** The download worker run again with nothing left to fetch (as after a restart) keeps the saved manifest name. */
    @Test
    public void aDownloadRunWithNothingToFetchKeepsTheManifestName() throws Exception {
        downloadAll();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(NUIObdDownloadWorker.class)
                .setInputData(new Data.Builder().putString("manifestName", "v1").build()).build();
        WorkManager.getInstance(app).enqueueUniqueWork("obd-rerun", ExistingWorkPolicy.KEEP, request);
        LifecycleOwner watcher = new LifecycleOwner() {
            final LifecycleRegistry lifecycle = new LifecycleRegistry(this);

            @Override
            public Lifecycle getLifecycle() {
                return lifecycle;
            }
        };
        ((LifecycleRegistry) watcher.getLifecycle()).handleLifecycleEvent(Lifecycle.Event.ON_START);
        BlockingQueue<WorkInfo.State> done = new ArrayBlockingQueue<>(4);
        WorkManager.getInstance(app).getWorkInfoByIdLiveData(request.getId()).observe(watcher, info -> {
            if (info.getState().isFinished()) done.offer(info.getState());
        });
        assertEquals(WorkInfo.State.SUCCEEDED, await(done));
        File saved = new File(app.getExternalFilesDir(null), "OBD/Manifest/localManifest");
        String json = new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8);
        assertEquals("v1", JsonParser.parseString(json).getAsJsonObject().get("manifest_name").getAsString());
    }

    @Test
    public void aCorruptedResourceFailsValidationAndIsRemoved() throws Exception {
        File map = new File(downloadAll());
        Files.write(map.toPath(), "tampered".getBytes(StandardCharsets.UTF_8));
        assertEquals(500014, validate().errorCode);
        assertFalse(map.exists());
    }

    @Test
    public void aCorruptedPartialObjectFailsItsHashAndIsFetchedAgain() throws Exception {
        StringBuilder hash = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(MAP)) {
            hash.append(String.format("%02x", b));
        }
        // A partial object left by an earlier attempt; the download resumes after its bytes.
        File partial = new File(app.getExternalFilesDir(null), "OBD/Temp/bWFwcy9maXJzdC5tYXA=.0." + hash + ".compressed");
        assertTrue(partial.getParentFile().mkdirs());
        Files.write(partial.toPath(), new byte[] {1, 2, 3});
        assertEquals(0, initialize().errorCode);
        checkBuildVersion();
        assertEquals(0, checkResource().errorCode);
        assertEquals(500010, download().errorCode);
        assertFalse(partial.exists());
        assertArrayEquals(MAP, Files.readAllBytes(new File(downloadAll()).toPath()));
    }

    @Test
    public void buildVersionsAreComparedWithTheAppsVersionCode() throws Exception {
        String appVersion = String.valueOf(NXToyCommonPreferenceController.getInstance().getAppVersionCode());
        game.optionalBuildVersion = appVersion;
        assertEquals(0, initialize().errorCode);
        assertEquals(NPObdBuildVersionStatus.UpdateAvailable, checkBuildVersion().getResult().getBuildVersionStatus());

        game.mandatoryBuildVersion = appVersion;
        assertEquals(0, initialize().errorCode);
        assertEquals(NPObdBuildVersionStatus.UpdateNeeded, checkBuildVersion().getResult().getBuildVersionStatus());
        // An outdated build gets no resources; a download needs a successful check first.
        assertEquals(500004, checkResource().errorCode);
        assertEquals(500001, download().errorCode);
    }

    /** Registers the reminder on an unmetered network with the app in the background, at that local hour. */
    private Notification remindOnWifiAt(int hour) throws Exception {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.emptyList());
        TimeZone zone = TimeZone.getDefault();
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.ROOT, "GMT%+d", (hour - utcHour + 36) % 24 - 12)));
        try {
            account.registerForWiFiConnectedNotification(app, "Download on Wi-Fi", 0);
            NotificationManager notifications = app.getSystemService(NotificationManager.class);
            for (int i = 0; i < 40 && shadowOf(notifications).size() == 0; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(25);
            }
            return shadowOf(notifications).getNotification(18323);
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void theWifiReminderIsSentOnWifi() throws Exception {
        assertEquals("Download on Wi-Fi", remindOnWifiAt(12).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void theWifiReminderIsWithheldInQuietHours() throws Exception {
        assertEquals(null, remindOnWifiAt(23));
    }
}
