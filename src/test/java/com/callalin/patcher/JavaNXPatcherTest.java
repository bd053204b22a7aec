package com.callalin.patcher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.util.Base64;

import com.callalin.pub.bar.NXPatcherDownloadService;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/**
 * The patcher as the game drives it: JavaNXPatcher calls, answers through the native callbacks,
 * against patch files served on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class JavaNXPatcherTest {
    private static final String A = "a file\n";
    private static final String B_OLD = "b line\n".repeat(40) + "old end\n";
    private static final String B_NEW = "b line\n".repeat(40) + "new end\n";
    /** B_OLD -> B_NEW, made with `xdelta3 -e -A -S none -n` (plain VCDIFF). */
    private static final byte[] B_DELTA = Base64.decode("1sPEAAABghgAE4IgAAgEAW5ldyBlbmQKE4IYCQA=", Base64.DEFAULT);

    private final Map<String, byte[]> served = new ConcurrentHashMap<>();
    private final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();
    private final MockWebServer server = new MockWebServer();
    private final JavaNXPatcher patcher = new JavaNXPatcher();
    private Application app;
    private File root;
    private String slowPath;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        root = new File(app.getFilesDir(), "res");
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                byte[] body = served.get(request.getPath().endsWith("/version") ? "/version" : request.getPath());
                if (body == null) {
                    return new MockResponse().setResponseCode(404);
                }
                String range = request.getHeader("Range");
                int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
                MockResponse response = new MockResponse().setResponseCode(range == null ? 200 : 206)
                        .setBody(new Buffer().write(body, from, body.length - from));
                return request.getPath().equals(slowPath) ? response.throttleBody(1024, 50, TimeUnit.MILLISECONDS) : response;
            }
        });
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        String base = server.url("").toString().replaceAll("/$", "");
        System.setProperty("com.callalin.pub.bar.host", base);

        serve("/game1/sdk_config", "{\"concurrent_number\": 2}");
        serve("/version", "{\"group\": {\"name\": \"live\"}, \"patch\": {\"patch_version\": 2, \"resource_path\": \"" + base + "/res/2/list.json\", "
                + "\"bdiff_path\": [{\"1\": \"" + base + "/res/2/from1/list.json\"}]}}");
        serve("/game1/group", "{\"live\": {\"latest_build_version\": \"9.0\", \"latest_build_number\": \"999999\", \"min_build_version\": \"\", \"min_build_number\": \"0\"}}");

        patcher.setConfig(true, "game1", true, "", "", "", root.getPath(), false, "", "", 0, 0f, false, "");
        patcher.init(app);
        assertEquals("nativePatcherInitResult true 0 null", PatcherGame.await("nativePatcherInitResult"));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        System.clearProperty("com.callalin.pub.bar.host");
    }

    @Test
    public void checkBuildAnswersFromTheServedVersionFile() throws Exception {
        patcher.checkBuild(app);

        // Build below latest_build_number 999999 and above min 0: an update is available (1).
        assertEquals("nativeCheckBuildResult 1 0 null", PatcherGame.await("nativeCheckBuildResult"));
        assertTrue(requests.get(1).getPath().matches("/game1/\\d+/version"));

        servePatch(B_NEW.getBytes(StandardCharsets.UTF_8));
        patcher.checkVersion(app);
        int all = A.length() + B_NEW.length() + 20000;
        assertEquals("nativeCheckVersionOnResult " + all + " 0 3 0 " + all + " 0 3 0 1 1", PatcherGame.await("nativeCheckVersionOnResult"));
    }

    @Test
    public void checkResourceFindsWhatDiffers() throws Exception {
        servePatch(B_NEW.getBytes(StandardCharsets.UTF_8));
        write("a.txt", A);
        write("b.txt", B_OLD);

        patcher.checkResource(app, new String[] {"default"}, false);

        // a.txt matches its hash; b.txt differs; c.txt is missing.
        int a = A.length(), b = B_NEW.length(), c = 20000;
        assertEquals("nativeCheckResourceResult " + (a + b + c) + " " + a + " 3 1 " + (b + c) + " 0 2 0 1 [default] [" + (b + c) + "] 2 0 null",
                PatcherGame.await("nativeCheckResourceResult"));
    }

    @Test
    public void downloadFetchesPatchesAndValidatesTheFiles() throws Exception {
        servePatch(B_NEW.getBytes(StandardCharsets.UTF_8));
        write("b.txt", B_OLD);
        app.getSharedPreferences("nxpub_patch", 0).edit().putInt("patch_version_default", 1).commit();
        patcher.checkResource(app, new String[] {"default"}, false);
        PatcherGame.await("nativeCheckResourceResult");

        ServiceController<NXPatcherDownloadService> service = bindDownloadService();
        patcher.startDownload(app);
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);

        assertEquals("nativeNewOnComplete [default] [" + root.getAbsolutePath() + "] 0 0 null", PatcherGame.await("nativeNewOnComplete"));
        assertEquals(A, read("a.txt"));
        assertEquals(B_NEW, read("b.txt"));
        assertEquals(new String(served.get("/res/2/c.txt"), StandardCharsets.ISO_8859_1), read("c.txt"));
        // b.txt came as the delta from the installed version 1, not as a whole file.
        assertTrue(requests.stream().anyMatch(r -> r.getPath().equals("/res/2/from1/b.txt.xd3")));
        assertFalse(requests.stream().anyMatch(r -> r.getPath().equals("/res/2/b.txt")));

        patcher.validateResource(app, true, "game1", true, "", "", "", root.getPath(), false, "", "", 0, 0f, false, "");
        assertEquals("nativeValidateResourceResult 0 null", PatcherGame.await("nativeValidateResourceResult"));
    }

    @Test
    public void stoppedDownloadResumes() throws Exception {
        servePatch(B_NEW.getBytes(StandardCharsets.UTF_8));
        slowPath = "/res/2/c.txt";
        patcher.checkResource(app, new String[] {"default"}, false);
        PatcherGame.await("nativeCheckResourceResult");

        bindDownloadService();
        patcher.startDownload(app);
        PatcherGame.await("nativeNewOnDownloadProgress");
        // Stop only once part of the slow file is on disk, so the resume has something to continue.
        File part = new File(root, ".nxtemp/default/c.txt.nx");
        for (int i = 0; i < 200 && part.length() == 0; i++) Thread.sleep(10);
        patcher.stopDownload(app);
        assertTrue(PatcherGame.await("nativeNewOnComplete").startsWith("nativeNewOnComplete null null 1 80110 "));

        bindDownloadService();
        patcher.resumeDownload(app);

        assertEquals("nativeNewOnComplete [default] [" + root.getAbsolutePath() + "] 0 0 null", PatcherGame.await("nativeNewOnComplete"));
        RecordedRequest resumed = requests.stream().filter(r -> r.getPath().equals(slowPath)).reduce((first, last) -> last).get();
        assertTrue(resumed.getHeader("Range"), resumed.getHeader("Range").matches("bytes=[1-9]\\d*-"));
        assertArrayEquals(served.get(slowPath), Files.readAllBytes(new File(root, "c.txt").toPath()));
    }

    @Test
    public void downloadStoppedBeforeTheServiceBindsStaysStopped() throws Exception {
        servePatch(B_NEW.getBytes(StandardCharsets.UTF_8));
        patcher.checkResource(app, new String[] {"default"}, false);
        PatcherGame.await("nativeCheckResourceResult");

        bindDownloadService();
        patcher.startDownload(app);
        patcher.stopDownload(app);
        assertTrue(PatcherGame.await("nativeNewOnComplete").startsWith("nativeNewOnComplete null null 1 80110 "));

        // The stopped download let the downloader go, so a resume is not refused as busy.
        bindDownloadService();
        patcher.resumeDownload(app);
        assertEquals("nativeNewOnComplete [default] [" + root.getAbsolutePath() + "] 0 0 null", PatcherGame.await("nativeNewOnComplete"));
    }

    @Test
    public void downloadServiceStartsForAnAppLabelledWithPlainText() {
        app.getApplicationInfo().labelRes = 0;
        app.getApplicationInfo().nonLocalizedLabel = "Plain Game";
        Robolectric.buildService(NXPatcherDownloadService.class).create();
        assertEquals("Plain Game", app.getSystemService(NotificationManager.class).getNotificationChannel("patch_notification_channel").getName());
    }

    /** Patch 2: a.txt, b.txt (with a delta from patch 1) and c.txt (20000 bytes). */
    private void servePatch(byte[] b) throws Exception {
        byte[] c = new byte[20000];
        new java.util.Random(7).nextBytes(c);
        served.put("/res/2/a.txt", A.getBytes(StandardCharsets.UTF_8));
        served.put("/res/2/b.txt", b);
        served.put("/res/2/c.txt", c);
        served.put("/res/2/from1/b.txt.xd3", B_DELTA);
        serve("/res/2/list.json", "{\"patch_version\": 2, \"resources\": [" + entry("a.txt", served.get("/res/2/a.txt")) + ", "
                + entry("b.txt", b) + ", " + entry("c.txt", c) + "]}");
        serve("/res/2/from1/list.json", "{\"resources\": [" + entry("b.txt.xd3", B_DELTA) + "]}");
    }

    private static String entry(String path, byte[] content) throws Exception {
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(content)));
        return "{\"resource_path\": \"" + path + "\", \"size\": " + content.length + ", \"hash\": \"" + md5 + "\"}";
    }

    private void serve(String path, String json) {
        served.put(path, json.getBytes(StandardCharsets.UTF_8));
    }

    /** What Android does for bindService: a new service instance answers it (on a validated network). */
    private ServiceController<NXPatcherDownloadService> bindDownloadService() {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        ServiceController<NXPatcherDownloadService> service = Robolectric.buildService(NXPatcherDownloadService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, NXPatcherDownloadService.class), service.get().onBind(null));
        return service;
    }

    private void write(String path, String content) throws Exception {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
    }

    private String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(root, path).toPath()), path.equals("c.txt") ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_8);
    }
}
