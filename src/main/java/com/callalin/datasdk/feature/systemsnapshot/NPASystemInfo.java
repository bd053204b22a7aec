package com.callalin.datasdk.feature.systemsnapshot;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.callalin.datasdk.core.NPAContextManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Device state: network, free storage, memory, the app locale and whether the system snapshot
 * log is turned on.
 */
public class NPASystemInfo {
    private static final NPASystemInfo INSTANCE = new NPASystemInfo();
    public static final String META_KEY_SYSTEM_SNAPSHOT_ON = "com.callalin.platform.AnalyticsSystemSnapshotOn";

    private boolean systemSnapshotOn;
    private String appLocale;

    public static NPASystemInfo getInstance() {
        return INSTANCE;
    }

    public static void setAppLocale(String appLocale) {
        INSTANCE.appLocale = appLocale;
    }

    public String getAppLocale() {
        return appLocale;
    }

    public boolean isSystemSnapshotOn() {
        return systemSnapshotOn;
    }

    public void setSystemSnapshotOn(boolean systemSnapshotOn) {
        this.systemSnapshotOn = systemSnapshotOn;
    }

    public String getEmulatorType() {
        return Build.FINGERPRINT.startsWith("generic") || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")
                ? "emulator" : "device";
    }

    public boolean isCurrentNetworkUnavailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) NPAContextManager.getInstance().getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        return networkInfo == null || !networkInfo.isConnected();
    }

    /**
     * Free bytes of the storage that holds the app's files.
     */
    public long freeStorageForLimitSize() {
        return NPAContextManager.getInstance().getContext().getFilesDir().getUsableSpace();
    }

    public Map<String, Object> getSystemSnapshot() {
        Context context = NPAContextManager.getInstance().getContext();
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
        Map<String, Object> snapshot = new HashMap<>();
        snapshot.put("totalmemory", memoryInfo.totalMem);
        snapshot.put("availablememory", memoryInfo.availMem);
        snapshot.put("freestorage", freeStorageForLimitSize());
        snapshot.put("networkavailable", !isCurrentNetworkUnavailable());
        return snapshot;
    }
}
