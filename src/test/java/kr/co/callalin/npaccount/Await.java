package kr.co.callalin.npaccount;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.callalin.core.requestpostman.result.NXToyResult;

import java.time.Duration;
import java.util.function.Consumer;

import kr.co.callalin.toy.listener.NPListener;

/** The result a call hands its listener, with the main looper running until it comes (20 s at most). */
public final class Await {
    private Await() {}

    @SuppressWarnings("unchecked")
    public static <T extends NXToyResult> T result(Consumer<NPListener> call) {
        NXToyResult[] result = {null};
        call.accept(received -> result[0] = received);
        long deadline = System.currentTimeMillis() + 20000;
        while (result[0] == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return (T) result[0];
    }
}
