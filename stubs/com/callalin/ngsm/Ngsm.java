// Stand-in for the NGSM security SDK (com.callalin.ngsm): no detection; it keeps the init/run
// state and hands out a token only once the game was initialised and run for a user.
package com.callalin.ngsm;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class Ngsm {
    public interface OnInitListener {
        void onResult(NgsmResult result);
    }

    public interface OnRunListener {
        void onResult(NgsmResult result);
    }

    private static final int RESPONSE_OK = 0;
    private static final int RESPONSE_NOT_INITIALIZED = -1;
    private static final Ngsm INSTANCE = new Ngsm();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean initialized;
    private volatile boolean paused;
    private volatile String token;

    public static Ngsm getInst() {
        return INSTANCE;
    }

    public String getNativeVersion() {
        return "stand-in";
    }

    public void ngsmInit(Activity activity, int gameId, OnInitListener listener) {
        initialized = true;
        mainHandler.post(() -> listener.onResult(new NgsmResult(true, RESPONSE_OK, "initialized")));
    }

    public void ngsmPause() {
        paused = true;
    }

    public void ngsmResume() {
        paused = false;
    }

    public void ngsmRun(String clientStatus, String charInfo, OnRunListener listener) {
        NgsmResult result;
        if (!initialized) {
            result = new NgsmResult(false, RESPONSE_NOT_INITIALIZED, "not initialized");
        } else {
            token = UUID.randomUUID().toString();
            result = new NgsmResult(true, RESPONSE_OK, "running");
        }
        mainHandler.post(() -> listener.onResult(result));
    }

    /** Returns the token, or E5000 (no user), E5001 (not initialised), E5002 (not run yet). */
    public String GetNgsmToken(String npaCode, String userId) {
        if (userId == null || userId.isEmpty()) {
            return "E5000";
        }
        if (!initialized) {
            return "E5001";
        }
        String current = token;
        return current != null ? current : "E5002";
    }
}
