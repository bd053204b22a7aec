package kr.co.callalin.npaccount;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The game's side of NPAccount in tests: loads the engine stand-in (stubs/native/npaccountgame.c)
 * that receives the JNI adapters' native callbacks, and reads back what it received.
 */
public final class NPAccountGame {
    static {
        System.loadLibrary("npaccountgame");
    }

    private static final List<String> calls = new ArrayList<>();

    private NPAccountGame() {}

    static native String takeCalls();

    /**
     * The callbacks received so far whose line starts with prefix ("Adapter.Method"), in order;
     * they are dropped from the record.
     */
    public static List<String> received(String prefix) {
        String taken = takeCalls();
        if (!taken.isEmpty()) {
            calls.addAll(Arrays.asList(taken.split("\n")));
        }
        List<String> found = new ArrayList<>();
        for (String call : new ArrayList<>(calls)) {
            if (call.startsWith(prefix + " ")) {
                found.add(call);
                calls.remove(call);
            }
        }
        return found;
    }
}
