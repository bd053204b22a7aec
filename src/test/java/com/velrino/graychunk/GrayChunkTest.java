package com.velrino.graychunk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** GrayChunk's static calls as the game's native code makes them. */
@RunWith(RobolectricTestRunner.class)
public class GrayChunkTest {

    @Test
    public void extractUnpacksTheZip() throws Exception {
        File dir = Files.createTempDirectory("graychunk").toFile();
        File zip = new File(dir, "chunk.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("data/a.txt"));
            out.write("chunk".getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }

        assertTrue(GrayChunkZip.extract(zip.getPath(), new File(dir, "out").getPath()));
        assertEquals("chunk", new String(Files.readAllBytes(new File(dir, "out/data/a.txt").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void networkChangeReachesNative() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = manager.getActiveNetwork();
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(manager).setNetworkCapabilities(network, wifi);
        GrayChunkGame.takeCalls();

        GrayNetworkManager.startListening(activity);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(manager).getNetworkCallbacks()) {
            callback.onAvailable(network);
        }
        GrayNetworkManager.stopListening(activity);

        assertEquals("nativeOnNetworkChanged WiFi\n", GrayChunkGame.takeCalls());
    }
}
