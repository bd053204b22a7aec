package com.callalin.platform.stat;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.callalin.core.android.NXPApplicationManager;
import com.callalin.platform.games.Games;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.stats.result.NPAnalyticsResult;
import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.callalin.datasdk.NXDAnalyticsTest.collected;

@RunWith(RobolectricTestRunner.class)
public class NXPNXLogTest {

    @Test
    public void appStartAndGameLogsReachTheCollector() throws Exception {
        LocalServer.start();
        // As NXPApplicationManager.loadClasses does: loading NXPNXLog registers its app-create callback.
        Class.forName(NXPNXLog.class.getName());
        NXPApplicationManager.getInstance().onCreate(RuntimeEnvironment.getApplication());
        NXPNXLog.INSTANCE.restartLogSender();
        assertNotNull(collected("Mobile_ApplicationFlow", "onCreate"));

        // The game's log goes through NPAccount, as the engine's bridge calls it.
        BlockingQueue<NPAnalyticsResult> results = new ArrayBlockingQueue<>(1);
        NPAccount.getInstance(RuntimeEnvironment.getApplication()).sendNXLog("TOY_FacadeTest", "{\"item\":\"sword\"}", results::add);
        NPAnalyticsResult result = null;
        for (int i = 0; i < 100 && result == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            result = results.poll(50, TimeUnit.MILLISECONDS);
        }
        assertTrue(result.result.success);
        assertNotNull(collected("TOY_FacadeTest", "sword"));

        Games.getInstance().setWorldID("world-7");
        assertNotNull(collected("TOY_NXCommandInfo", "world-7"));
    }
}
