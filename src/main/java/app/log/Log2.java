package app.log;

import android.util.Log;

import app.logging.Logger2;

/** Log lines of the streaming client, to logcat and to the kit's log callback. */
public final class Log2 {
    private static final String TAG = "LorralorStream";

    private Log2() {}

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
        Logger2.INSTANCE.log(message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
        Logger2.INSTANCE.log(message);
    }
}
