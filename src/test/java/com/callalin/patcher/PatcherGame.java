package com.callalin.patcher;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The game's side of the patcher in tests: loads the engine stand-in (stubs/native/patchergame.c)
 * that receives JavaNXPatcher's native callbacks, and reads back what it received.
 */
final class PatcherGame {
    static {
        System.loadLibrary("patchergame");
    }

    private static final List<String> calls = new ArrayList<>();

    static native String takeCalls();

    /**
     * Runs the main looper until a callback `name` arrives; returns its line ("name args...") and
     * drops it with the lines before it.
     */
    static String await(String name) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            String taken = takeCalls();
            if (!taken.isEmpty()) {
                calls.addAll(Arrays.asList(taken.split("\n")));
            }
            for (int i = 0; i < calls.size(); i++) {
                if (calls.get(i).equals(name) || calls.get(i).startsWith(name + " ")) {
                    String line = calls.get(i);
                    calls.subList(0, i + 1).clear();
                    return line;
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        throw new AssertionError("No " + name + " among " + calls);
    }
}
