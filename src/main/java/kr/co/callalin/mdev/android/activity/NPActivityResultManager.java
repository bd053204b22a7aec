package kr.co.callalin.mdev.android.activity;

import android.content.Intent;

import androidx.annotation.Nullable;

import com.callalin.core.toylog.ToyLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands the result of an activity started for a result (file chooser, OAuth, share...) to the
 * callback registered under its request code. The host activity forwards its onActivityResult
 * here.
 */
public class NPActivityResultManager {
    @FunctionalInterface
    public interface ActivityResultCallback {
        void onActivityResult(int requestCode, int resultCode, @Nullable Intent data);
    }

    private static final NPActivityResultManager INSTANCE = new NPActivityResultManager();

    private final Map<Integer, ActivityResultCallback> callbacks = new ConcurrentHashMap<>();

    private NPActivityResultManager() {
    }

    public static NPActivityResultManager getInstance() {
        return INSTANCE;
    }

    /**
     * A later registration under the same request code replaces the earlier one.
     */
    public void registerActivityResultCallback(int requestCode, @Nullable ActivityResultCallback callback) {
        if (callback != null) {
            callbacks.put(requestCode, callback);
        }
    }

    /**
     * Each callback runs once: it is removed before it is called. Returns whether one ran.
     */
    public boolean onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        ActivityResultCallback callback = callbacks.remove(requestCode);
        ToyLog.d("onActivityResult(). requestCode :" + requestCode + ", callback :" + callback);
        if (callback == null) {
            return false;
        }
        callback.onActivityResult(requestCode, resultCode, data);
        return true;
    }
}
