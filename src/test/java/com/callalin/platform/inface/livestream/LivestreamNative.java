package com.callalin.platform.inface.livestream;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads back what the livestream module stand-in (stubs/native/NexonPlatformModules.c) received.
 */
public final class LivestreamNative {
    static {
        System.loadLibrary("NexonPlatformModules");
    }

    public static native String takeCalls();

    private static final List<String> calls = new ArrayList<>();

    /** Waits until a line starting with `prefix` arrives; returns it and drops the lines before. */
    static String await(String prefix) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            String taken = takeCalls();
            if (!taken.isEmpty()) {
                calls.addAll(Arrays.asList(taken.split("\n")));
            }
            for (int i = 0; i < calls.size(); i++) {
                if (calls.get(i).startsWith(prefix)) {
                    String line = calls.get(i);
                    calls.subList(0, i + 1).clear();
                    return line;
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("No " + prefix + " among " + calls);
    }
}
