package com.callalin.core.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

public class NXActivityUtil {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Null, finishing or destroyed.
     */
    public static boolean isNotRunningActivity(@Nullable Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static boolean isRunningActivity(@Nullable Activity activity) {
        return !isNotRunningActivity(activity);
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * Runs at once when called on the main thread, else posts to it.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public static boolean isIntentAvailable(Context context, Intent intent) {
        return context != null && !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    /**
     * The class name of the app's launcher activity, null when it has none.
     */
    @Nullable
    public static String getLauncherActivityName(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        return intent.getComponent().getClassName();
    }
}
