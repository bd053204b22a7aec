package kr.co.callalin.npaccount.obd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.result.NXToyResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import kr.co.callalin.npaccount.obd.result.NPObdCheckBuildVersionResult;
import kr.co.callalin.npaccount.obd.result.NPObdCheckResourceResult;
import kr.co.callalin.npaccount.obd.result.NPObdCheckResourceVersionResult;
import kr.co.callalin.npaccount.obd.result.NPObdDownloadResourceResult;
import kr.co.callalin.npaccount.obd.result.model.NPObdBuildVersionStatus;
import kr.co.callalin.npaccount.obd.result.model.NPObdResourceStatus;
import localserver.LocalServer;
import localserver.ObdEndpoints;

/** On-demand resources through NPObd, the facade the game calls, against the local OBD servers. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLinuxRename.class)
public class NPObdTest {
    private static final String GAME = "com.example.obdgame";
    private static final byte[] MAP = "the first map".getBytes(StandardCharsets.UTF_8);

    private Application app;
    private ObdEndpoints.Game game;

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
        game = new ObdEndpoints.Game();
        game.manifestName = "v1";
        game.files.put("maps/first.map", MAP);
        ObdEndpoints.GAMES.put(GAME, game);
    }

    @After
    public void tearDown() throws Exception {
        LocalServer.stop();
    }

    private NXToyResult initialize() throws InterruptedException {
        BlockingQueue<NXToyResult> got = new ArrayBlockingQueue<>(1);
        NPObd.INSTANCE.initialize(app, GAME, got::add);
        return await(got);
    }

    private NPObdCheckBuildVersionResult checkBuildVersion() throws InterruptedException {
        BlockingQueue<NPObdCheckBuildVersionResult> got = new ArrayBlockingQueue<>(1);
        NPObd.INSTANCE.checkBuildVersion(app, got::add);
        return await(got);
    }

    private NPObdCheckResourceResult checkResource() throws InterruptedException {
        BlockingQueue<NPObdCheckResourceResult> got = new ArrayBlockingQueue<>(1);
        NPObd.INSTANCE.checkResource(app, new String[0], null, got::add);
        return await(got);
    }

    private NPObdDownloadResourceResult download() throws InterruptedException {
        BlockingQueue<NPObdDownloadResourceResult> got = new ArrayBlockingQueue<>(1);
        NPObd.INSTANCE.downloadResource(app, null, null, got::add);
        return await(got);
    }

    private NXToyResult validate() throws InterruptedException {
        BlockingQueue<NXToyResult> got = new ArrayBlockingQueue<>(1);
        NPObd.INSTANCE.validateResource(app, new String[0], null, got::add);
        return await(got);
    }

    private NPObdResourceStatus checkResourceVersion() throws InterruptedException {
        BlockingQueue<NPObdCheckResourceVersionResult> got = new ArrayBlockingQueue<>(1);
        NPObd.INSTANCE.checkResourceVersion(app, new String[0], got::add);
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
        assertEquals(downloaded.errorText, 0, downloaded.errorCode);
        assertEquals("v1", downloaded.getResult().getVersion());
        return NPObd.INSTANCE.getResourcePath(app, "maps/first.map");
    }

    @Test
    public void publishedResourcesAreDownloadedVerifiedAndThenLatest() throws Exception {
        assertArrayEquals(MAP, Files.readAllBytes(new File(downloadAll()).toPath()));
        assertEquals(0, validate().errorCode);
        assertEquals(NPObdResourceStatus.Latest, checkResourceVersion());
        assertEquals(NPObdResourceStatus.Latest, checkResource().getResult().getResourceStatus());
    }

    @Test
    public void aNewResourceVersionNeedsAnUpdate() throws Exception {
        downloadAll();
        game.manifestName = "v2";
        game.files.put("maps/first.map", "the first map, redrawn".getBytes(StandardCharsets.UTF_8));
        assertEquals(0, initialize().errorCode);
        assertEquals(NPObdResourceStatus.UpdateNeeded, checkResourceVersion());
    }

    @Test
    public void aCorruptedResourceFailsValidationAndIsRemoved() throws Exception {
        File map = new File(downloadAll());
        Files.write(map.toPath(), "tampered".getBytes(StandardCharsets.UTF_8));
        assertEquals(500014, validate().errorCode);
        assertFalse(map.exists());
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
}
