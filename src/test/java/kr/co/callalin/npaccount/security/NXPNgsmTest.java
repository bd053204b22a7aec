package kr.co.callalin.npaccount.security;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class NXPNgsmTest {

    @Test
    public void theSecurityModuleReportsItsInitAndRunResults() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> results = new ArrayList<>();
        NXPNgsm ngsm = new NXPNgsm();

        ngsm.initialize(activity, 12, (ok, code, message) -> {
            results.add("init " + ok + " " + code);
            return Unit.INSTANCE;
        });
        ShadowLooper.idleMainLooper();
        ngsm.run("client", "char", (ok, code, message) -> {
            results.add("run " + ok + " " + code);
            return Unit.INSTANCE;
        });
        ShadowLooper.idleMainLooper();

        assertEquals(List.of("init true 0", "run true 0"), results);
    }
}
